/*
 * Watches the user's pending vouchers and hands the view a sorted list after each change. Each
 * snapshot is parsed, every voucher gets a one-time read of its type's AmountLeft to decide
 * whether it can be redeemed, and finished vouchers are counted in mTempSpecialsList. When the
 * count reaches the list size, the list is sorted and passed to onRewardReceived. getSpecials must
 * run before removeEventListener, because it is what sets mSpecialsDbr.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.ISpecialView;
import nl.zalnefen.bagelsbeans.utils.ModelMapper;
import nl.zalnefen.bagelsbeans.utils.UserManager;

/**
 * This class will handle the specialsActivity mvp logic.
 * This can be used on multiple screen that need to present special.
 * This is the logic for specials of the purchased vouchers.
 */
public class SpecialsPresenter implements IPresenter {

    private ISpecialView mView;
    private DatabaseReference mSpecialsDbr;
    /**
     * Vouchers of the current snapshot whose redeem state is settled. Its size is measured against
     * mSpecialsList to tell when every read has answered.
     */
    private List<SpecialsModel> mTempSpecialsList;
    private List<SpecialsModel> mSpecialsList;

    public SpecialsPresenter(ISpecialView view) {
        mView = view;
    }


    public void getSpecials() {
        // Needs a logged-in user, since the path is built from the current user's uid.
        mSpecialsDbr = FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("Vouchers").child("Pending");
        mSpecialsDbr.addValueEventListener(specialsListener);
    }

    public void removeEventListener() {
        mSpecialsDbr.removeEventListener(specialsListener);
    }

    private ValueEventListener specialsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                // A fresh list for each snapshot restarts the count, so answers are tallied per
                // snapshot.
                mTempSpecialsList = new ArrayList<>();
                mSpecialsList = ModelMapper.parseVouchers(dataSnapshot);
                for (SpecialsModel special : mSpecialsList) {
                    updateCanRedeem(special);
                }
            } else {
                // A missing or empty Pending node still reaches the view, as an empty list.
                mSpecialsList = new ArrayList<>();
                sortSpecialModels(mSpecialsList);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            databaseError.toException().printStackTrace();
        }
    };


    private void updateCanRedeem(SpecialsModel special) {
        if (special != null && special.getVoucherType() != null) {
            // A single read, not a listener: stock is checked once per voucher per pending
            // snapshot and is not followed afterwards.
            FirebaseDatabase.getInstance().getReference().child("VoucherTypes").child(special.getVoucherType()).child("AmountLeft").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A read started for an earlier snapshot does not count towards this one.
                    if (!mSpecialsList.contains(special)) {
                        return;
                    }
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        Long amountLeft = (Long) dataSnapshot.getValue();
                        if (amountLeft != null) {
                            special.setAmountLeft(amountLeft);
                        } else {
                            special.setAmountLeft(0L);
                        }

                        // Example: AmountLeft 3 with a future expiration gives true. AmountLeft 0
                        // is still redeemable if daysValid is -1 and the voucher has not expired.
                        if (special.getAmountLeft() > 0 && special.getExpirationDate() > System.currentTimeMillis()) {
                            special.setCanRedeem(true);
                        } else if (special.getDaysValid() == -1 && special.getExpirationDate() > System.currentTimeMillis()) {
                            special.setCanRedeem(true);
                        } else {
                            special.setCanRedeem(false);
                        }

                    } else {
                        // With no AmountLeft stored, a voucher is redeemable only if daysValid is
                        // -1 and it has no expiration date.
                        special.setCanRedeem(special.getDaysValid() == -1 && special.getExpirationDate() == null);
                    }

                    mTempSpecialsList.add(special);

                    // Sort once every voucher has been updated.
                    if (mTempSpecialsList.size() == mSpecialsList.size()) {
                        sortSpecialModels(mSpecialsList);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    databaseError.toException().printStackTrace();
                }
            });
        } else {
            // A voucher without a type has no AmountLeft to read; it is judged as one whose type
            // has none, and counted like the others.
            special.setCanRedeem(special.getDaysValid() == -1 && special.getExpirationDate() == null);
            mTempSpecialsList.add(special);
            if (mTempSpecialsList.size() == mSpecialsList.size()) {
                sortSpecialModels(mSpecialsList);
            }
        }
    }

    /**
     * Sorts and reverses mSpecialsList itself; both callers pass that same list. Example: A
     * (redeemable, created 5), B (redeemable, created 9), C (not, created 7) sort to C, A, B and
     * reverse to B, A, C.
     */
    private void sortSpecialModels(List<SpecialsModel> specialModels) {
        Collections.sort(mSpecialsList, new sortVouchers());
        Collections.reverse(mSpecialsList);
        if (mView != null) {
            mView.onRewardReceived(specialModels);
        }
    }

    /**
     * Ascending order: non-redeemable before redeemable, then older before newer by created.
     * sortSpecialModels reverses it.
     */
    public class sortVouchers implements Comparator<SpecialsModel> {
        @Override
        public int compare(SpecialsModel o1, SpecialsModel o2) {
            if (o1.canRedeem() == o2.canRedeem())
                return o1.getCreated().compareTo(o2.getCreated());
            return o1.canRedeem().compareTo(o2.canRedeem());
        }
    }
}
