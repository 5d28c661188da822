/*
 * Holds one store's data as a plain bean that Jackson maps to and from JSON. Unknown JSON fields
 * are skipped on read, and null or empty values are left out on write. Location, contact,
 * schedules, owner and administration are nested models, while activations and actions are kept in
 * maps keyed by string. Beyond plain getters and setters, it builds a one-line address from the
 * location and looks up an action by its key.
 */
package nl.zalnefen.bagelsbeans.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Model of a store.
 * Contains information about:
 * Location, Contact details, Opening hours, when the store is activated on, the franchise it belongs to, name, description and icon.
 * The category and group to which it belongs.
 * possible actions
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class StoreModel extends MyBaseModel implements Serializable {
    private String locationBasedImage;

    /**
     * Starts actions as an empty map, so a store mapped from data with no actions still returns a
     * map from getActions, unless the data sets it to null through setActions.
     */
    public StoreModel() {
        this.actions = new HashMap<>();
    }

    /**
     * Assigns every field except locationBasedImage straight from its argument. The maps keep the
     * references passed in, so actions may be null here, and getActionByKey handles that case.
     */
    public StoreModel(String storeCategoryKey, String storeGroupKey, String shortName, String email, String changeTimestamp, boolean isAdmin, boolean isPublished, String beaconMinor, String beaconMajor, String beaconUuid, StoreAdministrationModel administration, Long contractDate, FranchiseModel franchise, Map<String, StoreActivationModel> activatedOn, String franchiseKey, String qr, String qrCodeToken, String name, String description, String imageUrl, Long lastUpdated, LocationModel location, StoreOwnerModel owner, ContactModel contact, ScheduleModel schedule, StoreScheduleModel dashboardSchedule, Map<String, StoreActionModel> actions) {
        this.storeCategoryKey = storeCategoryKey;
        this.storeGroupKey = storeGroupKey;
        this.shortName = shortName;
        this.email = email;
        this.changeTimestamp = changeTimestamp;
        this.isAdmin = isAdmin;
        this.isPublished = isPublished;
        this.beaconMinor = beaconMinor;
        this.beaconMajor = beaconMajor;
        this.beaconUuid = beaconUuid;
        this.administration = administration;
        this.contractDate = contractDate;
        this.franchise = franchise;
        this.activatedOn = activatedOn;
        this.franchiseKey = franchiseKey;
        this.qr = qr;
        this.qrCodeToken = qrCodeToken;
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.lastUpdated = lastUpdated;
        this.location = location;
        this.owner = owner;
        this.contact = contact;
        this.schedule = schedule;
        this.dashboardSchedule = dashboardSchedule;
        this.actions = actions;
    }

    private String storeCategoryKey;
    private String storeGroupKey;

    private String shortName;
    private String email;
    private String changeTimestamp;
    /**
     * This field and isPublished are read through isIsAdmin and isIsPublished. Bean naming drops
     * the leading "is" of those getters, so the mapped property names are isAdmin and isPublished,
     * matching the fields.
     */
    private boolean isAdmin;
    private boolean isPublished;

    private String beaconMinor;
    private String beaconMajor;
    private String beaconUuid;
    private StoreAdministrationModel administration;
    private Long contractDate;
    /**
     * Marked transient so Java serialization skips it, and its getter carries JsonIgnore so
     * Jackson does not write it either. franchiseKey is kept alongside it as a plain string.
     */
    private transient FranchiseModel franchise;
    /**
     * Keyed by string; a store built with the no-argument constructor starts with this map null.
     */
    private Map<String, StoreActivationModel> activatedOn;
    private String franchiseKey;
    private String qr;
    private String qrCodeToken;

    private String name;
    private String description;
    private String imageUrl;
    private Long lastUpdated;
    private LocationModel location;
    private StoreOwnerModel owner;
    private ContactModel contact;
    private ScheduleModel schedule;
    private StoreScheduleModel dashboardSchedule;
    /**
     * Keyed by action key and read one entry at a time through getActionByKey.
     */
    private Map<String, StoreActionModel> actions;

    /**
     * JsonIgnore keeps this constant-null property out of serialized output.
     */
    @JsonIgnore
    public StoreCategoryModel getStoreCategory() {
        // store categories are not resolved; always null
        return null;
    }

    /**
     * Hides the attached franchise from JSON output. Besides the full constructor, setFranchise is
     * the only way shown to fill it.
     */
    @JsonIgnore
    public FranchiseModel getFranchise() {
        return franchise;
    }

    public void setFranchise(FranchiseModel franchise) {
        this.franchise = franchise;
    }

    public Map<String, StoreActionModel> getActions() {
        return actions;
    }

    public void setActions(Map<String, StoreActionModel> actions) {
        this.actions = actions;
    }

    public String getFranchiseKey() {
        return franchiseKey;
    }

    public void setFranchiseKey(String franchiseKey) {
        this.franchiseKey = franchiseKey;
    }

    public String getStoreCategoryKey() {
        return storeCategoryKey;
    }

    public void setStoreCategoryKey(String storeCategoryKey) {
        this.storeCategoryKey = storeCategoryKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public LocationModel getLocation() {
        return location;
    }

    public void setLocation(LocationModel location) {
        this.location = location;
    }

    public ContactModel getContact() {
        return contact;
    }

    public void setContact(ContactModel contact) {
        this.contact = contact;
    }

    public ScheduleModel getSchedule() {
        return schedule;
    }

    public void setSchedule(ScheduleModel schedule) {
        this.schedule = schedule;
    }

    /**
     * Produces "street number, city": street Main, number 12 and city Delft give "Main 12, Delft".
     * A null location yields an empty string, and any null part inside a location is printed by
     * String.format as the text null.
     */
    public String getFullAddress() {
        return location != null
                ? String.format("%s %s, %s", location.getStreet(), location.getNumber(), location.getCity())
                : "";
    }

    public String getQrCodeToken() {
        return qrCodeToken;
    }

    public void setQrCodeToken(String qrCodeToken) {
        this.qrCodeToken = qrCodeToken;
    }

    public Long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getStoreGroupKey() {
        return storeGroupKey;
    }

    public void setStoreGroupKey(String storeGroupKey) {
        this.storeGroupKey = storeGroupKey;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public StoreOwnerModel getOwner() {
        return owner;
    }

    public void setOwner(StoreOwnerModel owner) {
        this.owner = owner;
    }

    public String getChangeTimestamp() {
        return changeTimestamp;
    }

    public void setChangeTimestamp(String changeTimestamp) {
        this.changeTimestamp = changeTimestamp;
    }

    public Long getContractDate() {
        return contractDate;
    }

    public String getBeaconMinor() {
        return beaconMinor;
    }

    public void setBeaconMinor(String beaconMinor) {
        this.beaconMinor = beaconMinor;
    }

    public Map<String, StoreActivationModel> getActivatedOn() {
        return activatedOn;
    }

    public void setActivatedOn(Map<String, StoreActivationModel> activatedOn) {
        this.activatedOn = activatedOn;
    }

    public StoreScheduleModel getDashboardSchedule() {
        return dashboardSchedule;
    }

    public void setDashboardSchedule(StoreScheduleModel dashboardSchedule) {
        this.dashboardSchedule = dashboardSchedule;
    }

    public String getBeaconMajor() {
        return beaconMajor;
    }

    public void setBeaconMajor(String beaconMajor) {
        this.beaconMajor = beaconMajor;
    }

    public String getBeaconUuid() {
        return beaconUuid;
    }

    public void setBeaconUuid(String beaconUuid) {
        this.beaconUuid = beaconUuid;
    }

    public StoreAdministrationModel getAdministration() {
        return administration;
    }

    public void setAdministration(StoreAdministrationModel administration) {
        this.administration = administration;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public boolean isIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean isIsPublished() {
        return isPublished;
    }

    public void setIsPublished(boolean isPublished) {
        this.isPublished = isPublished;
    }

    public String getLocationBasedImage() {
        return locationBasedImage;
    }

    public void setContractDate(Long contractDate) {
        this.contractDate = contractDate;
    }

    /**
     * Returns null both when the map is absent and when the key is missing. Because containsKey is
     * checked before get, a key present with a null value also returns null, so callers cannot
     * tell these three cases apart.
     */
    public StoreActionModel getActionByKey(String key) {
        return actions != null && actions.containsKey(key) ? actions.get(key) : null;
    }
}
