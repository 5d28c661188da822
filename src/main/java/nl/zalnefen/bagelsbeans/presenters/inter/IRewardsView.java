/*
 * View callbacks taking a rewards list, and a raw Firebase DataSnapshot when points change.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import com.google.firebase.database.DataSnapshot;

import java.util.List;

import nl.zalnefen.bagelsbeans.models.SpecialsModel;

public interface IRewardsView {
    void setVouchers(List<SpecialsModel> rewards);
    void onPointChanged(DataSnapshot dataSnapshot);
}
