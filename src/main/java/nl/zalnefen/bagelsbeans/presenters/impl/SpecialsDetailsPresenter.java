package nl.zalnefen.bagelsbeans.presenters.impl;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.ISpecialsDetailsView;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.ModelMapper;
import nl.zalnefen.bagelsbeans.utils.UserManager;

/**
 * This class handles the specials detail screen.
 */
public class SpecialsDetailsPresenter implements IPresenter {

    private final ISpecialsDetailsView mView;
    private boolean mDeleteCommandSend;
    private DatabaseReference mSpecialDbr;
    /**
     * The stock listener updateCanRedeem attached last and where, removed with the special's listener.
     */
    private DatabaseReference mAmountLeftDbr;
    private ValueEventListener mAmountLeftListener;

    /**
     * Creates an instance of the presenter.
     *
     * @param view gets the interface.
     */
    public SpecialsDetailsPresenter(ISpecialsDetailsView view) {
        mView = view;
    }

    /**
     * Level: View-Model
     * This function will add a listener for a single pending special / voucher.
     *
     * @param key the key of the pending voucher.
     */
    public void addSpecialEventListener(String key) {
        // Kept so removeEventListener detaches from the same voucher. mSpecialDbr stays null until
        // this has run.
        mSpecialDbr = FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("Vouchers").child("Pending").child(key);
        mSpecialDbr.addValueEventListener(specialListener);
    }

    /**
     * Level: View-Model
     * This function will remove the same listener added.
     */
    public void removeEventListener() {
        mSpecialDbr.removeEventListener(specialListener);
        if (mAmountLeftListener != null) {
            mAmountLeftDbr.removeEventListener(mAmountLeftListener);
        }
    }

    /**
     * Level: View-Model
     * This listener parses a single voucher and
     * calls the get days valid.
     */
    private ValueEventListener specialListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                SpecialsModel selectedSpecial = ModelMapper.parseSingleVoucher(dataSnapshot);
                if (selectedSpecial != null) {
                    updateCanRedeem(selectedSpecial);
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            databaseError.toException().printStackTrace();
        }
    };


    /**
     * Gets the amount left of a single voucher's type and decides
     * whether the voucher can still be redeemed.
     * @param special the voucher to update.
     */
    private void updateCanRedeem(SpecialsModel special) {
        if (special != null && special.getVoucherType() != null) {
            // The listener stays attached until removeEventListener, so a stock change on the
            // voucher type re-evaluates whether the voucher can still be redeemed. It replaces the
            // listener of the previous update.
            if (mAmountLeftListener != null) {
                mAmountLeftDbr.removeEventListener(mAmountLeftListener);
            }
            mAmountLeftDbr = FirebaseDatabase.getInstance().getReference().child("VoucherTypes").child(special.getVoucherType()).child("AmountLeft");
            mAmountLeftListener = mAmountLeftDbr.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        // AmountLeft must be stored as a whole number for this cast.
                        Long amountLeft = (Long) dataSnapshot.getValue();
                        if (amountLeft != null) {
                            special.setAmountLeft(amountLeft);
                        } else {
                            special.setAmountLeft(0L);
                        }

                        // Redeemable when stock remains and the voucher has not expired, or when
                        // daysValid is -1 and it has not expired. For example, amountLeft 0 with
                        // daysValid -1 and an expiration date in the future is still redeemable.
                        // Expiration is compared with the device clock in epoch milliseconds.
                        if (special.getAmountLeft() > 0 && special.getExpirationDate() > System.currentTimeMillis()) {
                            special.setCanRedeem(true);
                        } else if (special.getDaysValid() == -1 && special.getExpirationDate() > System.currentTimeMillis()) {
                            special.setCanRedeem(true);
                        } else {
                            special.setCanRedeem(false);
                        }

                        if (mView != null) {
                            mView.onUpdateReceived(special);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    databaseError.toException().printStackTrace();
                }
            });
        }
    }

    /**
     * Level: View-Model
     * When deleting a special.
     * This function will send the cancel command to the firebase database.
     *
     * @param key the key of the bought voucher.
     */
    public void deleteSpecial(String key) {
        // Blocks a second cancel while one is in flight, e.g. a double tap. The flag is reset on
        // both success and error so the user can try again.
        if (!mDeleteCommandSend) {
            mDeleteCommandSend = true;
            DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().cancelBoughtVoucherCommand(key), new DataManager.FireBaseCommandListener() {
                @Override
                public void onSuccess(DataSnapshot dataSnapshot) {
                    mDeleteCommandSend = false;
                    if (mView != null) {
                        mView.onSpecialDeleted();
                    }
                }

                @Override
                public void onError(DataSnapshot dataSnapshot) {
                    mDeleteCommandSend = false;
                    mView.onError();
                }
            });
        }
    }
}
