package nl.zalnefen.bagelsbeans.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.BaseActivity;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.adapters.LocationAdapter;
import nl.zalnefen.bagelsbeans.models.LocationModel;
import nl.zalnefen.bagelsbeans.models.StoreModel;
import nl.zalnefen.bagelsbeans.presenters.impl.LocationListPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.ILocationListView;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.widgets.CustomAutoCompleteView;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_locations)
public class LocationsFragment extends BaseFragment<LocationListPresenter> implements LocationAdapter.LocationListener, View.OnClickListener, ILocationListView, LocationListener {

    private static final String TAG = LocationsFragment.class.getSimpleName();

    /**
     * Constant holding the location permission request code
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 100;

    /**
     * Autocomplete textview
     */
    @ViewById(R.id.searchAutoCompleteText)
    CustomAutoCompleteView mAutoCompleteView;

    /**
     * Searchview layout
     */
    @ViewById(R.id.searchAutoCompleteText_layout)
    FrameLayout mSearchBarLayout;

    /**
     * Magnifying glass
     */
    @ViewById(R.id.searchAutoCompleteText_image)
    ImageView mSearchIcon;

    /**
     * Adapter for the recyclerview
     */
    private LocationAdapter mLocationAdapter;

    /**
     * Progressbar to show when loading
     */
    @ViewById(R.id.location_spinner)
    ProgressBar mSpinner;

    /**
     * Recyclerview
     */
    @ViewById(R.id.location_list)
    RecyclerView mLocationList;

    /**
     * Hides the keyboard when the main content is clicked
     */
    @Click(R.id.main_content)
    void onListViewClick() {
        ((BaseActivity) getActivity()).hideSoftKeyboard();
    }

    private List<StoreModel> mLocations;

    /**
     * Warning view showing if no locations are found
     */
    @ViewById(R.id.no_locations_found)
    RelativeLayout mNoLocationsFound;

    /**
     * Method called to instantiate the presenter to bind to the Fragment
     */
    @Override
    LocationListPresenter createPresenter() {
        return new LocationListPresenter(this);
    }

