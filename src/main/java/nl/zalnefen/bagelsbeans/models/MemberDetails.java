package nl.zalnefen.bagelsbeans.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Members/<uid>/memberDetails. Field names are the database names, so the Gson cache and the
 * database use the same keys. Unknown JSON keys are skipped on read; null or empty values are
 * left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class MemberDetails {

    private String first_name;
    private String middle_name;
    private String last_name;
    private String email;
    private String icon;
    private String registration_date;
    private Boolean verified_phone_number;
    private Long favorite_date;
    /**
     * Agreement records, keyed by the agreement's numeric key. Mapped through the field, as no
     * code reads it from here.
     */
    @JsonProperty("EULA")
    private Map<String, MemberDetailsEula> EULA;

    public MemberDetails() {
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRegistration_date() {
        return registration_date;
    }

    public void setRegistration_date(String registration_date) {
        this.registration_date = registration_date;
    }

    /**
     * False when never set.
     */
    public boolean isVerified_phone_number() {
        return Boolean.TRUE.equals(verified_phone_number);
    }

    public void setVerified_phone_number(boolean verified_phone_number) {
        this.verified_phone_number = verified_phone_number;
    }

    /**
     * Epoch milliseconds, stored under favorite_date; null when none was chosen.
     */
    @JsonProperty("favorite_date")
    public Long getFavouriteDate() {
        return favorite_date;
    }

    @JsonProperty("favorite_date")
    public void setFavouriteDate(Long favouriteDate) {
        this.favorite_date = favouriteDate;
    }

    /**
     * The details as sent with addMemberDetails. Only values that are set are put in, so merging
     * the map into the database never clears a value. EULA is left out: acceptEULA writes it.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        putIfSet(result, "first_name", first_name);
        putIfSet(result, "middle_name", middle_name);
        putIfSet(result, "last_name", last_name);
        putIfSet(result, "email", email);
        putIfSet(result, "icon", icon);
        putIfSet(result, "registration_date", registration_date);
        putIfSet(result, "verified_phone_number", verified_phone_number);
        putIfSet(result, "favorite_date", favorite_date);
        return result;
    }

    private static void putIfSet(HashMap<String, Object> map, String name, Object value) {
        if (value != null) {
            map.put(name, value);
        }
    }
}
