/*
 * Hosts the app's main screen: a side drawer that swaps content fragments, plus live listeners on
 * the signed-in member's Realtime Database nodes under Members/<uid>. Each listener writes the new
 * value into the User cached in SharedPref and then calls the registered fragment callbacks, so
 * screens read fresh data from the cache. At start-up the phone-verification flag, cached or
 * fetched, decides between the home fragment and the verify-number fragment. onResume attaches the
 * database listeners and checks the latest EULA entry, and onPause detaches the same listener
 * objects. Dialogs for points received, the daily welcome, app rating, EULA changes and leaving
 * are shown from these flows.
 */
package nl.zalnefen.bagelsbeans.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import nl.zalnefen.bagelsbeans.App;
import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.adapters.MenuAdapter;
import nl.zalnefen.bagelsbeans.fragments.HomeFragment_;
import nl.zalnefen.bagelsbeans.fragments.LocationsFragment_;
import nl.zalnefen.bagelsbeans.fragments.NewsFeedIListFragment_;
import nl.zalnefen.bagelsbeans.fragments.PayFragment_;
import nl.zalnefen.bagelsbeans.fragments.ProfileFragment_;
import nl.zalnefen.bagelsbeans.fragments.RewardsFragment_;
import nl.zalnefen.bagelsbeans.fragments.ScanFragment_;
import nl.zalnefen.bagelsbeans.fragments.SpecialsFragment_;
import nl.zalnefen.bagelsbeans.fragments.VerifyNumberFragment;
import nl.zalnefen.bagelsbeans.fragments.VerifyNumberFragment_;
import nl.zalnefen.bagelsbeans.interfaces.fragmentBackPress;
import nl.zalnefen.bagelsbeans.models.MemberDetails;
import nl.zalnefen.bagelsbeans.models.MemberDetailsEula;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.models.dummy.tcs;
import nl.zalnefen.bagelsbeans.presenters.impl.EmptyPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;
import nl.zalnefen.bagelsbeans.widgets.dialogs.ConfirmDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MyDoubleDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.QRCodeScannedDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.RatingDoubleButtonDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.RatingTripleButtonDialog;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements DuoMenuView.OnMenuClickListener,
        FragmentManager.OnBackStackChangedListener,
        VerifyNumberFragment.VerifyNumberFragmentListener {
    public static final int LEVEL_VALUE = 100;

    /**
     * Static, so it lasts for the whole process and applies to every instance. A points-received
     * dialog from the live listener needs both this flag and
     * mShouldShowCoinsDialogOnInitialization to be true.
     */
    private static boolean mShouldShowCoinsDialog = true;

    public static void setShouldShowCoinsDialog(boolean showCoinsDialog) {
        mShouldShowCoinsDialog = showCoinsDialog;
    }

    /**
     * getClass() returns the runtime class, so when the generated subclass is running, this tag is
     * that subclass's simple name.
     */
    private final String sTAG = getClass().getSimpleName();
    /**
     * Only passed to requestPermissions in showPermissionDialog.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 100;
    /**
     * Sent with the email chooser. onActivityResult only forwards to super, so nothing reacts to
     * this code here.
     */
    private static final int sEMAIL_REQUEST_CODE = 1005;

    /**
     * When present and the number is verified, this link goes to HomeFragment and the extra is
     * removed from the intent. That path skips both the notification intents and the welcome
     * dialog.
     */
    @Extra
    String mDeepLink;

    /**
     * Passed to HomeFragment as its notification intent only when mMessageID is null.
     */
    @Extra
    Intent mIntent;

    /**
     * Takes priority over mIntent as the notification intent handed to HomeFragment.
     */
    @Extra
    Intent mMessageID;

    @ViewById(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.drawer_list)
    ListView drawerList;

    /**
     * Each of these three is a single slot. A setter replaces the previous value, so only the last
     * fragment that registered gets callbacks.
     */
    private fragmentBackPress mFragmentBackPressListener;
    private OnDataChangedListener mOnDataChangedListener;
    private OnVoucherCountChangedListener mOnVoucherCountChangedListener;

    private MenuAdapter mMenuAdapter;
    private ArrayList<String> mOptions;

    /**
     * These four references are rebuilt in attachListenerOnUser and kept so that onPause can
     * remove the listeners from the same nodes.
     */
    private DatabaseReference dbrPointsBalance;
    private DatabaseReference dbrMember;
    private DatabaseReference dbrBalance;
    private DatabaseReference dbrPendingVouchers;
    /**
     * Set while an email chooser was launched in the last 2000 ms; repeat taps in that window
     * return early.
     */
    private boolean makingIntent;

    /**
     * Null until the first voucher event arrives, so getVoucherCount and voucherCountChanged can
     * both see null.
     */
    private Long mBadgeCount;
    /**
     * Holds the numeric EULA keys from the latest checkEULA read; checkEULA replaces it before
     * each read.
     */
    private List<Long> ids = new ArrayList<>();

    /**
     * False for the first points value delivered after the listener is first attached, so the
     * balance already on the server does not count as points received. It is set true after that
     * delivery and is not reset in onPause. After a pause, the first value on resume is compared
     * with the cached balance, so points that arrived while paused can still show the dialog.
     */
    private boolean mShouldShowCoinsDialogOnInitialization = false;

    /**
     * Tells both registered listeners. The voucher listener gets the current mBadgeCount even when
     * the change was to points or balance, so it can be told an unchanged or null count.
     */
    private void notifyFragmentsDataChanged() {
        if (this.mOnDataChangedListener != null) {
            this.mOnDataChangedListener.dataChanged();
        }
        if (this.mOnVoucherCountChangedListener != null){
            this.mOnVoucherCountChangedListener.voucherCountChanged(mBadgeCount);
        }
    }

    /**
     * Listens to the children of memberDetails and acts only on the "icon" key. When attached,
     * onChildAdded fires for each existing child, so the cached icon is rewritten on every resume
     * as well as on later changes.
     */
    private final ChildEventListener mMemberDetailsListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            Log.d(sTAG, "PROFILE PICTURE CHANGED: " + dataSnapshot.getKey());
            // Any other key, such as a name or phone field, falls through the switch and changes
            // nothing.
            switch (dataSnapshot.getKey()) {
                case "icon":
                    updateMemberDetails(dataSnapshot);
                    break;
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            Log.d(sTAG, "PROFILE PICTURE CHANGED: " + dataSnapshot.getKey());
            switch (dataSnapshot.getKey()) {
                case "icon":
                    updateMemberDetails(dataSnapshot);
                    break;
            }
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

        // Copies the new icon string into the cached user. It creates an empty MemberDetails first
        // when the cache has none, so setIcon has an object to write to. A null snapshot, a null
        // value or a key other than "icon" does nothing.
        private void updateMemberDetails(DataSnapshot dataSnapshot) {
            if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getKey().equals("icon")) {
                String icon = dataSnapshot.getValue().toString();

                User user = SharedPref.getInstance().getUserObject();
                if (user.getMemberDetails() == null) {
                    user.setMemberDetails(new MemberDetails());
                }
                user.getMemberDetails().setIcon(icon);
                // The user is written back so later reads of SharedPref see the new icon.
                SharedPref.getInstance().setUserObject(user);

                Bitmap bp = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.placeholder);
                RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(MainActivity.this.getResources(), bp);
                dr.setCircular(true);

                notifyFragmentsDataChanged();
            }
        }

        // Only the data listener is told here, not the voucher count listener.
        private void notifyFragmentsDataChanged() {
            if (mOnDataChangedListener != null) {
                mOnDataChangedListener.dataChanged();
            }
        }
    };

    /**
     * Listens to the children of the member's "tcs" node. onChildAdded is empty, so the balance
     * already there when attaching is not copied. Only later changes to "currentBalance" reach the
     * cache.
     */
    private final ChildEventListener balanceListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            switch (dataSnapshot.getKey()) {
                case "currentBalance":
                    updateUserAndNotifyFragments(dataSnapshot);
                    break;
            }
        }

        // Stores a fresh tcs holding only the current balance, so any other tcs fields in the
        // cache are replaced by a new object's defaults. Any exception while reading the value,
        // such as a null value or a non-number like a string, leads to the catch branch. That
        // branch stores a balance of 0 and still notifies the listeners.
        private void updateUserAndNotifyFragments(DataSnapshot dataSnapshot) {
            try {
                User user = SharedPref.getInstance().getUserObject();
                tcs t = new tcs();
                // The database hands whole numbers back as Long and fractional ones as Double;
                // both are read as a Number.
                t.setCurrentBalance(((Number) dataSnapshot.getValue()).doubleValue());
                user.setTcs(t);
                SharedPref.getInstance().setUserObject(user);
                notifyFragmentsDataChanged();
            } catch (Exception e) {
                User user = SharedPref.getInstance().getUserObject();
                tcs t = new tcs();
                t.setCurrentBalance((double) 0);
                user.setTcs(t);
                SharedPref.getInstance().setUserObject(user);
                notifyFragmentsDataChanged();
            }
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
     * A value listener fires once with the current points_balance when attached and again on each
     * change.
     */
    private final ValueEventListener mPointsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The database returns whole numbers as Long. A missing node gives null, which
            // updatePointsBalance ignores and the dialog check skips.
            Long points = (Long) dataSnapshot.getValue();

            // The dialog check runs before updatePointsBalance because it compares the new value
            // with the cached old balance. If the order were swapped, the difference would be 0
            // and no dialog would show.
            if (mShouldShowCoinsDialogOnInitialization && mShouldShowCoinsDialog) {
                handlePointsReceivedDialog(points);
            }
            updatePointsBalance(points);

            mShouldShowCoinsDialogOnInitialization = true;
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.d("", "");
        }
    };

    /**
     * Listens to the children of the member's "Vouchers" node. The badge count becomes the number
     * of children of whichever voucher child was last added or changed, not a total. Example:
     * adding child A with 3 entries and then child B with 1 leaves the badge at 1.
     */
    private final ChildEventListener vouchersListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // Added events are filtered for null snapshots or values; the changed and removed
            // handlers below have no such check.
            if(dataSnapshot != null && dataSnapshot.getValue() != null) {
                Log.e(dataSnapshot.getKey(), dataSnapshot.getChildrenCount() + "");
                mBadgeCount = dataSnapshot.getChildrenCount();
                notifyFragmentsDataChanged();
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            Log.e(dataSnapshot.getKey(), dataSnapshot.getChildrenCount() + "");
            mBadgeCount = dataSnapshot.getChildrenCount();
            notifyFragmentsDataChanged();
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            Log.e(dataSnapshot.toString(), "count is 0");
            // Removing any one child sets the badge to 0, even if other voucher children remain.
            mBadgeCount = (long)0;
            notifyFragmentsDataChanged();
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * This activity gets its data straight from the database listeners, so it uses an empty
     * presenter.
     */
    @Override
    protected IPresenter createPresenter() {
        return new EmptyPresenter();
    }

    /**
     * Sets up the drawer, toolbar and rater, then picks the first fragment. With no cached user or
     * no cached member details, no start fragment is chosen here.
     */
    @Override
    void OnViewsInitialized() {
        // mOptions must be filled before handleMenu, because the adapter and the initial
        // setTitle(mOptions.get(0)) read it.
        mOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.drawableTitles)));
        handleToolbar();
        handleMenu();
        // Each call counts as one launch toward the rating dialog thresholds.
        handleAppRater();

        this.getSupportFragmentManager().addOnBackStackChangedListener(this);

        // A cached verified flag goes straight to the start fragment; otherwise the flag is read
        // from the database first.
        if (SharedPref.getInstance().getUserObject() != null && SharedPref.getInstance().getUserObject().getMemberDetails() != null) {
            MemberDetails m = SharedPref.getInstance().getUserObject().getMemberDetails();
            if (m.isVerified_phone_number()) {
                handleStartFragment(m.isVerified_phone_number(), false);
            } else {
                getVerifiedPhoneNumber();
            }
        }
    }

    /**
     * Reads memberDetails/verified_phone_number once for the current Firebase user, which must be
     * signed in. A missing value or a null Boolean opens the verify-number screen. A cancelled
     * read only turns loading off and opens no fragment.
     */
    private void getVerifiedPhoneNumber() {
        final DatabaseReference dbr = FirebaseDatabase.getInstance().getReference()
                .child("Members")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("memberDetails")
                .child("verified_phone_number");
        dbr.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dbr.removeEventListener(this);
                if (dataSnapshot.getValue() != null) {
                    Boolean verified = dataSnapshot.getValue(Boolean.class);
                    if (verified != null) {
                        handleStartFragment(verified, false);
                    } else {
                        handleStartFragment(false, false);
                    }
                } else {
                    handleStartFragment(false, false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dbr.removeEventListener(this);
                databaseError.toException().printStackTrace();
                setLoading(false);
            }
        });
    }

    /**
     * A null value is ignored, so a missing node leaves the cached balance as it was.
     */
    private void updatePointsBalance(Long points) {
        if (points != null) {
            User user = SharedPref.getInstance().getUserObject();
            user.setPoints_balance(points);
            SharedPref.getInstance().setUserObject(user);
            notifyFragmentsDataChanged();
        }
    }

    /**
     * Shows a dialog only for an increase over the cached balance. Example: cached 40 and new 43
     * gives 3, so the plural text shows "3". Cached 40 and new 41 uses the singular text. An equal
     * or lower value shows nothing, and so does a null cached or new balance.
     */
    private void handlePointsReceivedDialog(Long points) {
        User user = SharedPref.getInstance().getUserObject();
        if (user != null) {
            Long prevPointsBalance = user.getPoints_balance();

            if (prevPointsBalance != null && points != null && prevPointsBalance < points) {
                Long receivedPoints = points - prevPointsBalance;

                if (receivedPoints == 1) {
                    displayPointsReceivedDialog(App.getInstance().getString(R.string.update_point_balance_success_dialog_body));
                } else if (receivedPoints > 1) {
                    displayPointsReceivedDialog(App.getInstance().getString(R.string.update_points_balance_success_dialog_body, receivedPoints.toString()));
                }
            }
        }
    }

    /**
     * Shows the points dialog; its single button only dismisses it.
     */
    private void displayPointsReceivedDialog(String body) {
        showDialog(DialogFactory.createPointsReceivedDialog(body, new QRCodeScannedDialog.IOnClickListener() {
            @Override
            public void onClick(QRCodeScannedDialog dialog) {
                dialog.dismiss();
            }
        }));
    }

    /**
     * With the number verified, the home fragment is chosen with this priority: deep link, then
     * mMessageID, then mIntent. The deep-link path returns early, so the points dialog and the
     * welcome dialog are skipped there. Without verification, the verify fragment is shown with
     * this activity as its listener, and onNumberVerified comes back here.
     */
    private void handleStartFragment(boolean arePhoneNumbersVerified, boolean displayPointsReceivedDialog) {
        if (arePhoneNumbersVerified) {
            if (this.mDeepLink != null) {
                gotoFragment(HomeFragment_.builder().mDeepLink(this.mDeepLink).build(), false);
                // Handled once: an activity made again (a rotation) does not read the link again.
                getIntent().removeExtra(MainActivity_.M_DEEP_LINK_EXTRA);
                return;
            }
            if (mMessageID != null) {
                gotoFragment(HomeFragment_.builder().mNotificationIntent(mMessageID).build(), false);
            } else {
                gotoFragment(HomeFragment_.builder().mNotificationIntent(mIntent).build(), false);
            }

            if (displayPointsReceivedDialog) {
                // The whole cached balance is shown as the amount received, in the plural text.
                // Example: a balance of 25 shows "25".
                displayPointsReceivedDialog(App.getInstance().getString(R.string.update_points_balance_success_dialog_body, SharedPref.getInstance().getUserObject().getPoints_balance().toString()));
            }

            handleWelcomeDialog();
        } else {
            VerifyNumberFragment verifyNumberFragment = VerifyNumberFragment_.builder().build();
            verifyNumberFragment.setListener(this);
            gotoFragment(verifyNumberFragment, false);
        }
    }

    /**
     * Shows the welcome dialog at most once per calendar day by comparing yyyy/MM/dd strings in
     * the device's default time zone. Example: last seen at 23:50 and now 00:10 the next day gives
     * different strings, so it shows. After logOutUser stores 0, the stored day differs from
     * today, so it shows on the next start.
     */
    private void handleWelcomeDialog() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

        Long timeMillisNow = System.currentTimeMillis();

        if (!dateFormat.format(SharedPref.getInstance().getSeenWelcomePopupTime()).equals(dateFormat.format(timeMillisNow))) {
            // The seen time is recorded only on this branch. The checkIfUserHasDetails path shows
            // the dialog without recording it.
            if (SharedPref.getInstance().getUserObject() != null && SharedPref.getInstance().getUserObject().getMemberDetails() != null) {
                SharedPref.getInstance().setSeenWelcomePopupTime(timeMillisNow);
                showWelcomeDialog();
            } else {
                checkIfUserHasDetails();
            }
        }
    }

    /**
     * After OK dismisses the welcome dialog, the location permission is requested if needed. Any
     * exception while building or showing the dialog is printed and then ignored.
     */
    private void showWelcomeDialog() {

        String greeting = "Hi " + SharedPref.getInstance().getUserObject().getMemberDetails().getFirst_name() + ",";

        try {
            showDialog(DialogFactory.createWelcomeDialog(greeting, getDailyMessage(), getString(R.string.dialog_btn_oke),R.drawable.ladybug, new ConfirmDialog.IOnClickListener() {
                @Override
                public void onButtonClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                    showPermissionDialog();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Picks one of the four welcome texts at random on each call, not once per day. nextInt(4)
     * returns 0 to 3 to match the list size, so adding a text also means changing this bound.
     */
    private String getDailyMessage() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.dialog_welcome_body_var_1));
        list.add(getString(R.string.dialog_welcome_body_var_2));
        list.add(getString(R.string.dialog_welcome_body_var_3));
        list.add(getString(R.string.dialog_welcome_body_var_4));
        int position = new Random().nextInt(4);
        return list.get(position);
    }

    /**
     * Asks only when fine location is not yet granted. The asked flag is stored as soon as the
     * request is made, before the user answers.
     */
    private void showPermissionDialog() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
            SharedPref.getInstance().setLocationPermissionAsked(true);
        }
    }

    /**
     * Returns when there is no current user. Otherwise it fetches memberDetails once, copies the
     * email and details into the cached user, and then shows the welcome dialog. If the node is
     * empty, nothing is shown.
     */
    private void checkIfUserHasDetails() {
        if (UserManager.getInstance().getCurrentUser() == null) {
            return;
        }

        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }

        FirebaseDatabase.getInstance()
                .getReference()
                .child("Members")
                .child(UserManager.getInstance().getCurrentUser().getUid())
                .child("memberDetails")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            if (dataSnapshot.getValue() != null) {
                                MemberDetails m = dataSnapshot.getValue(MemberDetails.class);
                                User u = SharedPref.getInstance().getUserObject();
                                u.setEmail(m.getEmail());
                                u.setMemberDetails(m);
                                SharedPref.getInstance().setUserObject(u);
                                Log.e("", "");
                                showWelcomeDialog();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("", "");
                    }
                });
    }

    /**
     * Same refresh of the cached email and member details as checkIfUserHasDetails, without a
     * dialog. The current user must not be null because its uid is read directly.
     */
    public void getMemberDetails() {
        FirebaseDatabase.getInstance()
                .getReference()
                .child("Members")
                .child(UserManager.getInstance().getCurrentUser().getUid())
                .child("memberDetails")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            if (dataSnapshot.getValue() != null) {
                                MemberDetails m = dataSnapshot.getValue(MemberDetails.class);
                                User u = SharedPref.getInstance().getUserObject();
                                u.setEmail(m.getEmail());
                                u.setMemberDetails(m);
                                SharedPref.getInstance().setUserObject(u);
                                Log.e("", "");
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("", "");
                    }
                });
    }

    /**
     * Reads the keys under memberDetails/EULA as numbers and checks the entry with the highest
     * one. Keys are compared as Long, not as text. Example: keys "3", "12" and "7" give 12, while
     * a text comparison would pick "7". A non-numeric key makes Long.valueOf throw inside the
     * callback.
     */
    private void checkEULA(){
        // A new list on each call, so keys from an earlier resume do not build up.
        ids = new ArrayList<>();
        FirebaseDatabase.getInstance()
                .getReference()
                .child("Members")
                .child(UserManager.getInstance().getCurrentUser().getUid())
                .child("memberDetails")
                .child("EULA")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            for (DataSnapshot d : dataSnapshot.getChildren()) {
                                ids.add(Long.valueOf(d.getKey()));
                            }

                            Long max = Collections.max(ids);
                            checkLatestEULA(max);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }


    /**
     * Shows the EULA dialog only when the entry exists and its accepted flag is false. A missing
     * entry or an accepted one does nothing.
     */
    private void checkLatestEULA(Long eulaId){
        FirebaseDatabase.getInstance()
                .getReference()
                .child("Members")
                .child(UserManager.getInstance().getCurrentUser().getUid())
                .child("memberDetails")
                .child("EULA")
                .child(eulaId.toString())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        MemberDetailsEula eula = null;
                        if (dataSnapshot.getValue() != null) {
                            eula = dataSnapshot.getValue(MemberDetailsEula.class);
                        }

                        if(eula!= null && eula.isAccepted() == false){
                            showEulaChangedDialog().show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Builds the dialog without showing it; checkLatestEULA calls show(). Accept dismisses it and
     * sends the acceptEULA command with no callback. Decline signs the user out.
     */
    private Dialog showEulaChangedDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                alertDialogBuilder.setMessage("EULA EXPIRED")
                        .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                DataManager.getInstance().sendFireBaseCommand(
                                        FireBaseCommandManager.getInstance().acceptEULA(),
                                        null);
                            }
                        });
                    alertDialogBuilder.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    logOutUser();
                                }
                            });

        return alertDialogBuilder.create();
    }

    /**
     * Clears the local state before signing out. Registration is set false, the cached user set to
     * null, and the welcome time set to 0 so the welcome dialog shows on the next sign-in. The
     * remove-device command is sent before FirebaseAuth.signOut. The activity then finishes and
     * the setup screen starts.
     */
    private void logOutUser(){
        SharedPref.getInstance().setRegistered(false);
        SharedPref.getInstance().setUserObject(null);
        SharedPref.getInstance().setSeenWelcomePopupTime((long) 0);
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().removeDeviceCommand(), null);
        FirebaseAuth.getInstance().signOut();
        DataManager.reset();
        this.finish();
        SetupActivity_.intent(this).start();
    }

    /**
     * Shows the rating dialog when the launch count exactly equals the current limit. The limit is
     * 5, 10 or 20 after 0, 1 or 2 showings. Example: it shows at launch 5, the limit becomes 10
     * and it shows at 10, then at 20. After three showings the limit falls back to 5, which the
     * ever-growing count has already passed, so the equality test does not match again.
     */
    private void handleAppRater() {
        int dialogLimit = 5;
        SharedPref sharedPref = SharedPref.getInstance();
        int lastLaunch = sharedPref.getLastLaunchRater();
        // The stored count is increased and saved before the threshold test, so the first launch
        // is counted as 1.
        lastLaunch++;
        SharedPref.getInstance().setLastLaunchRater(lastLaunch);

        int amountDialogShowed = sharedPref.getAmountRaterDialogShow();
        switch (amountDialogShowed) {
            case 0:
                dialogLimit = 5;
                break;
            case 1:
                dialogLimit = 10;
                break;
            case 2:
                dialogLimit = 20;
                break;
        }

        if (lastLaunch == dialogLimit) {
            amountDialogShowed++;
            sharedPref.setAmountRaterDialogShow(amountDialogShowed);

            showFeedback1Dialog();
        }
    }

    /**
     * The top and middle buttons both lead to the step-two dialog; the bottom "not now" button
     * only dismisses.
     */
    private void showFeedback1Dialog() {
        showDialog(DialogFactory.createFeedbackStep1Dialog(getString(R.string.feedback), getString(R.string.is_this_app_usefull), getString(R.string.button_yes), getString(R.string.button_no), getString(R.string.not_now), new RatingTripleButtonDialog.ButtonClickListener() {
            @Override
            public void onTopButtonClicked(RatingTripleButtonDialog dialog) {
                dialog.dismiss();

                showFeedback2Dialog();
            }

            @Override
            public void onMiddleButtonClicked(RatingTripleButtonDialog dialog) {
                dialog.dismiss();

                showFeedback2Dialog();
            }

            @Override
            public void onBottomButtonClicked(RatingTripleButtonDialog dialog) {
                dialog.dismiss();
            }
        }));
    }

    /**
     * Yes opens the app's store listing, built from this package name, with an ACTION_VIEW intent;
     * No only dismisses.
     */
    private void showFeedback2Dialog() {
        showDialog(DialogFactory.createFeedbackStep2Dialog(getString(R.string.feedback), getString(R.string.would_you_review_playstore), getString(R.string.button_yes), getString(R.string.button_no), new RatingDoubleButtonDialog.ButtonClickListener() {
            @Override
            public void onTopButtonClicked(RatingDoubleButtonDialog dialog) {
                dialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }

            @Override
            public void onBottomButtonClicked(RatingDoubleButtonDialog dialog) {
                dialog.dismiss();
            }
        }));
    }

    public void showDrawerIcon() {
        ((ImageButton) mToolbar.findViewById(R.id.btn_navigation_drawer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
                hideSoftKeyboard();
            }
        });
    }

    /**
     * Sends taps through onBackPressed, so the leave dialog and any fragment interception apply
     * here too.
     */
    public void showBackButton() {
        ((ImageButton) mToolbar.findViewById(R.id.button_left_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                onBackPressed();
            }
        });
    }

    /**
     * Toggles the drawer: it closes an open one, or opens a closed one and hides the keyboard.
     */
    private void handleToolbar() {
        ((ImageButton) mToolbar.findViewById(R.id.btn_navigation_drawer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                    hideSoftKeyboard();
                }
            }
        });
    }

    /**
     * Returns nine icons whose order must match the drawableTitles array and the position switches
     * in handleMenu and onOptionClicked. Index 8 is the contact entry, which sends email instead
     * of opening a fragment.
     */
    private List<Drawable> initAllDrawables() {
        List<Drawable> drawables = new ArrayList<>();

        //Home
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_home, null);
        drawables.add(drawable);

        //Rewards
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_heart, null);
        drawables.add(drawable);

        //Scan
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_camera, null);
        drawables.add(drawable);

        //Pay
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_reward, null);
        drawables.add(drawable);

        //Profile
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_profile, null);
        drawables.add(drawable);

        //Specials
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_present, null);
        drawables.add(drawable);

        //Location
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_locations, null);
        drawables.add(drawable);

        //News
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_schedule, null);
        drawables.add(drawable);

        //Contact
        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.menu_message, null);
        drawables.add(drawable);

        return drawables;
    }

    /**
     * Reads the same array as mOptions again. Arrays.asList gives a fixed-size list.
     */
    private List<String> initAllDrawableTitles() {
        return Arrays.asList(getResources().getStringArray(R.array.drawableTitles));
    }

    /**
     * Builds the drawer list. The item click handler matches onOptionClicked position for
     * position, then selects entry 0 and sets its title.
     */
    private void handleMenu() {
        mMenuAdapter = new MenuAdapter(this, mOptions);
        mMenuAdapter.setDrawableIcons(initAllDrawables());
        mMenuAdapter.setDrawableTitles(initAllDrawableTitles());
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMenuAdapter.setViewSelected(position, true);
                // The title is set before the switch, so tapping the contact entry also changes
                // the title to its label.
                setTitle(mOptions.get(position));

                switch (position) {
                    case 0:
                        clearBackStack();
                        gotoFragment(HomeFragment_.builder().build(), false);
                        break;
                    case 1:
                        clearBackStack();
                        gotoFragment(RewardsFragment_.builder().build(), false);
                        break;
                    case 2:
                        clearBackStack();
                        gotoFragment(ScanFragment_.builder().build(), false);
                        break;
                    case 3:
                        clearBackStack();
                        gotoFragment(PayFragment_.builder().build(), false);
                        break;
                    case 4:
                        clearBackStack();
                        gotoFragment(ProfileFragment_.builder().build(), false);
                        break;
                    case 5:
                        clearBackStack();
                        gotoFragment(SpecialsFragment_.builder().build(), false);
                        break;
                    case 6:
                        clearBackStack();
                        gotoFragment(LocationsFragment_.builder().build(), false);
                        break;
                    case 7:
                        clearBackStack();
                        gotoFragment(NewsFeedIListFragment_.builder().build(), false);
                        break;
                    case 8:
                        onClickSendEmail();
                        break;
                    default:
                        break;
                }

                // Position 8 leaves the drawer open because it launches the email chooser instead
                // of changing the screen.
                if (position != 8)
                    drawerLayout.closeDrawer(Gravity.START);
            }
        });
        drawerList.setAdapter(mMenuAdapter);
        mMenuAdapter.setViewSelected(0, true);
        setTitle(mOptions.get(0));
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Header and footer clicks only log.
     */
    @Override
    public void onHeaderClicked() {
        Log.d("JOE", "JOE");

    }

    @Override
    public void onFooterClicked() {
        Log.d("JOE", "JOE");
    }

    /**
     * Each entry clears the back stack first, so the chosen screen replaces the whole stack.
     */
    @Override
    public void onOptionClicked(int position, Object o) {
        mMenuAdapter.setViewSelected(position, true);
        setTitle(mOptions.get(position));

        // These positions match handleMenu's click handler, initAllDrawables and the title array;
        // reordering the drawer means changing all four together.
        switch (position) {
            case 0:
                clearBackStack();
                gotoFragment(HomeFragment_.builder().build(), false);
                break;
            case 1:
                clearBackStack();
                gotoFragment(RewardsFragment_.builder().build(), false);
                break;
            case 2:
                clearBackStack();
                gotoFragment(ScanFragment_.builder().build(), false);
                break;
            case 3:
                clearBackStack();
                gotoFragment(PayFragment_.builder().build(), false);
                break;
            case 4:
                clearBackStack();
                gotoFragment(ProfileFragment_.builder().build(), false);
                break;
            case 5:
                clearBackStack();
                gotoFragment(SpecialsFragment_.builder().build(), false);
                break;
            case 6:
                clearBackStack();
                gotoFragment(LocationsFragment_.builder().build(), false);
                break;
            case 7:
                clearBackStack();
                gotoFragment(NewsFeedIListFragment_.builder().build(), false);
                break;
            case 8:
                onClickSendEmail();
                break;
            default:
                break;
        }

        if (position != 8)
            drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Opens a closed drawer; when it is already open it only logs and does not close it.
     */
    @Click(R.id.btn_navigation_drawer)
    void onNavButtonClick() {
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            Log.e(this.sTAG, "drawer open");
        } else {
            this.drawerLayout.openDrawer(Gravity.START);
        }
    }

    public DrawerLayout getDuoDrawerLayout() {
        return this.drawerLayout;
    }

    /**
     * Sends a support email whose body lists the Android release, the device model and name, an
     * app version value and the account email. Html.fromHtml turns each label into styled text,
     * and adding "" makes it a plain String. ACTION_SENDTO with a mailto address limits the
     * chooser to email apps. If no app resolves, no chooser opens, but the guard is still released
     * after 2000 ms.
     */
    private void onClickSendEmail() {
        if (makingIntent) {
            return;
        }

        makingIntent = true;
        // Stays empty when no user is signed in, so the mail line then has only the label.
        String userMail = "";
        if (UserManager.getInstance().getCurrentUser() != null) {
            userMail = UserManager.getInstance().getCurrentUser().getEmail();
        }
        String message = Html.fromHtml(getString(R.string.support_mail_email)) + "";
        message += "\n";
        message += "\n";
        message = message + Html.fromHtml(getString(R.string.support_mail_android_version)) + Build.VERSION.RELEASE;
        message = message + Html.fromHtml(getString(R.string.support_mail_device)) + Build.MODEL + " " + Build.DEVICE;
        message = message + Html.fromHtml(getString(R.string.support_mail_app_version)) + "9";
        message = message + Html.fromHtml(getString(R.string.support_mail_mail)) + " " + userMail;

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:support@shop.example"));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.location_mail_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.support_mail_intent_choose)), sEMAIL_REQUEST_CODE);
        }

        // The Handler uses the looper of the calling thread, here the UI thread, so the flag is
        // reset on that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                makingIntent = false;
            }
        }, 2000);
    }

    /**
     * Only forwards to super; the email request's result is not used here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These indices are set per fragment name and follow the drawer positions of handleMenu.
     * Names match exactly, including the trailing underscore in "ScanFragment_". An unknown name
     * changes nothing.
     */
    public void highlightNavMenu(String fragmentName) {
        switch (fragmentName) {
            case "VoucherFragment":
                mMenuAdapter.setViewSelected(4, true);

                break;
            case "BalanceFragment":
                mMenuAdapter.setViewSelected(5, true);

                break;
            case "HomeFragment":
                mMenuAdapter.setViewSelected(0, true);

                break;
            case "LocationsFragment":
                mMenuAdapter.setViewSelected(6, true);

                break;
            case "MapsFragment":
                mMenuAdapter.setViewSelected(6, true);

                break;
            case "NewsFeedIListFragment":
                mMenuAdapter.setViewSelected(7, true);

                break;
            case "RewardsFragment":
                mMenuAdapter.setViewSelected(1, true);

                break;
            case "ScanFragment_":
                mMenuAdapter.setViewSelected(2, true);

                break;
            case "SupportFragment":
                mMenuAdapter.setViewSelected(7, true);

                break;
            case "InformationFragment":
                mMenuAdapter.setViewSelected(8, true);

                break;
            // Recognized, but the selection is left as it was.
            case "VoucherDetailFragment":

                break;
        }
    }

    /**
     * Keeps the drawer closed against swipe gestures until unLockNavigationDrawer.
     */
    public void lockNavigationDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unLockNavigationDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * With an empty back stack, it asks before leaving: the left button ("no") dismisses, and the
     * right ("yes") finishes the activity. Otherwise a registered fragment listener decides:
     * trueBackPress true pops normally, and false hands the press to the fragment. Without a
     * listener the normal back handling runs.
     */
    public void onBackPressed() {
        if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showDialog(DialogFactory.createAreYouSureYouWantToLeaveDialog(getString(R.string.dialog_are_you_sure_you_want_to_leave_title), getString(R.string.button_no), getString(R.string.button_yes), new MyDoubleDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClick(MyDoubleDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(MyDoubleDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            }));

            return;
        }

        if (mFragmentBackPressListener != null) {
            if (mFragmentBackPressListener.trueBackPress()) {
                super.onBackPressed();
            } else {
                mFragmentBackPressListener.onBackPressedIntercepted();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Registered in OnViewsInitialized; it takes no action on stack changes.
     */
    @Override
    public void onBackStackChanged() {
    }

    /**
     * Builds references to four child nodes of Members/<uid> and attaches the listener held in
     * each field. A signed-in user is required. Because onPause removes these same objects, each
     * resume and pause pair leaves one set attached, not a growing number.
     */
    private void attachListenerOnUser() {
        dbrPointsBalance =
                FirebaseDatabase.getInstance()
                        .getReference()
                        .child("Members")
                        .child(UserManager.getInstance().getCurrentUser().getUid())
                        .child("points_balance");
        dbrMember =
                FirebaseDatabase.getInstance()
                        .getReference()
                        .child("Members")
                        .child(UserManager.getInstance().getCurrentUser().getUid())
                        .child("memberDetails");
        dbrBalance =
                FirebaseDatabase.getInstance()
                        .getReference()
                        .child("Members")
                        .child(UserManager.getInstance().getCurrentUser().getUid())
                        .child("tcs");
        dbrPendingVouchers =
                FirebaseDatabase.getInstance()
                        .getReference()
                        .child("Members")
                        .child(UserManager.getInstance().getCurrentUser().getUid())
                        .child("Vouchers");


        // The value listener fires at once with the current balance. The child listeners fire
        // onChildAdded for each existing child, which is how the icon and voucher badge are loaded
        // on resume.
        dbrPointsBalance.addValueEventListener(mPointsListener);
        dbrMember.addChildEventListener(mMemberDetailsListener);
        dbrBalance.addChildEventListener(balanceListener);
        dbrPendingVouchers.addChildEventListener(vouchersListener);
    }

    /**
     * Detaches all four listeners so no cache writes or fragment callbacks happen while paused.
     * The null checks cover a reference that was never assigned.
     */
    public void onPause() {
        super.onPause();
        if (dbrPointsBalance != null) {
            dbrPointsBalance.removeEventListener(mPointsListener);
        }
        if (dbrMember != null) {
            dbrMember.removeEventListener(mMemberDetailsListener);
        }
        if (dbrBalance != null) {
            dbrBalance.removeEventListener(balanceListener);
        }
        if (dbrPendingVouchers != null) {
            dbrPendingVouchers.removeEventListener(vouchersListener);
        }
    }

    /**
     * The EULA check runs on every resume, so an unaccepted latest entry can show its dialog each
     * time the screen returns.
     */
    public void onResume() {
        super.onResume();
        checkEULA();
        attachListenerOnUser();
    }

    /**
     * Called after the cached user changes because of points, icon or balance events, and after
     * voucher events.
     */
    public interface OnDataChangedListener {
        void dataChanged();
    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.mOnDataChangedListener = onDataChangedListener;
    }

    /**
     * Receives mBadgeCount, which is null before the first voucher event. It is also called when
     * only the points or balance changed.
     */
    public interface OnVoucherCountChangedListener {
        void voucherCountChanged(Long count);
    }

    public void setOnVoucherCountChangedListener(OnVoucherCountChangedListener onVoucherCountChangedListener){
        this.mOnVoucherCountChangedListener = onVoucherCountChangedListener;
    }

    /**
     * Returns null until a voucher child event has arrived since this activity was created.
     */
    public Long getVoucherCount(){
        return mBadgeCount;
    }

    public void setFragmentBackPressListener(fragmentBackPress fragmentBackPressListener) {
        mFragmentBackPressListener = fragmentBackPressListener;
    }

    /**
     * Called by VerifyNumberFragment through the listener set in handleStartFragment. It opens
     * home and shows the points dialog with the full balance, unless a deep link takes the
     * early-return path first.
     */
    @Override
    public void onNumberVerified() {
        handleStartFragment(true, true);
    }
}
