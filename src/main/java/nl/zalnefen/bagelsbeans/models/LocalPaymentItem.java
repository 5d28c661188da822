/*
 * Mutable pair of an amount and a selected flag, both set in the constructor and changeable later;
 * the amount is a boxed Double and may be null.
 */
package nl.zalnefen.bagelsbeans.models;

public class LocalPaymentItem {

    private Double mAmount;
    private boolean mIsSelected;

    public LocalPaymentItem(Double mAmount, boolean mIsSelected) {
        this.mAmount = mAmount;
        this.mIsSelected = mIsSelected;
    }

    public Double getAmount() {
        return mAmount;
    }

    public void setAmount(Double mAmount) {
        this.mAmount = mAmount;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }
}
