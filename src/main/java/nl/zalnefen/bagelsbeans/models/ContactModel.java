package nl.zalnefen.bagelsbeans.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Contact details of a store (stores/<key>/contact). Unknown JSON keys are skipped on read; null
 * or empty values are left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ContactModel extends MyBaseModel implements Serializable {

    private String phone;

    public ContactModel() {
    }

    public String getPhone() {
        return phone;
    }
}
