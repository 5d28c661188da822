/*
 * Feeds the home screen from Firebase and the device location. Stores under "stores" are read once
 * and kept only if they have a location-based image and a description. They are then sorted by
 * distance from the last known location, and the nearest one, or a placeholder, goes to the view;
 * after that a child listener reapplies the same steps to each changed store. Location callbacks
 * re-sort the stored list and update the shown store when a different one becomes nearest. The
 * member's in-app messages feed a news list sorted newest first; single messages and pending
 * vouchers are looked up by notification key, and gift-card QR codes are sent as commands.
 * initDbrs must run before the methods that use its references, and setActivity must run before
 * any location lookup or removeDbrs.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.LocationModel;
import nl.zalnefen.bagelsbeans.models.NewsFeedItem;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.models.StoreModel;
import nl.zalnefen.bagelsbeans.presenters.inter.IHomeView;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.ModelMapper;
import nl.zalnefen.bagelsbeans.utils.UserManager;

public class HomePresenter implements IPresenter, LocationListener {

    // Milliseconds since latest location update for it to be relevant.
    private static final long MAP_REFRESH_THRESHOLD = 5 * 60 * 1000;
    private static final String TAG = LocationListPresenter.class.getSimpleName();
    private final IHomeView mIHomeView;
    private DatabaseReference mStoreDbr;
    private DatabaseReference mNextStoreDbr;
    private DatabaseReference mNotificationVoucherDbr;
    private DatabaseReference mNotificationNewsFeedItem;
    private DatabaseReference mNewsFeedFromFireBaseDbr;
    /**
     * Holds the filtered, distance-sorted stores; index 0 is the store shown on the view. A full
     * load or a store change replaces the list, and location callbacks re-sort it in place.
     */
    private ArrayList<StoreModel> mStores = new ArrayList<>();
    // The instances that are attached, so removeDbrs removes these.
    private final ChildEventListener mNextStoreListener = nextStoreChangeListener();
    private final ValueEventListener mNewsFeedListener = newsFeedFromFirebaseListener();

    /**
     * Gates readGiftCardQr: results reach the view only while this is true. It is reset after one
     * reported outcome.
     */
    private boolean mReceivedGiftCard = false;
    private Activity mActivity;

    public HomePresenter(IHomeView view) {
        mIHomeView = view;
    }

    public void setReceivedGiftCard(boolean receivedGiftCard) {
        mReceivedGiftCard = receivedGiftCard;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void getAllNewsFeed() {
        getNewFeedFromFireBase();
    }

    /**
     * Needs a signed-in user, because the member paths are built from the current user's uid. The
     * two "stores" references point to the same node: one is used for the one-shot load and the
     * other for the change listener. The single news item reference is not set here but per key in
     * getNotificationNewsFeedItem.
     */
    public void initDbrs() {
        mStoreDbr = FirebaseDatabase.getInstance().getReference().child("stores");
        mNextStoreDbr = FirebaseDatabase.getInstance().getReference().child("stores");
        mNotificationVoucherDbr = FirebaseDatabase.getInstance().getReference()
                .child("Members")
                .child(UserManager.getInstance().getCurrentUser().getUid())
                .child("Vouchers")
                .child("Pending");
        mNewsFeedFromFireBaseDbr = FirebaseDatabase.getInstance().getReference().child("Members")
                .child(UserManager.getInstance().getCurrentUser().getUid())
                .child("inAppMessages");
    }

    /**
     * Needs initDbrs and setActivity to have run. The last step stops the location updates
     * registered in getLocationByProvider.
     */
    public void removeDbrs() {
        mStoreDbr.removeEventListener(storeValueEventListener());
        mNextStoreDbr.removeEventListener(mNextStoreListener);
        mNotificationVoucherDbr.removeEventListener(notificationVoucherListener());
        mNewsFeedFromFireBaseDbr.removeEventListener(mNewsFeedListener);
        ((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    public void getAllStores() {

        // One-shot read. Its listener starts the child listener only after the first load has
        // filled mStores.
        mStoreDbr.addListenerForSingleValueEvent(storeValueEventListener());
    }

    private void listenForNextChangeStore() {
        mNextStoreDbr.addChildEventListener(mNextStoreListener);
    }

    public void getNotificationVoucher(String key) {
        // Queries pending vouchers whose "Template/VoucherType" child equals the key. The listener
        // uses only the first match.
        mNotificationVoucherDbr
                .orderByChild("Template/VoucherType")
                .equalTo(key)
                .addListenerForSingleValueEvent(notificationVoucherListener());
    }

    public void getNotificationNewsFeedItem(String key) {
        // A new reference is built for each key. The listener removes itself after its first
        // callback, so each call acts once.
        mNotificationNewsFeedItem = FirebaseDatabase.getInstance().getReference()
                .child("Members")
                .child(UserManager.getInstance().getCurrentUser().getUid())
                .child("inAppMessages")
                .child(key);
        mNotificationNewsFeedItem
                .addValueEventListener(notificationNewsFeedItemListener());
    }

    private void getNewFeedFromFireBase() {
        // A persistent listener: every change re-parses the whole feed and pushes it, sorted, to
        // the view.
        mNewsFeedFromFireBaseDbr
                .addValueEventListener(mNewsFeedListener);
    }

    private ValueEventListener notificationNewsFeedItemListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    NewsFeedItem newsFeedItem = ModelMapper.parseNewsFeedItem(dataSnapshot);
                    // A message that fails to parse is dropped silently, and the listener is still
                    // removed below.
                    if(newsFeedItem != null) {
                        if (mIHomeView != null) {
                            mIHomeView.handleNewsfeedIntent(newsFeedItem);
                        }
                    }
                }
                // Although the listener was added with addValueEventListener, removing it after
                // the first callback makes it one-shot.
                mNotificationNewsFeedItem.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

    }

    /**
     * One-shot as well. Only the first parsed voucher is passed on to updateCanRedeem.
     */
    private ValueEventListener notificationVoucherListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    List<SpecialsModel> vouchers = ModelMapper.parseVouchers(dataSnapshot);

                    if (vouchers.get(0) != null) {
                        updateCanRedeem(vouchers.get(0));
                    }
                }
                mNotificationVoucherDbr.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
    }

    /**
     * AmountLeft is read once, so the voucher goes to the view once.
     */
    private void updateCanRedeem(final SpecialsModel special) {
        // Vouchers without a voucher type are dropped here and never reach the view.
        if (special != null && special.getVoucherType() != null) {
            FirebaseDatabase.getInstance().getReference()
                    .child("VoucherTypes")
                    .child(special.getVoucherType())
                    .child("AmountLeft")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshotAmount) {

                            if (dataSnapshotAmount != null && dataSnapshotAmount.getValue() != null) {
                                // Whole numbers in Firebase come back as Long, and this cast
                                // relies on that.
                                Long amountLeft = (Long) dataSnapshotAmount.getValue();

                                if (amountLeft != null ) {
                                    special.setAmountLeft( amountLeft);
                                } else {
                                    special.setAmountLeft( 0l);
                                }
                                // With AmountLeft present, a voucher is redeemable when stock
                                // remains and it has not expired, or when daysValid is -1 and it
                                // has not expired. For example, amountLeft 0, daysValid -1 and an
                                // expiry tomorrow give true; amountLeft 3 with an expiry yesterday
                                // gives false.
                                if (special.getAmountLeft() > 0 && special.getExpirationDate() > System.currentTimeMillis()) {
                                    special.setCanRedeem(true);
                                } else if(special.getDaysValid() == -1 && special.getExpirationDate() > System.currentTimeMillis()) {
                                    special.setCanRedeem(true);
                                } else {
                                    special.setCanRedeem(false);
                                }
                            } else {
                                // Without an AmountLeft value, only a voucher with daysValid -1
                                // and no expiration date is redeemable.
                                if (special.getDaysValid() == -1 && special.getExpirationDate() == null) {
                                    special.setCanRedeem(true);
                                } else {
                                    special.setCanRedeem(false);
                                }
                            }

                            // The view receives the voucher whatever the outcome, with canRedeem
                            // already set.
                            if (mIHomeView != null) {
                                mIHomeView.handleVoucherIntent(special);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            databaseError.toException().printStackTrace();
                        }
                    });
        }
    }

    private ValueEventListener newsFeedFromFirebaseListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    List<NewsFeedItem> newsFeedItems = ModelMapper.parseNewsFeedItems(dataSnapshot);
                    // sortItems sorts the list and then hands it to the view.
                    sortItems(newsFeedItems);
                }

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
    }

    /**
     * Only changes are handled. Added, removed and moved children are ignored. The changed child is
     * one store: it takes the place of its old version, and the same filter as the initial load
     * runs again.
     */
    private ChildEventListener nextStoreChangeListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null && dataSnapshot.getChildren() != null) {
                    ArrayList<StoreModel> stores = new ArrayList<>();
                    ArrayList<StoreModel> storesHolder = new ArrayList<>();
                    for (StoreModel store : mStores) {
                        // The changed child's key is matched against each store's group key.
                        // Matches are dropped and the new value is appended. For example, with
                        // stores keyed a, b, c and child b changed, the holder becomes a, c, b'.
                        if (!dataSnapshot.getKey().equals(store.getStoreGroupKey())) {
                            storesHolder.add(store);
                        }
                    }
                    // The new value is added before filtering, so an edited store that lost its
                    // image or description drops out.
                    storesHolder.add(dataSnapshot.getValue(StoreModel.class));

                    for (int i = 0; i < storesHolder.size(); i++) {
                        if (storesHolder.get(i).getLocationBasedImage() != null && storesHolder.get(i).getDescription() != null) {
                            stores.add(storesHolder.get(i));
                        }
                    }


                    // Sorting happens in place; the returned list is not used.
                    sortModelsOnDistance(stores);
                    mStores = stores;

                    // With no store to show, the placeholder is shown.
                    if (mIHomeView != null && stores.isEmpty()) {
                        mIHomeView.makeDummyItem();
                    } else if (mIHomeView != null) {
                        mIHomeView.setStoreItem(stores.get(0));
                    }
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
    }

    private ValueEventListener storeValueEventListener() {
        // Both lists belong to this listener instance. The listener removes itself after its first
        // call, so they are filled only once.
        final ArrayList<StoreModel> stores = new ArrayList<>();
        final ArrayList<StoreModel> storesHolder = new ArrayList<>();
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getChildren() != null) {

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        try {
                            // A child that fails to deserialize is logged and skipped, so one bad
                            // store does not stop the load.
                            StoreModel storeModel = snapshot.getValue(StoreModel.class);
                            storesHolder.add(storeModel);
                        } catch (Exception e) {
                            Log.e(TAG, ""+e);
                        }

                    }

                    for (int i = 0; i < storesHolder.size(); i++) {
                        if (storesHolder.get(i).getLocationBasedImage() != null && storesHolder.get(i).getDescription() != null) {
                            stores.add(storesHolder.get(i));
                        }
                    }


                    sortModelsOnDistance(stores);
                    mStores = stores;

                    // With no store to show, the placeholder is shown.
                    if (mIHomeView != null && stores.isEmpty()) {
                        mIHomeView.makeDummyItem();
                    } else if (mIHomeView != null) {
                        mIHomeView.setStoreItem(stores.get(0));
                    }

                    // The change listener is attached only after a load that had children.
                    listenForNextChangeStore();
                }
                // The listener removes itself even when the snapshot had no children, making this
                // read strictly one-shot.
                mStoreDbr.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read shows only a toast; mStores and the view stay as they were.
                Toast.makeText(mActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * With no location available, distances are not updated, and the sort uses whatever distance
     * each model already holds.
     */
    private List<StoreModel> sortModelsOnDistance(List<StoreModel> items) {

        Location location = getLastKnowLocation();
        if (location != null) {
            for (StoreModel storeModel : items) {
                storeModel.getLocation().setDistance(getDistance(location, storeModel.getLocation()));
            }
        }
        Collections.sort(items, new DistanceComparator());
        return items;
    }

    private double getDistance(Location myLocation, LocationModel storeModel) {

        Location storeLocation = new Location("store_position");
        // Coordinates are narrowed to float, which keeps about seven significant digits.
        storeLocation.setLatitude(storeModel.getLat().floatValue());
        storeLocation.setLongitude(storeModel.getLng().floatValue());
        // distanceTo returns metres, so the stored distance is in kilometres; 1500 m becomes 1.5.
        return myLocation.distanceTo(storeLocation) / 1000;
    }

    /**
     * Orders stores by ascending distance, so index 0 is the nearest.
     */
    public class DistanceComparator implements Comparator<StoreModel> {
        @Override
        public int compare(StoreModel l1, StoreModel l2) {
            Double o1 = l1.getLocation().getDistance();
            Double o2 = l2.getLocation().getDistance();
            if (o1.compareTo(o2) < 0) {
                return -1;
            } else if (o1.compareTo(o2) > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    private void sortItems(List<NewsFeedItem> items) {
        Collections.sort(items, new sortOnTime());
        if (mIHomeView != null) {
            mIHomeView.setNewsFeedItems(items);
        }
    }

    public class sortOnTime implements Comparator<NewsFeedItem> {
        @Override
        public int compare(NewsFeedItem l1, NewsFeedItem l2) {
            // Arguments are reversed, so a later sentAt comes first: an item sent at 200 is placed
            // before one sent at 100.
            return l2.getSentAt().compareTo(l1.getSentAt());
        }
    }

    class SortOnCreatedTime implements Comparator<SpecialsModel> {
        public int compare(SpecialsModel l1, SpecialsModel l2) {
            return l2.getCreated().compareTo(l1.getCreated());
        }// Descending order sort
         // it will arrange elements in descending order
    }





    /**
     * THE LOCATION FUNCTIONS BELOW
     */

    private Location getLastKnowLocation() {
        // If either fix is missing, the other is returned, or null if both are. With both present,
        // GPS wins if it is recent, then network if it is recent, else whichever is newer. For
        // example, with now 1,000,000 ms the cutoff is 700,000; GPS at 600,000 and network at
        // 800,000 return network.
        Location gps = getLocationByProvider(LocationManager.GPS_PROVIDER);
        Location network = getLocationByProvider(LocationManager.NETWORK_PROVIDER);

        if(gps == null) {
            Log.d(TAG, "No GPS Location available.");
            return network;
        }
        if(network == null) {
            Log.d(TAG, "No Network Location available");
            return gps;
        }

        long outdated = System.currentTimeMillis() - MAP_REFRESH_THRESHOLD;
        boolean gpsIsOutDated = gps.getTime() < outdated;
        boolean networkIsOutDated = network.getTime() < outdated;

        if(!gpsIsOutDated) {
            Log.d(TAG, "Returning current GPS Location");
            return gps;
        }

        if(!networkIsOutDated) {
            Log.d(TAG, "GPS is old, Network is current, returning network");
            return network;
        }

        if(gps.getTime() > network.getTime()) {
            Log.d(TAG, "Both are old, returning gps(newer)");
            return gps;
        } else {
            Log.d(TAG, "Both are old, returning network(newer)");
            return network;
        }
    }

    private Location getLocationByProvider(String provider) {
        Location location = null;
        if (mActivity != null) {
            if (mActivity.getSystemService(Context.LOCATION_SERVICE) != null) {
                LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                try {
                    if (locationManager.isProviderEnabled(provider)) {
                        // Returns null only when both fine and coarse permission are missing;
                        // either one is enough.
                        if (ActivityCompat.checkSelfPermission(mActivity.getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity.getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return null;
                        } else {
                            // Each lookup also (re)registers this presenter for updates from the
                            // provider, so sorting stores keeps location callbacks coming.
                            location = locationManager.getLastKnownLocation(provider);
                            // Updates come at most every 10000 ms and after at least 1000 m of
                            // movement, and arrive in onLocationChanged.
                            locationManager.requestLocationUpdates(
                                provider,
                                10000,
                                (float) 1000.0,
                                this);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // On IllegalArgumentException, location stays null and the provider is treated
                    // as having no fix.
                    e.printStackTrace();
                }
            } else {
                location = getLastKnowLocation();
            }
        }
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Without loaded stores there is nothing to re-sort or show.
        if (mStores.isEmpty()) {
            return;
        }
        // The old nearest store is kept before the re-sort. Its distance is updated too, so the
        // check compares the new first store with the old one. If A was nearest and is now 2.3 km
        // away while B is 1.1 km, the gap exceeds 0.00001 km and B is shown. If the same store
        // stays first, the gap is 0 and nothing is sent.
        StoreModel model = mStores.get(0);
        sortModelsOnDistance(mStores);
        if (Math.abs(mStores.get(0).getLocation().getDistance() - model.getLocation().getDistance()) > 0.00001) {
            if (mIHomeView != null) {
                mIHomeView.setStoreItem(mStores.get(0));
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // A newly enabled provider may give a fix, so the stores are re-sorted and the nearest is
        // shown.
        sortModelsOnDistance(mStores);
        if (mIHomeView != null && !mStores.isEmpty()) {
            mIHomeView.setStoreItem(mStores.get(0));
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Disabling any one provider shows the placeholder, even if the other provider still
        // works.
        if (mIHomeView != null) {
            mIHomeView.makeDummyItem();
        }
    }


    /**
     * The outcome reaches the view only while mReceivedGiftCard is true. Success resets the flag.
     * An error resets it only when its "error" text contains "Charge has already been claimed";
     * other errors leave it set.
     */
    public void readGiftCardQr(final String code) {
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().scanQRCommand(code), new DataManager.FireBaseCommandListener() {
            @Override
            public void onSuccess(DataSnapshot dataSnapshot) {
                if (mReceivedGiftCard) {
                    Log.d("GIFT CARD", "SUCCESS " + hashCode());
                    if (mIHomeView != null) {
                        mIHomeView.onGiftCardReceived();
                    }
                    mReceivedGiftCard = false;
                }
            }

            @Override
            public void onError(DataSnapshot dataSnapshot) {
                if (mReceivedGiftCard) {
                    Log.d("GIFT CARD", "ERROR");
                    if (dataSnapshot.getValue() != null) {
                        // The error reply is cast to a map of strings and must hold an "error"
                        // entry.
                        HashMap<String, String> value = (HashMap<String, String>) dataSnapshot.getValue();
                        if (value != null && value.get("error").contains("Charge has already been claimed")) {
                            if (mIHomeView != null) {
                                mIHomeView.onGiftCardFailed();
                            }
                            mReceivedGiftCard = false;
                        }
                    }

                }
            }
        });
    }
}
