/*
 * Mutable data holder for a bonus: cost, points, title texts, image, voucher type, a validity
 * value and a QR value, each read and mostly written through plain accessors. It adds these to
 * MyBaseModel and is Serializable, so each field added here must itself be serializable.
 */
package nl.zalnefen.bagelsbeans.models;

import java.io.Serializable;

public class BonusModel extends MyBaseModel implements Serializable {
    /**
     * Primitive int, so an unset cost reads as 0 rather than null; BonusPoints behaves the same
     * way.
     */
    private int Cost;
    private String BonusQR;
    private String Description;
    private String Image;
    private String Subtitle;
    private String Title;
    /**
     * Boxed Long, so getValidUntil returns null until a value is set, and unboxing it unchecked
     * throws NullPointerException; PointsRequired behaves the same way.
     */
    private Long ValidUntil;
    private String VoucherType;
    private Long PointsRequired;
    private int BonusPoints;

    /**
     * Leaves every field at its default: null for the objects, 0 for the two ints.
     */
    public BonusModel() {
    }

    public String getBonusQR() {
        return BonusQR;
    }

    public int getBonusPoints() {
        return BonusPoints;
    }

    public void setBonusPoints(int bonusPoints) {
        BonusPoints = bonusPoints;
    }

    public int getCost() {
        return Cost;
    }

    public void setCost(int cost) {
        Cost = cost;
    }

    public Long getValidUntil() {
        return ValidUntil;
    }

    public void setValidUntil(Long validUntil) {
        ValidUntil = validUntil;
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

    public String getVoucherType() {
        return VoucherType;
    }

    public void setVoucherType(String voucherType) {
        VoucherType = voucherType;
    }

    public Long getPointsRequired() {
        return PointsRequired;
    }

    public void setPointsRequired(Long pointsRequired) {
        PointsRequired = pointsRequired;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
