package nl.zalnefen.bagelsbeans.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Address and position of a store (stores/<key>/location). Unknown JSON keys are skipped on read;
 * null or empty values are left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class LocationModel extends MyBaseModel implements Serializable {

    private String street;
    private String number;
    private String city;
    private Double lat;
    private Double lng;
    /**
     * Kilometres from the user, worked out on the device; 0 until set. Not database data.
     */
    private double distance;

    public LocationModel() {
    }

    public String getStreet() {
        return street;
    }

    /**
     * The house number, e.g. "12a".
     */
    public String getNumber() {
        return number;
    }

    public String getCity() {
        return city;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    @JsonIgnore
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