    /**
     * Called once the views are bound; sets up the search view and asks for the location permission
     */
    @Override
    protected void OnViewsInitialized() {

        initSearchView();
        // Applies to the whole activity window, not only this fragment.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Asks at most once while the stored flag is false; afterwards a missing permission is
        // never requested again here.
        showPermissionDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        handleToolbar();
        handleNavigation();
        ((MainActivity) getActivity()).unLockNavigationDrawer();
        ((MainActivity) getActivity()).highlightNavMenu(TAG);
        // Shown on every resume because locations are reloaded each time; onStoresGathered or
        // initAdapter hides it.
        mSpinner.setVisibility(View.VISIBLE);
        mPresenter.getLocations();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The location lookups register this fragment for updates; the stores reloaded in
        // onResume look the location up, and so register it, again.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    private void initSearchView() {

        if (mAutoCompleteView.getText() != null) {
            mAutoCompleteView.setText(mAutoCompleteView.getText().toString().toUpperCase());
        }
        if (mAutoCompleteView.getHint() != null) {
            mAutoCompleteView.setHint(mAutoCompleteView.getHint().toString().toUpperCase());
        }

        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        final Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Shared by both animations; the icon's final visibility follows focus, not which
                // animation ran. A fade can end after onDestroyView has cleared the views.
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
        animation.setAnimationListener(animationListener);
        fadeOut.setAnimationListener(animationListener);

        // Listener for when user touches the autocompleteview.
        mSearchBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches anywhere on the bar are forwarded to the text field, so the whole bar
                // acts as the input.
                return mAutoCompleteView.dispatchTouchEvent(event);
            }
        });

        mAutoCompleteView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (mSearchIcon != null) {
                    if (hasFocus) {
                        mSearchIcon.startAnimation(fadeOut);
                    } else {
                        mSearchIcon.startAnimation(animation);
                    }
                }
            }
        });
    }

    /**
     * Set the title of the activity and in case of the hamburger icon in the lefthand side
     */
    @Override
    protected void handleToolbar() {

        setTitle(R.string.menu_locations);
        setMenuHamburgerButtonVisible();
        ((MainActivity) getActivity()).showDrawerIcon();
        setRightButtonDrawable(R.drawable.menu_location, false);
        // Rebinds the shared right toolbar button to this fragment on every call; clicks reach
        // onClick.
        ImageButton mapButton = ((MainActivity) getActivity()).getToolbar().findViewById(R.id.button_right);
        mapButton.setOnClickListener(this);
    }

    /**
     * Inits the adapter and sets the layout to the correct type.
     *
     * @param locations latest locationlist retrieved from the presenter
     */
    private void initAdapter(List<StoreModel> locations) {

        //Init Adapter
        mLocationAdapter = new LocationAdapter(getActivity());
        mLocationAdapter.setLocationListener(this);

        //Setup RecyclerView
        if (mLocationList != null) {
            mLocationList.setAdapter(mLocationAdapter);
            mLocationList.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Keep the retrieved locations
            this.mLocations = locations;

            // Add the locations
            mLocationAdapter.setStores(sortModelsOnDistance(locations));

            // Make spinner invisible
            mSpinner.setVisibility(View.GONE);

            // Reapplies a query already typed, so a reloaded list is shown filtered again.
            if (!mAutoCompleteView.getText().toString().isEmpty() && locations != null) {
                mAutoCompleteView.requestFocus();
                mSearchIcon.setVisibility(View.INVISIBLE);
                mLocationAdapter.filter(mAutoCompleteView.getText().toString());
            }

            // The warning left by an empty result or an earlier search follows the rows shown now.
            if (mLocationAdapter.getStores().size() == 0) {
                mNoLocationsFound.setVisibility(View.VISIBLE);
                mLocationList.setVisibility(View.GONE);
            } else {
                mNoLocationsFound.setVisibility(View.GONE);
                mLocationList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Check and handle permissions
     */
    private void showPermissionDialog() {
        //Check permissions or give user permission
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (SharedPref.getInstance().getLocationPermissionAsked() == false) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
                // The flag is set right after the request, whatever the user answers.
                SharedPref.getInstance().setLocationPermissionAsked(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, load the locations
                    mPresenter.getLocations();

                } else {
                    // permission denied, open the navigation drawer
                    ((MainActivity) getActivity()).getDuoDrawerLayout().openDrawer(GravityCompat.START);
                }
                break;
            case 101:
                break;
            default:
                return;
        }

        // Reached for both handled request codes; the default branch returns first. A grant also
        // opens the maps screen after loading locations.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getBaseActivity().gotoFragment(MapsFragment_.builder().build(), false);
            hideSoftKeyboard();
        }
    }

    /**
     * When user clicks the map icon in the toolbar, go to the maps screen
     */
    @Override
    public void onClick(View view) {
        hideSoftKeyboard();
        getBaseActivity().gotoFragment(MapsFragment_.builder().build(), false);
    }

    @Override
    public void onStoresGathered(List<StoreModel> storeModels) {

        // An empty result shows the warning and hides the list; no adapter is created in this
        // branch.
        if (storeModels.size() > 0) {
            initAdapter(storeModels);
        } else {
            mSpinner.setVisibility(View.GONE);
            mNoLocationsFound.setVisibility(View.VISIBLE);
            mLocationList.setVisibility(View.GONE);

        }
    }

    @Override
    public void setSearchData(ArrayList<StoreModel> searchModels) {

    }

    @Override
    public void onLocationItemClick(StoreModel storeModel, int type, View view) {
        // Init Shared explicit transition
        ViewCompat.setTransitionName(view, "profile");
        ((MainActivity) getActivity()).hideSoftKeyboard();
        // The transition name set on the clicked view must match the name passed here for the
        // shared element animation.
        getBaseActivity().gotoFragmentWithAnimation(LocationDetailFragment_.builder().mStore(storeModel).type(type).build(), true, view, "profile");
    }

    /**
     * Called whenever the result of the search has been changed
     * @param searchView the search field
     */
    @AfterTextChange(R.id.searchAutoCompleteText)
    void onSearchTextChanged(TextView searchView) {
        // Updates stop while the user types; clearing the query calls getLastKnowLocation, which
        // registers them again.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (!searchView.getText().toString().isEmpty()) {

            if (mLocationAdapter != null) {
                mLocationAdapter.filter(searchView.getText().toString());
            }

            // Before any stores or after an empty result there is no adapter, and so no match.
            if (mLocationAdapter == null || mLocationAdapter.getStores().size() == 0) {
                mNoLocationsFound.setVisibility(View.VISIBLE);
                mLocationList.setVisibility(View.GONE);
            } else {
                mNoLocationsFound.setVisibility(View.GONE);
                mLocationList.setVisibility(View.VISIBLE);
            }

        } else {

            if (mLocationAdapter != null) {
                mLocationAdapter.filter("");
            }
            mLocationList.setVisibility(View.VISIBLE);
            mNoLocationsFound.setVisibility(View.GONE);

        }
        if (searchView.getText().toString().equals("")) {
            getLastKnowLocation();
        }
    }

    /**
     * Sort the list based on distance
     *
     * @param stores to sort on distance
     * @return a sorted list on distance
     */
    private List<StoreModel> sortModelsOnDistance(List<StoreModel> stores) {
        // Without a fix or a list, stores come back in their given order with distances unchanged.
        Location location = getLastKnowLocation();
        if (location != null && stores != null) {
            for (StoreModel model : stores) {
                model.getLocation().setDistance(getDistance(location, model.getLocation()));

            }
            // Ascending distance, nearest first; the caller's list itself is reordered.
            Collections.sort(stores, new DistanceComparator());
        }
        return stores;
    }

    /**
     * Sorts the models on distance to the current position
     */
    public class DistanceComparator implements Comparator<StoreModel> {

        @Override
        public int compare(StoreModel model1, StoreModel model2) {
            // Both distances must be set before comparing; sortModelsOnDistance writes them just
            // before sorting.
            Double distance1 = model1.getLocation().getDistance();
            Double distance2 = model2.getLocation().getDistance();

            if (distance1.compareTo(distance2) < 0) {
                return -1;

            } else if (distance1.compareTo(distance2) > 0) {
                return 1;

            } else {
                return 0;
            }
        }
    }

    /**
     * Retrieve the distance between the users location and the given LocationModel
     *
     * @param userLocation useslocation
     * @param model        instance of LocationModel
     * @return the distance in kilometers
     */
    private double getDistance(Location userLocation, LocationModel model) {
        Location dest = new Location("store_position");
        // Coordinates are narrowed to float, which keeps about seven significant digits, so
        // 52.3702157 is rounded near the sixth decimal.
        dest.setLatitude(model.getLat().floatValue());
        dest.setLongitude(model.getLng().floatValue());
        // distanceTo returns metres; 2500 m becomes 2.5 km.
        return userLocation.distanceTo(dest) / 1000.0F;
    }

    /**
     * Constant holding the specified time for a 'freshness' time span.
     */
    public static final long MAP_REFRESH_THRESHOLD = 5 * 60 * 1000;
    private LocationManager locationManager;

    /**
     * Retrieve the last know location based on the last time
     *
     * @return returns the last know location based on the time
     */
    private Location getLastKnowLocation() {
        Location locationGPS = getLocationByProvider(LocationManager.GPS_PROVIDER);
        Location locationNet = getLocationByProvider(LocationManager.NETWORK_PROVIDER);
        // With only one provider fix, that one is returned as is, and null when neither has a fix.
        if (locationGPS == null) {
            Log.d(TAG, "No GPS Location available.");
            return locationNet;
        } else {
            if (locationNet == null) {
                Log.d(TAG, "No Network Location available");
                return locationGPS;
            }
        }
        // if we have both, determine best one
        long currentTime = System.currentTimeMillis();
        // A fix is old when taken more than 300000 ms (five minutes) before now; one taken six
        // minutes ago is old.
        boolean gpsOldLocation = currentTime - MAP_REFRESH_THRESHOLD > locationGPS.getTime();
        boolean networkOldLocation = currentTime - MAP_REFRESH_THRESHOLD > locationNet.getTime();
        // Order of preference: fresh GPS, fresh network, then whichever fix is newer.
        if (!gpsOldLocation) {
            Log.d(TAG, "Returning current GPS Location");
            return locationGPS;
        } else if (!networkOldLocation) {
            Log.d(TAG, "GPS is old, Network is current, returning network");
            return locationNet;
        }
        if (locationGPS.getTime() > locationNet.getTime()) {
            Log.d(TAG, "Both are old, returning gps(newer)");
            return locationGPS;
        } else {
            Log.d(TAG, "Both are old, returning network(newer)");
            return locationNet;
        }


    }

    /**
     * Method that returns the last known realtime update about the users position
     *
     * @param locationProviderString string for location
     * @return last location update
     */
    private Location getLocationByProvider(String locationProviderString) {
        Location location = null;

        if (getActivity() != null) {
            if (getActivity().getSystemService(Context.LOCATION_SERVICE) != null) {
                try {
                    // Kept in a field so onSearchTextChanged and onPause can remove
                    // the updates registered below.
                    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                    if (locationManager.isProviderEnabled(locationProviderString)) {
                        // Either fine or coarse permission is enough; without both, null is
                        // returned and no updates are registered.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // No location permission granted
                            return null;
                        }
                        location = locationManager.getLastKnownLocation(locationProviderString);
                        // Registers this fragment for updates at most every 10000 ms (10 s) and
                        // only after 1000 m of movement.
                        locationManager.requestLocationUpdates(locationProviderString, 10000, 1000, this);
                    }
                } catch (IllegalArgumentException e) {
                    // The exception is printed and the method returns whatever location was read
                    // before it.
                    e.printStackTrace();
                }

            } else {
                location = getLastKnowLocation();
            }
        }
        return location;
    }

    /**
     * Changed position of user
     *
     * @param location location
     */
    @Override
    public void onLocationChanged(Location location) {
        // Reorders mLocations in place and hands the same list back to the adapter; both are set
        // only in initAdapter, so before any stores or after an empty result there is no adapter.
        sortModelsOnDistance(mLocations);
        if (mLocationAdapter != null) {
            mLocationAdapter.setStores(mLocations);
        }
    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }


    private void handleNavigation() {}

}
