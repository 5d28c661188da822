/*
 * Gives the pay screen the member's QR code image and a live credit balance. getQr reads the QR
 * URL once and loads it into the given ImageView with Glide, adding padding once the image is
 * ready. getBalance attaches a lasting listener to the balance and stores both the reference and
 * the listener. removeBalanceListener uses those two fields and needs getBalance to have run
 * first, since both are null until then.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.fragments.PayFragment;
import nl.zalnefen.bagelsbeans.presenters.inter.IPayView;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.utils.UserManager;

public class PayPresenter implements IPresenter {

    private static final String TAG = PayFragment.class.getSimpleName();
    private IPayView mView;
    /**
     * The last balance read from the database; only the balance listener writes it.
     */
    private Double mValue;
    /**
     * The balance listener getBalance attached last and where, for removeBalanceListener.
     */
    private DatabaseReference mBalanceDbr;
    private ValueEventListener mBalanceListener;

    public PayPresenter(IPayView iPayView) {
        this.mView = iPayView;
    }

    /**
     * The ImageView is filled asynchronously; a missing qr value leaves it untouched.
     */
    public void getQr(Activity activity, ImageView imageView) {
        DatabaseReference db = FirebaseDatabase.getInstance()
                .getReference()
                .child("Members")
                .child(UserManager.getInstance().getCurrentUser().getUid())
                .child("qr");


        db.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // The value is cast directly, so the qr node must hold a string.
                    String url = (String) dataSnapshot.getValue();
                    setQrCode(url, activity, imageView);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void setQrCode(String url, final Activity activity, final ImageView imageView) {

        // Requests the image at a fixed 1000×1000 pixel size.
        Glide.with(activity)
                .load(url)
                .override(1000, 1000)
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling.
                        return false;
                    }


                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Padding is added only after a successful load, so a failed load leaves
                        // the view's padding unchanged.
                        int currentP = activity.getResources().getDimensionPixelOffset(R.dimen.qr_code_padding);
                        imageView.setPadding(currentP, currentP, currentP, currentP);
                        // Returning false lets Glide still place the image into the view itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    public void getBalance() {
        DatabaseReference database = FirebaseDatabase.getInstance().getReference()
                .child("Members")
                .child(UserManager.getInstance().getCurrentUser().getUid())
                .child("credit")
                .child("balance");


        // Unlike getQr, this keeps listening, so every change to the balance reaches the view,
        // until removeBalanceListener.
        mBalanceDbr = database;
        // addValueEventListener returns the listener it attached, and that listener is kept for
        // removal.
        mBalanceListener = database.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getValue() != null) {
                    // Goes through toString, so numeric and numeric-string values both parse: 12.5
                    // and "12.5" each give 12.5. A non-numeric value throws NumberFormatException.
                    mValue = Double.valueOf(snapshot.getValue().toString());
                    if (mValue != null) {
                        mView.getBalanceSuccess(mValue);
                    }

                }


            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });
    }

    public void removeBalanceListener() {
        // Detaches only the listener stored by the most recent getBalance call.
        mBalanceDbr.removeEventListener(mBalanceListener);
    }
}
