/*
 * Jackson-mapped record of a store activation: who performed it, plus activation and reset moments
 * as Long values that stay null when absent.
 */
package nl.zalnefen.bagelsbeans.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Unknown properties are ignored when reading, and null or empty values are omitted when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class StoreActivationModel extends MyBaseModel implements Serializable {

    private String by;
    private Long activatedOn;
    private Long resetOn;


    public StoreActivationModel() {
    }

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public Long getActivatedOn() {
        return activatedOn;
    }

    public void setActivatedOn(Long activatedOn) {
        this.activatedOn = activatedOn;
    }

    public Long getResetOn() {
        return resetOn;
    }

    public void setResetOn(Long resetOn) {
        this.resetOn = resetOn;
    }

}
