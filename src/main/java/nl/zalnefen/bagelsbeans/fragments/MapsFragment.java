/*
 * Shows stores as clustered markers on a Google map, with a search box that filters them and fits
 * the camera to what is left. The presenter is asked for stores on every resume and answers
 * through onStoresGathered, which fills mAllStores and its filtered copy mMapItems. The map loads
 * asynchronously, so setMapItems does nothing until onMapReady has created the cluster manager;
 * onMapReady then clusters whatever stores are already there. Text changes run filter, which
 * rebuilds the dropdown adapter and re-clusters the markers. A one-shot location request runs only
 * when no fix from the last five minutes is known.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.adapters.LocationDropDownAdapter;
import nl.zalnefen.bagelsbeans.adapters.MapInfoWindowAdapter;
import nl.zalnefen.bagelsbeans.interfaces.MapView;
import nl.zalnefen.bagelsbeans.interfaces.locationItemClicked;
import nl.zalnefen.bagelsbeans.models.LocationClusterItemModel;
import nl.zalnefen.bagelsbeans.models.StoreModel;
import nl.zalnefen.bagelsbeans.presenters.impl.LocationListPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.ILocationListView;
import nl.zalnefen.bagelsbeans.transforms.MapClusterRenderer;
import nl.zalnefen.bagelsbeans.widgets.CustomAutoCompleteView;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_maps)
public class MapsFragment extends BaseFragment<LocationListPresenter> implements OnMapReadyCallback, locationItemClicked, LocationListener, MapView, View.OnClickListener, ILocationListView, ClusterManager.OnClusterClickListener<LocationClusterItemModel>, ClusterManager.OnClusterItemInfoWindowClickListener<LocationClusterItemModel> {
    /**
     * Also passed to highlightNavMenu as this screen's identifier.
     */
    private static final String TAG = MapsFragment.class.getSimpleName();

    /**
     * A fix counts as recent when its time lies within this window of now; for example, one taken
     * 2 minutes ago passes and one taken 6 minutes ago does not.
     */
    private static final int MAP_REFRESH_THRESHOLD = 1000 * 60 * 5; // 5 minutes in milliseconds
    private static final float ZOOM_WITH_CURRENT_LOCATION = 9;
    /**
     * Pixel padding kept between the fitted bounds and the map edge in newLatLngBounds.
     */
    private static final int ZOOM_PADDING = 200;

    @ViewById(R.id.mapFragmentContainer)
    ViewGroup mMapContainer;
    @ViewById(R.id.progressBar)
    ProgressBar progressBar;
    @ViewById(R.id.searchAutoCompleteText)
    CustomAutoCompleteView mAutoCompleteView;
    @ViewById(R.id.searchAutoCompleteText_layout)
    FrameLayout mSearchBarLayout;
    @ViewById(R.id.searchAutoCompleteText_image)
    ImageView mSearchIcon;
    @ViewById(R.id.mapContainer)
    ViewGroup mapContainer;

    private GoogleMap googleMap;


    private LocationManager mLocationManager;
    private ClusterManager<LocationClusterItemModel> mClusterManager;
    /**
     * Stores currently matching the search; a separate list from mAllStores, so clearing it in
     * filter leaves the full set intact. It stays null until the first onStoresGathered.
     */
    private List<LocationClusterItemModel> mMapItems;
    /**
     * Every store from the last presenter result, the source that filter selects from.
     */
    private List<LocationClusterItemModel> mAllStores;
    LocationDropDownAdapter mAdapter;

    /**
     * Places a new SupportMapFragment in the child container, so the map's lifecycle follows this
     * fragment's view.
     */
    private void addMapFragment() {
        SupportMapFragment mapFragment = new SupportMapFragment();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.mapFragmentContainer, mapFragment);
        // This commit goes through even after state has been saved, where a plain commit would
        // throw.
        ft.commitAllowingStateLoss();
        // onMapReady runs later. Until then googleMap and mClusterManager are null, so setMapItems
        // has no effect; onMapReady clusters the stores that have arrived by then.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void OnViewsInitialized() {
        addMapFragment();
        handleToolbar();
        // Text and hint are upper-cased in code rather than taken as written in the layout.
        if (mAutoCompleteView.getText() != null) {
            mAutoCompleteView.setText(mAutoCompleteView.getText().toString().toUpperCase());
        }
        if (mAutoCompleteView.getHint() != null) {
            mAutoCompleteView.setHint(mAutoCompleteView.getHint().toString().toUpperCase());
        }
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        // One listener serves both fades. At the end of either fade the icon is shown or hidden by
        // the current focus, so the icon ends up matching the focus even if focus changes
        // mid-animation.
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A fade can end after onDestroyView has cleared the views.
                if (mAutoCompleteView == null)
                    return;
                if (mAutoCompleteView.hasFocus()) {
                    mSearchIcon.setVisibility(View.INVISIBLE);
                } else {
                    mSearchIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        fadeInAnimation.setAnimationListener(listener);
        fadeOutAnimation.setAnimationListener(listener);

        // Touches anywhere on the search bar frame are forwarded to the text field, so tapping
        // around the icon still focuses the input.
        mSearchBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mAutoCompleteView.dispatchTouchEvent(motionEvent);
            }
        });

        mAutoCompleteView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (mSearchIcon != null) {
                    if (hasFocus) {
                        mSearchIcon.startAnimation(fadeOutAnimation);

                    } else {

                        mSearchIcon.startAnimation(fadeInAnimation);
                    }
                }
            }
        });

    }

    @Override
    LocationListPresenter createPresenter() {
        return new LocationListPresenter(this);
    }

    @Override
    public void onStoresGathered(List<StoreModel> result) {
        List<LocationClusterItemModel> items = new ArrayList<>();
        for (StoreModel storeModel : result) {
            // The first constructor argument is passed as null.
            items.add(new LocationClusterItemModel(null, storeModel));
        }
        // Called before mMapItems is reassigned; when the map is not ready it does nothing, and
        // onMapReady picks up the lists built below.
        setMapItems(items);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // New lists replace the old ones, so a reload also discards any earlier filtered state.
        mAllStores = new ArrayList<>();
        mMapItems = new ArrayList<>();
        mAllStores.addAll(items);
        mMapItems.addAll(items);
        // Without a view the adapter is skipped; filter creates a fresh one on the next text
        // change.
        if (getView() != null) {
            initAdapter();
        }

    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setMapItems(List<LocationClusterItemModel> mapItems) {
        if (mClusterManager != null) {
            mClusterManager.clearItems();
            mClusterManager.addItems(mapItems);
            mClusterManager.cluster();
            doAvgZoomLatLng(mapItems);
        }
    }

    /**
     * Case-insensitive substring match on city or street. Empty text restores every store. The
     * dropdown adapter is rebuilt and, once the map is ready, the markers re-clustered to the
     * matches, and the camera refits to them.
     */
    private void filter(String text) {
        // Only the query is lowered here; each city and street is lowered per comparison. For
        // example, "UT" becomes "ut" and matches a city "Utrecht" or any street containing "ut".
        text = text.toLowerCase();
        // Null until the first store list arrives, so typing earlier changes nothing.
        if (mMapItems != null) {
            mMapItems.clear();
            if (text.length() == 0) {
                mMapItems.addAll(mAllStores);
            } else {

                for (LocationClusterItemModel clusterItemModel : mAllStores) {
                    if (clusterItemModel.getStoreModel().getLocation().getCity().toLowerCase().contains(text) || clusterItemModel.getStoreModel().getLocation().getStreet().toLowerCase().contains(text)) {
                        mMapItems.add(clusterItemModel);
                    }
                }
            }
            // A new adapter is built on each change, bound to the just-refilled mMapItems.
            mAdapter = new LocationDropDownAdapter(getContext(), R.layout.location_adapter_layout, mMapItems, this);
            mAutoCompleteView.setAdapter(mAdapter);
            setMapItems(mMapItems);

        }
    }


    private void initAdapter() {
        // With a threshold of 1 the dropdown opens after the first typed character.
        mAutoCompleteView.setThreshold(1);
        mAdapter = new LocationDropDownAdapter(getContext(), R.layout.location_adapter_layout, mMapItems, this);
        mAutoCompleteView.setAdapter(mAdapter);
    }

    @AfterTextChange(R.id.searchAutoCompleteText)
    void onSearchTextChanged(TextView searchView) {
        filter(searchView.getText().toString());
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).highlightNavMenu(TAG);

        ((MainActivity) getActivity()).lockNavigationDrawer();
        // Stores are reloaded on every resume, not only the first, and arrive in onStoresGathered.
        mPresenter.getLocations();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        setUpMap();
        // setUpCluster must follow the googleMap assignment, since the cluster manager and
        // renderer are built on it.
        setUpCluster();
        // Stores that arrived before the map was ready are clustered now.
        if (mMapItems != null) {
            setMapItems(mMapItems);
        }

    }

    private void setUpMap() {
        // Without fine or coarse location permission the method returns here. That skips the
        // my-location layer, the zoom-control and toolbar settings and the camera move, and leaves
        // mLocationManager null.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);



        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        Location currentLocation = getLastKnowLocation();
        // A fix newer than MAP_REFRESH_THRESHOLD moves the camera at once at zoom 9. Otherwise one
        // update is requested and ended by onLocationChanged.
        if (currentLocation != null && currentLocation.getTime() > Calendar.getInstance().getTimeInMillis() - MAP_REFRESH_THRESHOLD) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), ZOOM_WITH_CURRENT_LOCATION));  // recent location known, move the camera there directly
        } else {
            // GPS is preferred when enabled; otherwise the network provider is asked without
            // checking whether it is enabled.
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            } else {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
        }

    }

    @Override
    protected void handleToolbar() {

        setTitle(R.string.menu_locations);
        setMenuHamburgerButtonVisible();
        setTitleVisible();
        setRightButtonDrawable(R.drawable.ic_map_icon, false);
        ((MainActivity) getActivity()).getToolbar().findViewById(R.id.button_right).setOnClickListener(this);
    }

    private void setUpCluster() {
        // Initialize the manager with the context and the map.
        mClusterManager = new ClusterManager<>(getActivity(), googleMap);
        // The same renderer is shared with the info-window adapter below, which receives it as a
        // constructor argument.
        MapClusterRenderer renderer = new MapClusterRenderer(getContext(),googleMap,mClusterManager);
        // Point the map's listeners at the listeners implemented by the cluster manager.
        mClusterManager.setRenderer(renderer);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setOnMarkerClickListener(mClusterManager);
        googleMap.setOnCameraChangeListener(mClusterManager);
        // Info-window clicks reach the cluster manager, which calls onClusterItemInfoWindowClick
        // for single-store markers.
        googleMap.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        googleMap.setOnMarkerClickListener(mClusterManager);
        googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(getActivity(), renderer));
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });
    }

    @Override
    public boolean onClusterClick(Cluster<LocationClusterItemModel> cluster) {
        // Zooms two levels in on the cluster centre and rounds down over 300 ms; for example, zoom
        // 9.6 becomes floor(11.6) = 11.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(googleMap.getCameraPosition().zoom + 2)), 300, null);
        // Returning true marks the click as handled, so the map's default marker behaviour does
        // not run for clusters.
        return true;
    }


    private void doAvgZoomLatLng(@Nullable List<LocationClusterItemModel> locationsList) { //Zooms the camera to fit all given locations
        if (locationsList != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int amount = 0; //to check if anything is actually there to avoid crash :D
            for (LocationClusterItemModel location : locationsList) {
                builder.include(location.getPosition());
                amount++;
            }
            // LatLngBounds.Builder.build throws on an empty builder, so an empty list leaves the
            // camera as it is.
            if (amount != 0) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), ZOOM_PADDING)); // does the animation.
            }
        }

    }

    private void showLatLng(LocationClusterItemModel... locations) { //Zooms the camera to fit the given locations
        // Fits the camera to the given stores; OnClicked calls it with a single store.
        if (locations != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int amount = 0; //to check if anything is actually there to avoid crash :D
            for (LocationClusterItemModel location : locations) {
                builder.include(location.getPosition());
                amount++;
            }
            if (amount != 0) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), ZOOM_PADDING)); // does the animation.
            }
        }
    }

    /**
     * Takes the last known fix from both GPS and network providers. If one is missing, the other
     * is returned, which may itself be null. Otherwise it prefers a recent GPS fix, then a recent
     * network fix, then whichever is newer. For example, GPS 10 minutes old and network 3 minutes
     * old gives network; at 10 and 8 minutes both are old and network, the newer, wins.
     */
    private Location getLastKnowLocation() {

        Location net_loc = null, gps_loc = null, finalLoc = null;

        // A combination of the 2 locations
        gps_loc = getLocationByProvider(LocationManager.GPS_PROVIDER);
        net_loc = getLocationByProvider(LocationManager.NETWORK_PROVIDER);
        if (gps_loc == null) {
            Log.e(TAG, "No GPS Location available.");
            return net_loc;
        }
        if (net_loc == null) {
            Log.e(TAG, "No Network Location available");
            return gps_loc;
        }
        boolean isGPSLocationOld, isNetworkLocationOld;
        // Cut-off time: fixes older than this are stale.
        long diff = System.currentTimeMillis() - MAP_REFRESH_THRESHOLD;
        isGPSLocationOld = gps_loc.getTime() < diff;
        isNetworkLocationOld = net_loc.getTime() < diff;
        if (!isGPSLocationOld) {
            Log.e(TAG, "Returning current GPS Location");
            finalLoc = gps_loc;
        } else if (!isNetworkLocationOld) {
            Log.e(TAG, "GPS is old, Network is current, returning network");
            finalLoc = net_loc;
        } else if (gps_loc.getTime() > net_loc.getTime()) {
            Log.e(TAG, "Both are old, returning gps(newer)");
            finalLoc = gps_loc;
        } else {
            Log.e(TAG, "Both are old, returning network(newer)");
            finalLoc = net_loc;
        }

        return finalLoc;
    }

    /**
     * Returns null when the provider is disabled or neither location permission is granted.
     */
    private Location getLocationByProvider(String provider) {
        Location location = null;
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            if (locationManager.isProviderEnabled(provider)) {
                // check permission
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                location = locationManager.getLastKnownLocation(provider);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // An IllegalArgumentException from the provider lookup is printed and rethrown as a
            // new one without the original message.
            throw new IllegalArgumentException();
        }
        return location;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The updates setUpMap asks for stop at the first fix; a screen left before then stops
        // them here. A new view gets a new map, whose onMapReady asks again.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) { // stop listening once a location has been received
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void setSearchData(ArrayList<StoreModel> results) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }


    @Override
    public void onClick(View view) {

        gotoFragment(LocationsFragment_.builder().build(), false);
        hideSoftKeyboard();

    }

    @Override
    public void onClusterItemInfoWindowClick(LocationClusterItemModel locationClusterItemModel) {
        gotoFragment(LocationDetailFragment_.builder().mStore(locationClusterItemModel.getStoreModel()).build(), true);
    }

    @Override
    public void OnClicked(LocationClusterItemModel modelItem) {
        hideSoftKeyboard();
        showLatLng(modelItem);
        mAutoCompleteView.setText(modelItem.getName());
        mAutoCompleteView.dismissDropDown();
    }

    @Click({R.id.mapFragmentContainer, R.id.mapContainer, R.id.parentPanel})
    void onClick() {
        getBaseActivity().hideSoftKeyboard();
        mAutoCompleteView.clearFocus();
    }


}
