package nl.zalnefen.bagelsbeans.presenters.impl;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IRewardsView;
import nl.zalnefen.bagelsbeans.utils.ModelMapper;
import nl.zalnefen.bagelsbeans.utils.UserManager;

/**
 * This class handles the rewards screen connecting with the correct model.
 * It lets you show the available vouchers and the user's points.
 */
public class RewardsPresenter implements IPresenter {

    private final IRewardsView mIRewardsView;
    /**
     * The listeners attached last and the points path, for removePointsListener.
     */
    private DatabaseReference mPointsDbr;
    private ValueEventListener mPointsListener;
    private ChildEventListener mPointsChildListener;
    private ValueEventListener mOffersListener;

    public RewardsPresenter(IRewardsView iRewardsView) {
        this.mIRewardsView = iRewardsView;
    }

    /**
     * Level: View-Model
     * Add listener for points change.
     * On every change the points are passed to the view and the
     * vouchers are requested again.
     */
    public void addPointsListener() {
        // Firebase also fires this once with the current balance when it is attached, so the view
        // gets both its points and the offers at start.
        mPointsDbr = FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("points_balance");
        mPointsListener = mPointsDbr.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listenForPointsChange();
                // Points reach the view before the offers are requested again, so the view sees
                // the new balance before the list is refreshed.
                mIRewardsView.onPointChanged(dataSnapshot);
                getAllOfferVouchers();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.wtf("SKATA", "onDataChange: " + databaseError);
            }
        });
    }

    /**
     * Get all offer vouchers available from the database.
     */
    private void getAllOfferVouchers() {
        // addValueEventListener keeps this query open, so edits to the offers re-sort and resend
        // the list even without a point change. It replaces the previous point change's listener.
        DatabaseReference offersDbr = FirebaseDatabase.getInstance().getReference().child("VoucherTypes").child("Offers");
        if (mOffersListener != null) {
            offersDbr.removeEventListener(mOffersListener);
        }
        mOffersListener = offersDbr.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Initialize the vouchers for the view.
                sortVoucherByPoints(ModelMapper.parseOffers(dataSnapshot));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("", "");
            }
        });
    }

    /**
     * Sort the vouchers by points cost.
     * @param vouchers get all the vouchers sets them in the view.
     */
    private void sortVoucherByPoints(List<SpecialsModel> vouchers) {
        // Ascending by cost, so the cheapest offer is first, e.g. 50, 100, 250.
        Collections.sort(vouchers, new CostComparator());
        mIRewardsView.setVouchers(vouchers);
    }

    /**
     * Creates a listener for points. You can then get new points values.
     */
    public void listenForPointsChange() {
        // It replaces the listener of the previous call.
        DatabaseReference pointsDbr = FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("points_balance");
        if (mPointsChildListener != null) {
            pointsDbr.removeEventListener(mPointsChildListener);
        }
        mPointsChildListener = pointsDbr.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                mIRewardsView.onPointChanged(dataSnapshot);

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Removes what addPointsListener attached, with the listeners its points changes added.
     */
    public void removePointsListener() {
        mPointsDbr.removeEventListener(mPointsListener);
        if (mPointsChildListener != null) {
            mPointsDbr.removeEventListener(mPointsChildListener);
        }
        if (mOffersListener != null) {
            FirebaseDatabase.getInstance().getReference().child("VoucherTypes").child("Offers").removeEventListener(mOffersListener);
        }
    }

    private class CostComparator implements Comparator<SpecialsModel> {
        @Override
        public int compare(SpecialsModel o1, SpecialsModel o2) {
            // A voucher without a cost compares as equal instead of throwing a
            // NullPointerException on compareTo.
            if (o1.getCost() == null || o2.getCost() == null) {
                return 0;
            }
            return o1.getCost().compareTo(o2.getCost());
        }
    }
}
