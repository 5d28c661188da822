/*
 * Serializable data holder for an offer: cost, points required, title, description, image, type,
 * validity settings and a QR value, each with a getter and all but the QR value with a setter. It
 * extends MyBaseModel and overrides the key accessors to keep the key in a field declared in this
 * class.
 */
package nl.zalnefen.bagelsbeans.models;

import java.io.Serializable;

public class OfferModel extends MyBaseModel implements Serializable {

    private Long Cost;
    private int DaysValid;
    private String Description;
    private String Image;
    private Long PointsRequired;
    private String Title;
    private String type;
    /**
     * ValidInfinite and ValidUntil are stored independently and nothing in this class keeps them
     * consistent; ValidUntil stays null until set, while the flag defaults to false.
     */
    private boolean ValidInfinite;
    private Long ValidUntil;
    private String BonusQR;
    private String key;

    /**
     * Leaves the boxed Longs and strings null, DaysValid at 0 and ValidInfinite false.
     */
    public OfferModel() {}

    public String getBonusQR() {
        return BonusQR;
    }

    public Long getCost() {
        return Cost;
    }

    public void setCost(Long cost) {
        this.Cost = cost;
    }

    public int getDaysValid() {
        return DaysValid;
    }

    public void setDaysValid(int daysValid) {
        DaysValid = daysValid;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    /**
     * These overrides read and write only the key field declared here and do not call the
     * superclass versions.
     */
    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public Long getPointsRequired() {
        return PointsRequired;
    }

    public void setPointsRequired(Long pointsRequired) {
        PointsRequired = pointsRequired;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getValidUntil() {
        return ValidUntil;
    }

    public void setValidUntil(Long validUntil) {
        ValidUntil = validUntil;
    }

    public boolean getValidInfinite() {
        return ValidInfinite;
    }

    public void setValidInfinite(boolean validInfinite) {
        ValidInfinite = validInfinite;
    }



}
