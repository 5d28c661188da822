package nl.zalnefen.bagelsbeans.presenters.impl;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.Rewards;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IRewardView;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.ModelMapper;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;

/**
 * This class handles the checkout screen connecting with the correct model.
 * It lets you buy vouchers and listen to point changes.
 */
public class RewardPresenter implements IPresenter {

    private final Rewards mReward;
    /**
     * The path is built when the presenter is created, so a user must be signed in by then, and
     * the uid stays fixed for this presenter's lifetime.
     */
    private DatabaseReference pointsDbr = FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("points_balance");
    private IRewardView mView;

    /**
     * Kept in a field so removePointsListener detaches the same instance that startPointsListener
     * attached.
     */
    private ValueEventListener pointsValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.getValue() != null) {
                User user = SharedPref.getInstance().getUserObject();
                // The cast assumes the balance is stored as a whole number, which Firebase returns
                // as Long.
                Long points = (Long) dataSnapshot.getValue();
                if (points != null) {
                    // The cached user and the view are only updated while a view is present, so
                    // the cache and the screen change together.
                    if (mView != null) {
                        user.setPoints_balance(points);
                        SharedPref.getInstance().setUserObject(user);
                        mView.onPointsChanged(points);
                    }
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Constructor.
     *
     * @param view       initialize to get the IRewardView
     * @param mSelectedVoucher get the reward that we want to buy
     */
    public RewardPresenter(IRewardView view, Rewards mSelectedVoucher) {
        mView = view;
        mReward = mSelectedVoucher;
    }

    /**
     * Level: View-Model
     * This function will create a voucher buy command and send it.
     * On success the user's pending vouchers are requested.
     */
    public void buyVoucher() {
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().buyVoucherCommand(mReward.getKey()), new DataManager.FireBaseCommandListener() {
            @Override
            public void onSuccess(DataSnapshot dataSnapshot) {
                // The reply of the buy command is not used; the newest pending voucher is fetched
                // instead and reported as the purchased one.
                getRewards();
            }

            @Override
            public void onError(DataSnapshot dataSnapshot) {
                if (mView != null) {
                    mView.onRewardPurchaseFailed();
                }

            }
        });
    }

    /**
     * Level: View-Model
     * Start listening for points changes
     */
    public void startPointsListener() {
        pointsDbr.addValueEventListener(pointsValueEventListener);
    }

    /**
     * Level: View-Model
     * Stop listening for points changes
     */
    public void removePointsListener() {
        pointsDbr.removeEventListener(pointsValueEventListener);
    }

    /**
     * Requests and initializes the user's latest vouchers.
     */
    private void getRewards() {
        FirebaseDatabase.getInstance().getReference()
                .child("Members").child(UserManager.getInstance().getCurrentUser().getUid())
                .child("Vouchers").child("Pending").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing or empty pending list after a successful buy is reported to the view
                // as a failed purchase.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    List<SpecialsModel> collectedRewards = ModelMapper.parseVouchers(dataSnapshot);
                    sortRewards(collectedRewards);
                } else if (mView != null) {
                    mView.onRewardPurchaseFailed();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (mView != null) {
                    mView.onRewardPurchaseFailed();
                }
            }
        });
    }

    /**
     * Sorts all the user's vouchers newest first so that we can get the
     * latest one.
     * @param collectedRewards the user's vouchers.
     */
    private void sortRewards(List<SpecialsModel> collectedRewards) {
        // Sorted newest first so index 0 is the latest voucher; get(0) needs the parsed list to
        // hold at least one voucher.
        Collections.sort(collectedRewards, new NewestFirstComparator());
        if (mView != null) {
            mView.onRewardPurchaseSuccess(collectedRewards.get(0));
        }
    }

    public class NewestFirstComparator implements Comparator<SpecialsModel> {
        @Override
        public int compare(SpecialsModel o1, SpecialsModel o2) {
            // o2 is compared before o1 to sort descending, e.g. created 200 comes before created
            // 100.
            return o2.getCreated().compareTo(o1.getCreated());
        }
    }
}
