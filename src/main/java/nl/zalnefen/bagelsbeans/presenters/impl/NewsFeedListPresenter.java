/*
 * Keeps the view's news feed and its nearest-store card up to date for the signed-in member.
 * getAllNewsFeed listens to the member's inAppMessages node, and each added or changed child
 * triggers a full re-read that reaches the view sorted newest first. getAllStores loads the stores
 * once, keeps those with an image and a description, sorts them by distance from the device's last
 * known location and shows the closest. As a LocationListener, the presenter re-sorts mStores and
 * refreshes the card when location events arrive. Location lookups return null until setActivity
 * has been called.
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
import java.util.List;

import nl.zalnefen.bagelsbeans.models.LocationModel;
import nl.zalnefen.bagelsbeans.models.NewsFeedItem;
import nl.zalnefen.bagelsbeans.models.StoreModel;
import nl.zalnefen.bagelsbeans.presenters.inter.INewsFeedView;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.utils.ModelMapper;
import nl.zalnefen.bagelsbeans.utils.UserManager;

public class NewsFeedListPresenter implements IPresenter, LocationListener {
    private static final String TAG = LocationListPresenter.class.getSimpleName();
    // the view
    private final INewsFeedView mINewsFeedView;
    /**
     * Fixed at construction to the signed-in member's inAppMessages node, so a user must be signed
     * in when the presenter is created.
     */
    private final DatabaseReference db;
    private Activity mActivity;
    /**
     * The last filtered, distance-sorted list from getAllStores. Location callbacks re-sort and
     * re-show from it, and it stays empty until the first load completes.
     */
    private ArrayList<StoreModel> mStores = new ArrayList<>();
    /**
     * 1000 × 60 × 5 = 300000 ms. getLastKnowLocation treats a provider fix older than this as old.
     */
    private final static long MAP_REFRESH_THRESHOLD = 1000 * 60 * 5; /* 5 minutes */


    public NewsFeedListPresenter(INewsFeedView view) {
        this.mINewsFeedView = view;
        db = FirebaseDatabase.getInstance()
                .getReference()
                .child("Members")
                .child(UserManager.getInstance().getCurrentUser().getUid())
                .child("inAppMessages");
    }


    public void getAllNewsFeed() {
        // Each added or changed child reloads the whole node rather than applying just that child.
        // On attach, one onChildAdded fires per existing child, so N existing messages cause N
        // full reads. Removals trigger no reload.
        db.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                getData();
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                getData();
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

    private void getData() {
        db.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // ModelMapper turns the snapshot into items; sortItems copies this list before
                // sorting it.
                List<NewsFeedItem> list = ModelMapper.parseNewsFeedItems(dataSnapshot);
                sortItems(list);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("", "");
            }
        });
    }

    private void sortItems(List<NewsFeedItem> items) {
        // Sorts a copy, so the view receives a new list ordered by sortOnTime.
        ArrayList<NewsFeedItem> sortedItems = new ArrayList<>(items);
        Collections.sort(sortedItems, new sortOnTime());
        mINewsFeedView.setNewsFeedItems(sortedItems);
    }


    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void getAllStores() {

        // Ends up holding only those entries from storeList that have both a location-based image
        // and a description.
        final ArrayList<StoreModel> stores = new ArrayList<>();
        final ArrayList<StoreModel> storeList = new ArrayList<>();


        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        db.child("stores").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Children that fail to map are logged and skipped, as in LocationListPresenter.
                for (DataSnapshot child : snapshot.getChildren()) {
                    try {
                        StoreModel store = child.getValue(StoreModel.class);
                        storeList.add(store);
                    } catch (Exception e) {
                        Log.e(TAG, "" + e);
                    }
                }
                for (int i = 0; i < storeList.size(); i++) {
                    // Stores missing an image or a description are dropped and never reach the
                    // card.
                    if ((storeList.get(i).getLocationBasedImage() != null) && storeList.get(i).getDescription() != null) {
                        stores.add(storeList.get(i));
                    }
                }
                // Sorts in place and the return value is unused, so stores itself becomes the
                // sorted list.
                sortModelsOnDistance(stores);
                // Replaces the shared list, so later location callbacks re-sort this one.
                mStores = stores;
                // Without such a store the card shows the placeholder.
                if (stores.isEmpty()) {
                    mINewsFeedView.makeDummyItem();
                } else {
                    // After the sort, the first entry has the smallest distance value currently
                    // set on the stores.
                    mINewsFeedView.setStoreItem(stores.get(0));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(mActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Newest first: comparing o2 to o1 makes a later sentAt sort earlier.
     */
    public class sortOnTime implements Comparator<NewsFeedItem> {
        @Override
        public int compare(NewsFeedItem o1, NewsFeedItem o2) {
            return o2.getSentAt().compareTo(o1.getSentAt());

        }
    }


    /**
     * Ascending by the distance already stored on each location, so the nearest store comes first.
     * It does not compute distances itself.
     */
    public class DistanceComparator implements Comparator<StoreModel>
    {

        @Override
        public int compare(StoreModel o1, StoreModel o2)
        {
            Double val1 = o1.getLocation().getDistance();
            Double val2 = o2.getLocation().getDistance();
            if (val1.compareTo(val2) < 0)
            {
                return -1;
            }else if(val1.compareTo(val2) > 0){
                return 1;
            } else{
                return 0;
            }
        }
    }

    /**
     * Straight-line distance in kilometres: distanceTo returns metres and dividing by 1000 turns
     * 2500 m into 2.5. Latitude and longitude pass through float before they are set.
     */
    private double getDistance(Location lastLocation, LocationModel location) {
        Location storePostion = new Location("store_position");
        storePostion.setLatitude(location.getLat().floatValue());
        storePostion.setLongitude(location.getLng().floatValue());
        return lastLocation.distanceTo(storePostion) / 1000;

    }

    /**
     * With only one fix available, returns that one. With both, prefers GPS if it is newer than
     * MAP_REFRESH_THRESHOLD, then a recent network fix, then whichever is newer. For example, GPS
     * 10 minutes old and network 2 minutes old returns the network fix. Returns null if neither
     * provider gives a fix.
     */
    private Location getLastKnowLocation() {
        Location gpslocation = getLocationByProvider(LocationManager.GPS_PROVIDER);
        Location networkLocation = getLocationByProvider(LocationManager.NETWORK_PROVIDER);
        // if we have only one location available, the choice is easy
        if (gpslocation == null) {
            Log.d(TAG, "No GPS Location available.");
            return networkLocation;
        }
        if (networkLocation == null) {
            Log.d(TAG, "No Network Location available");
            return gpslocation;
        }
        // a locationupdate is considered 'old' if its older than the configured
        // update interval. this means, we didn't get a
        // update from this provider since the last check
        long old = System.currentTimeMillis() - MAP_REFRESH_THRESHOLD;
        boolean gpsIsOld = (gpslocation.getTime() < old);
        boolean networkIsOld = (networkLocation.getTime() < old);
        // gps is current and available, gps is better than network
        if (!gpsIsOld) {
            Log.d(TAG, "Returning current GPS Location");
            return gpslocation;
        }
        // gps is old, we can't trust it. use network location
        if (!networkIsOld) {
            Log.d(TAG, "GPS is old, Network is current, returning network");
            return networkLocation;
        }
        // both are old return the newer of those two
        if (gpslocation.getTime() > networkLocation.getTime()) {
            Log.d(TAG, "Both are old, returning gps(newer)");
            return gpslocation;
        } else {
            Log.d(TAG, "Both are old, returning network(newer)");
            return networkLocation;
        }

    }

    /**
     * Returns null when mActivity is unset, the provider is disabled or rejected with
     * IllegalArgumentException, or neither location permission is granted. Otherwise it returns
     * the last known fix, which may be null, and registers this presenter for updates every 10
     * seconds or 1000 metres.
     */
    private Location getLocationByProvider(String provider) {
        Location location = null;
        if (mActivity != null) {
            if (mActivity.getSystemService(Context.LOCATION_SERVICE) != null) {

                LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                try {
                    if (locationManager.isProviderEnabled(provider)) {
                        // Either fine or coarse permission is enough to go on; only when both are
                        // missing does this return null.
                        if (ActivityCompat.checkSelfPermission(mActivity.getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity.getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return null;
                        } else {
                            location = locationManager.getLastKnownLocation(provider);
                            // Registers the presenter, so later fixes reach onLocationChanged and
                            // provider changes reach onProviderEnabled and onProviderDisabled.
                            locationManager.requestLocationUpdates(provider, 10000, 1000, this);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                location = getLastKnowLocation();
            }
        }
        return location;

    }

    /**
     * Without a location the distances keep their previous values and the list is sorted on those.
     * Sorts in place and returns the same list.
     */
    private List<StoreModel> sortModelsOnDistance(List<StoreModel> totalLocations) {
        Location lastLocation = getLastKnowLocation();
        if (lastLocation != null) {
            for (StoreModel locationSearch : totalLocations) {
                locationSearch.getLocation().setDistance(getDistance(lastLocation, locationSearch.getLocation()));
            }
        }
        Collections.sort(totalLocations, new DistanceComparator());
        return totalLocations;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Recomputes distances from a fresh last-known-location lookup rather than from the passed
        // location, then shows the new nearest store.
        sortModelsOnDistance(mStores);
        if (!mStores.isEmpty()) {
            mINewsFeedView.setStoreItem(mStores.get(0));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // A newly enabled provider may supply a fix, so distances are recomputed and the nearest
        // store is shown again.
        sortModelsOnDistance(mStores);
        if (!mStores.isEmpty()) {
            mINewsFeedView.setStoreItem(mStores.get(0));
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Turning off either provider replaces the card with the placeholder, even if the other
        // provider still works.
        mINewsFeedView.makeDummyItem();
    }
}
