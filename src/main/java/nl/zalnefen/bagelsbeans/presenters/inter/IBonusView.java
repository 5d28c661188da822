/*
 * Single callback handing the view a list of SpecialsModel vouchers.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import java.util.List;

import nl.zalnefen.bagelsbeans.models.SpecialsModel;

public interface IBonusView {
    void onVouchersReceived(List<SpecialsModel> vouchers);
}
