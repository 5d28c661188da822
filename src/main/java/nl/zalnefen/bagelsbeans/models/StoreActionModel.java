/*
 * Jackson-mapped record of a single store action: when it happened, the points involved, an action
 * string, a store string and a voucher key.
 */
package nl.zalnefen.bagelsbeans.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped on read; null or empty values are left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class StoreActionModel extends MyBaseModel implements Serializable {

    /**
     * createdAt and points are boxed, so both read as null rather than 0 when absent from the
     * data.
     */
    private Long createdAt;
    private Integer points;
    private String action;
    private String store;
    private String voucherKey;

    public StoreActionModel() {
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    /**
     * The parameter name differs from the field, but Jackson takes the property name from these
     * accessors, so it stays createdAt.
     */
    public void setCreatedAt(Long createAt) {
        this.createdAt = createAt;
    }

    public String getVoucherKey() {
        return voucherKey;
    }

    public void setVoucherKey(String voucherKey) {
        this.voucherKey = voucherKey;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
