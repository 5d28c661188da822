/*
 * Jackson-mapped set of three per-store on or off switches, each a primitive boolean with an
 * is-getter and a setter.
 */
package nl.zalnefen.bagelsbeans.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Because the flags are primitives, a flag missing from incoming JSON stays false rather than
 * null, and unknown properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class StoreAdministrationModel extends MyBaseModel implements Serializable {

    private boolean notificareEnabled;
    private boolean publicNetWorkEnabled;
    private boolean soWifiEnabled;


    /**
     * Starts all three flags at false, which is also what readers see before any data is applied.
     */
    public StoreAdministrationModel() {
    }

    public boolean isNotificareEnabled() {
        return notificareEnabled;
    }

    public void setNotificareEnabled(boolean notificareEnabled) {
        this.notificareEnabled = notificareEnabled;
    }

    public boolean isPublicNetWorkEnabled() {
        return publicNetWorkEnabled;
    }

    public void setPublicNetWorkEnabled(boolean publicNetWorkEnabled) {
        this.publicNetWorkEnabled = publicNetWorkEnabled;
    }

    public boolean isSoWifiEnabled() {
        return soWifiEnabled;
    }

    public void setSoWifiEnabled(boolean soWifiEnabled) {
        this.soWifiEnabled = soWifiEnabled;
    }
}
