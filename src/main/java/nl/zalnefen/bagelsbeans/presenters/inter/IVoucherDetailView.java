package nl.zalnefen.bagelsbeans.presenters.inter;

import nl.zalnefen.bagelsbeans.models.SpecialsModel;

/**
 * The view supplies the voucher to the caller instead of receiving it.
 */
public interface IVoucherDetailView {
    /**
     * Gets the voucher that needs to be displayed
     */
    public SpecialsModel getVoucher();
}
