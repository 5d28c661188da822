/*
 * Single callback giving the view a list of SpecialsModel rewards.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import java.util.List;

import nl.zalnefen.bagelsbeans.models.SpecialsModel;

public interface ISpecialView {
    void onRewardReceived(List<SpecialsModel> specialsModels);
}
