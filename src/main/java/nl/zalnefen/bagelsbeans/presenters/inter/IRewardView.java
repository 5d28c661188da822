/*
 * View callbacks for a reward purchase's success or failure and for a changed points total, which
 * is never null.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import androidx.annotation.NonNull;

import nl.zalnefen.bagelsbeans.models.SpecialsModel;

public interface IRewardView {
    void onRewardPurchaseSuccess(SpecialsModel special);

    void onRewardPurchaseFailed();

    void onPointsChanged(@NonNull Long points);
}
