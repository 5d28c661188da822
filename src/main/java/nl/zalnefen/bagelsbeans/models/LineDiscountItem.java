/*
 * Serializable data holder for one line discount: a currency string, a discount amount and three
 * EAN-related strings for category, code and sub-category. Each value is read and written through
 * its own plain getter and setter.
 */
package nl.zalnefen.bagelsbeans.models;

import java.io.Serializable;

public class LineDiscountItem implements Serializable {
    private String Currency;
    /**
     * Boxed Long, so an unset discount is null rather than 0, and unboxing it unchecked throws
     * NullPointerException.
     */
    private Long Discount;
    private String EANCategory;
    private String EANCod;
    private String EANSubCategory;

    public LineDiscountItem() {

    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        this.Currency = currency;
    }

    public Long getDiscount() {
        return Discount;
    }

    public void setDiscount(Long discount) {
        this.Discount = discount;
    }

    public String getEANCategory() {
        return EANCategory;
    }

    public void setEANCategory(String EANCategory) {
        this.EANCategory = EANCategory;
    }

    public String getEANCod() {
        return EANCod;
    }

    public void setEANCod(String EANCod) {
        this.EANCod = EANCod;
    }

    public String getEANSubCategory() {
        return EANSubCategory;
    }

    public void setEANSubCategory(String EANSubCategory) {
        this.EANSubCategory = EANSubCategory;
    }
}
