/*
 * Data holder for a special or voucher, carrying points and cost, validity and expiry values, QR
 * data, redemption availability, member and voucher identifiers and a list of line discounts. It
 * is filled either by the nine-argument constructor or through the no-argument constructor plus
 * setters, the route Jackson's default bean handling takes. It extends MyBaseModel and uses the
 * key field inherited from it.
 */
package nl.zalnefen.bagelsbeans.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unknown JSON properties are ignored on read and null or empty values left out on write, so
 * properties absent from the input keep their defaults.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class SpecialsModel extends MyBaseModel implements Serializable {

    /**
     * Object-typed fields such as this Long, the Boolean mCanRedeem and the list stay null until
     * set, while DaysValid, ValidInfinite and ReturnPointsOnTimeout fall back to 0 or false.
     */
    private Long PointsRequired;
    private int DaysValid;
    private String Image;
    private boolean ValidInfinite;
    private String Description;
    private String Title;
    private String Subtitle;
    private String mVoucherType;
    private boolean ReturnPointsOnTimeout;
    private Long ExpirationDate;
    private Long ValidUntil;
    private Long BonusPoints;
    private String BonusType;
    private String BonusQR;
    private String QRUrl;
    private Long Cost;
    private Long mAmountAvailable;
    private Long mAmountLeft;
    private Boolean mCanRedeem;
    private Long Created;
    private String MemberID;
    private String VoucherID;
    private ArrayList<LineDiscountItem> LineDiscountItems;

    public SpecialsModel(){}

    /**
     * Fills nine fields and leaves the rest at their defaults; because expirationDate is a
     * primitive long, ExpirationDate is never null on this path, and type is stored as
     * mVoucherType.
     */
    public SpecialsModel(Long pointsRequired, int daysValid, String image, boolean isValidInfinite, long expirationDate, String description, String title, String type, String qrUrl ){
        this.PointsRequired = pointsRequired;
        this.DaysValid = daysValid;
        this.Image = image;
        this.ValidInfinite = isValidInfinite;
        this.ExpirationDate = expirationDate;
        this.Description = description;
        this.Title = title;
        this.mVoucherType = type;
        this.QRUrl = qrUrl;
    }

    public Long getCost() {
        return Cost;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this model; null until a list is set.
     */
    public ArrayList<LineDiscountItem> getLineDiscountItems() {
        return LineDiscountItems;
    }

    public void setLineDiscountItems(ArrayList<LineDiscountItem> lineDiscountItems) {
        this.LineDiscountItems = lineDiscountItems;
    }

    /**
     * Returns the boxed Boolean as stored, so it is null until setCanRedeem runs and an unguarded
     * if on the result throws NullPointerException; Jackson's default getter detection needs a get
     * or is prefix, which this name lacks.
     */
    public Boolean canRedeem() {
        return mCanRedeem;
    }

    public void setCanRedeem(Boolean canRedeem){
        mCanRedeem = canRedeem;
    }

    public String getBonusQR() {
        return BonusQR;
    }

    public void setBonusQR(String bonusQR) {
        BonusQR = bonusQR;
    }

    public Long getPointsRequired() {
        return PointsRequired;
    }

    public void setPointsRequired(Long pointsRequired) {
        PointsRequired = pointsRequired;
    }

    public int getDaysValid() {
        return DaysValid;
    }

    public void setDaysValid(int daysValid) {
        DaysValid = daysValid;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }




    public boolean isReturnPointsOnTimeout() {
        return ReturnPointsOnTimeout;
    }

    public void setReturnPointsOnTimeout(boolean returnPointsOnTimeout) {
        ReturnPointsOnTimeout = returnPointsOnTimeout;
    }

    /**
     * Null when never set.
     */
    public Long getValidUntil() {
        return ValidUntil;
    }

    public void setValidUntil(Long validUntil) {
        ValidUntil = validUntil;
    }

    public Long getBonusPoints() {
        return BonusPoints;
    }

    public void setBonusPoints(Long bonusPoints) {
        BonusPoints = bonusPoints;
    }

    public String getBonusType() {
        return BonusType;
    }

    public void setBonusType(String bonusType) {
        BonusType = bonusType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * key is not declared in this class, so these overrides read and write the field inherited
     * from MyBaseModel.
     */
    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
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



    public boolean isValidInfinite() {
        return ValidInfinite;
    }

    public void setValidInfinite(boolean validInfinite) {
        ValidInfinite = validInfinite;
    }

    public String getVoucherType() {
        return mVoucherType;
    }

    public void setVoucherType(String voucherType) {
        mVoucherType = voucherType;
    }

    public String getQRUrl() {
        return QRUrl;
    }

    public void setQRUrl(String qrUrl) {
        this.QRUrl = qrUrl;
    }

    /**
     * ExpirationDate and ValidUntil are separate nullable Long values with no link between them
     * here; the constructor fills only ExpirationDate.
     */
    public Long getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(Long expirationDate) {
        ExpirationDate = expirationDate;
    }

    public Long getCreated() {
        return Created;
    }

    public void setCreated(Long created) {
        Created = created;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        this.MemberID = memberID;
    }

    /**
     * mAmountLeft and mAmountAvailable are independent boxed Longs; nothing here relates one to
     * the other, and either may be null.
     */
    public Long getAmountLeft(){
        return mAmountLeft;
    }

    public String getVoucherID() {
        return VoucherID;
    }

    public void setVoucherID(String voucherID) {
        this.VoucherID = voucherID;
    }


    public void setAmountLeft(Long amount) {
        this.mAmountLeft = amount;
    }

    public void setAmountAvailable(Long mAmountAvailable) {
        this.mAmountAvailable = mAmountAvailable;
    }

    public Long getAmountAvailable() {
        return mAmountAvailable;
    }
}
