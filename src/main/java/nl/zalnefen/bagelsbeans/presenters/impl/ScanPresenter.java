package nl.zalnefen.bagelsbeans.presenters.impl;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IScanView;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.UserManager;

/**
 * This class handles the scan screen connecting with the correct model.
 * It sends scanned QR codes and listens for point and credit changes.
 */
public class ScanPresenter implements IPresenter {

    private final IScanView mIScanView;
    /**
     * Shared by both history listeners. It is set when a scan is sent and cleared by the first
     * history entry that follows (or by an error answer), so only one result is reported per scan.
     */
    private boolean shouldListenForChanges = false;
    private DatabaseReference pointsDbr;
    private DatabaseReference creditsDbr;


    /**
     * Creates the presenter for the scan screen.
     *
     * @param iScanView interface for the scanner view.
     */
    public ScanPresenter(IScanView iScanView) {
        this.mIScanView = iScanView;
    }

    /**
     * Get the points history database reference.
     * @return database ref of the points.
     */
    public DatabaseReference getPointsDbr() {
        return pointsDbr;
    }

    /**
     * Get the credits (GiftCards) history database reference.
     * @return database ref of the credits.
     */
    public DatabaseReference getCreditsDbr() {
        return creditsDbr;
    }

    /**
     * Level: View-Model
     * Attaches the child event listener to the points database reference
     */
    public void attachListenerPointsHistory() {
        // Kept so the caller can detach pointsHistoryListener later through getPointsDbr and
        // getPointsListener.
        pointsDbr = FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("pointHistory");
        pointsDbr.addChildEventListener(pointsHistoryListener);
    }

    /**
     * Level: View-Model
     * Attaches the child event listener to the gift cards tracking database reference.
     * This is the same way we track points.
     */
    public void attachCreditsHistoryListener() {
        // Kept so the caller can detach creditsHistoryListener later through getCreditsDbr and
        // getCreditsListener.
        creditsDbr = FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("creditHistory");
        creditsDbr.addChildEventListener(creditsHistoryListener);
    }

    /**
     * Level: View-Model
     * Get the pointsListener instance.
     * @return the point listener
     */
    public ChildEventListener getPointsListener() {
        return pointsHistoryListener;
    }

    /**
     * Level: View-Model
     * Get the creditsListener instance.
     * @return the credits listener
     */
    public ChildEventListener getCreditsListener() {
        return creditsHistoryListener;
    }

    /**
     * Level: View-Model
     * This function will take the view and connect it with the model.
     * By doing this you will call our firebase function with the correct QR.
     *
     * @param qr the scanned code. This qr will be scanned based the logged in user.
     */
    public void onQRCodeRead(String qr) {
        // Set before the command is sent so a history entry written before the reply arrives is
        // still caught.
        shouldListenForChanges = true;
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().scanQRCommand(qr), new DataManager.FireBaseCommandListener() {
            @Override
            public void onSuccess(DataSnapshot dataSnapshot) {
                // A successful scan reaches the view through the history listeners, not through
                // this callback.
                Log.d("SKATA", "Scan success");
            }

            @Override
            public void onError(DataSnapshot dataSnapshot) {
                // A refused scan writes no history entry, so the wait for one ends here.
                shouldListenForChanges = false;
                if (dataSnapshot.getValue() != null) {

                    // The error body is expected to be a map holding an "error" string.
                    HashMap<String, Object> value = (HashMap<String, Object>) dataSnapshot.getValue();
                    if (value != null) {
                        String error = (String) value.get("error");
                        // Matched on the exact server text; any message not matched below gives
                        // the view no error callback.
                        if (error.equals("Bonus already claimed")) {
                            mIScanView.onErrorScan(ScanResult.BonusAlreadyScanned);
                        }
                        if (error.equals("FE0005 - Transaction not found.")) {
                            mIScanView.onErrorScan(ScanResult.InvalidCodeScanned);
                        }
                        // Matched with contains, so extra text around this message still counts as
                        // an already claimed gift card.
                        if (error.contains("Charge has already been claimed")) {
                            mIScanView.onErrorScan(ScanResult.GiftCardAlreadyScanned);
                        }
                    }
                }
            }
        });
    }


    /**
     * Level: View-Model
     * This Child Event Listener will listen for new point history entries.
     * If the changed points are not 0 the success scan will be sent
     * with the points that have changed.
     */
    private final ChildEventListener pointsHistoryListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // When the listener is attached, onChildAdded also fires for every existing entry; the
            // flag keeps those entries from counting as a scan result.
            if (shouldListenForChanges && dataSnapshot != null && dataSnapshot.getValue() != null) {
                HashMap<String, Object> value = (HashMap<String, Object>) dataSnapshot.getValue();
                if (value != null) {
                    Long points = (Long) value.get("points_balance");
                    // An entry of zero points is not shown as a success, but it still ends the
                    // wait for this scan.
                    if (points != 0) {
                        mIScanView.onSuccessScan(points);
                    }
                    // Cleared after the first entry, so a later entry or a credit entry for the
                    // same scan is ignored.
                    shouldListenForChanges = false;
                }
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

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
    };

    /**
     * Level: View-Model
     * This child Event Listener will listen only for changes on credits.
     * When a new credit history entry is added after a scan,
     * the gift card scan is reported to the view.
     */
    private final ChildEventListener creditsHistoryListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // Only the presence of a new entry matters here; its content is not read.
            if (shouldListenForChanges && dataSnapshot != null && dataSnapshot.getValue() != null) {
                if (mIScanView != null) {
                    mIScanView.onGiftCardScan();
                }
                shouldListenForChanges = false;
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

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
    };

    /**
     * This is the scan results enumerated.
     * The view will have this as input.
     * When something goes wrong. A return result will be send.
     */
    public enum ScanResult {
        BonusAlreadyScanned,
        InvalidCodeScanned,
        GiftCardAlreadyScanned
    }
}
