/*
 * Drives voucher claiming: it watches the signed-in member's pending vouchers in Firebase, shows a
 * voucher's QR image, and lets the user cancel the voucher. A scan is detected indirectly, when
 * the watched voucher disappears from the pending list, unless that removal followed this
 * presenter's own cancel. cancelQR detaches the watcher, sets the deleted flag, then sends a
 * cancel command and reports the outcome to the view.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Objects;

import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.presenters.inter.IClaimView;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.UserManager;

public class ClaimPresenter implements IPresenter
{
    IClaimView mView;
    /**
     * Resolved in the field initializer from the current user's uid, so the presenter must be
     * created while a user is signed in. The path is Members/<uid>/Vouchers/Pending.
     */
    private DatabaseReference dbr = FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("Vouchers").child("Pending");
    private ChildEventListener mChildEventListener;
    /**
     * Set by cancelQR so that a removal caused by cancelling is not reported as a successful scan.
     */
    boolean deleted;
    /**
     * True while a cancel command is in flight; it stops repeated cancel calls from sending
     * duplicate commands.
     */
    boolean mDeleteCommandSend;

    String mVoucherID;



    public ClaimPresenter(IClaimView iClaimView)
    {
        mView = iClaimView;
    }

    /**
     * Only removals matter. When the removed child's key equals the voucher id, its snapshot value
     * is non-null and no cancel has happened, the view gets onQRCodeSuccessScan.
     */
    public void attachQrScannedListener(final String pVoucherID)
    {
        mVoucherID = pVoucherID;
        mChildEventListener = new ChildEventListener()
        {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s)
            {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s)
            {
            }


            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot)
            {
                if (!deleted && dataSnapshot.getKey() != null && dataSnapshot.getValue() != null)
                {
                    if (Objects.equals(dataSnapshot.getKey(), pVoucherID))

                    {
                        mView.onQRCodeSuccessScan();
                    }
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s)
            {
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
            }
        };
        dbr.addChildEventListener(mChildEventListener);
    }

    public void detachQrScannedListener()
    {
        if (dbr != null)
        {
            if (mChildEventListener != null)
            {
                dbr.removeEventListener(mChildEventListener);
            }
        }
    }

    /**
     * Loads the QR image from the token URL with a fixed 1000 by 1000 pixel override. Padding from
     * the qr_code_padding dimension is applied only once the image is ready. Both listener methods
     * return false, so Glide still sets the image or handles the error itself.
     */
    public void getQr(Activity activity, ImageView imgQR, String qrToken)
    {
        setQrCode(qrToken, activity, imgQR);
    }

    private void setQrCode(String url, final Activity activity, final ImageView imgQR)
    {
        Glide.with(activity).load(url).override(1000, 1000).listener(new RequestListener<String, GlideDrawable>()
        {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
            {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
            {
                int paddingPixels = activity.getResources().getDimensionPixelOffset(nl.zalnefen.bagelsbeans.R.dimen.qr_code_padding);
                imgQR.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
                return false;
            }
        }).into(imgQR);
    }

    /**
     * The MainActivity coins-dialog flag is switched off while the command runs and back on after
     * either outcome. mDeleteCommandSend is cleared in both callbacks, so a failed cancel can be
     * sent again.
     */
    public void cancelQR(String voucherId)
    {
        detachQrScannedListener();
        deleted = true;
        if (!mDeleteCommandSend)
        {
            mDeleteCommandSend = true;
            MainActivity.setShouldShowCoinsDialog(false);
            DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().cancelBoughtVoucherCommand(voucherId), new DataManager.FireBaseCommandListener()
            {
                @Override
                public void onSuccess(DataSnapshot dataSnapshot)
                {
                    mDeleteCommandSend = false;
                    MainActivity.setShouldShowCoinsDialog(true);
                    mView.onQrCancelSuccess();
                }

                @Override
                public void onError(DataSnapshot dataSnapshot)
                {
                    mDeleteCommandSend = false;
                    MainActivity.setShouldShowCoinsDialog(true);
                    if (mView != null)
                    {
                        mView.onQrCancelFailure();
                    }

                }
            });


        }
    }
}
