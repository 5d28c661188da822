/*
 * Shows the news feed list under a header card and serves as the view that NewsFeedListPresenter
 * calls back into. Each onResume asks the presenter for all feed items. It also asks for stores
 * when location permission was asked and GPS is on; in every other case it builds a placeholder
 * card. The presenter answers through setNewsFeedItems, setStoreItem or makeDummyItem. Whichever
 * card is shown is kept in mNewsFeedItem, so tapping the header opens that card. Row taps, header
 * taps and a pushed item all open NewsFeedItemFragment, while the toolbar's right button leads to
 * HomeFragment.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.adapters.NewsFeedItemAdapter;
import nl.zalnefen.bagelsbeans.models.NewsFeedItem;
import nl.zalnefen.bagelsbeans.models.StoreModel;
import nl.zalnefen.bagelsbeans.presenters.impl.NewsFeedListPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.INewsFeedView;
import nl.zalnefen.bagelsbeans.utils.SharedPref;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_newsfeed)
public class NewsFeedIListFragment extends BaseFragment<NewsFeedListPresenter> implements View.OnClickListener, INewsFeedView, NewsFeedItemAdapter.ItemClickListener {

    private static final String TAG = NewsFeedIListFragment.class.getSimpleName();

    @ViewById(R.id.rv)
    RecyclerView mRecyclerView;

    @ViewById(R.id.main_image)
    ImageView mTopImageView;

    @ViewById(R.id.welcome_sub_view)
    TextView mNewsFeedTitle;

    @ViewById(R.id.welcome_view)
    TextView mNewsFeedWelcomeView;

    @ViewById(R.id.scroll_view)
    NestedScrollView mScrollView;

    /**
     * Item handed in as a fragment argument when the screen is opened from a push message; null on
     * a normal launch.
     */
    @FragmentArg
    NewsFeedItem mPushNewsFeedItem;

    private NewsFeedItemAdapter mNewsFeedItemAdapter;
    /**
     * Instance field, so it survives view rebuilds: after the user comes back from the detail
     * screen, the rebuilt view finds it false and stays on the list.
     */
    private boolean showReadIntent = true;
    /**
     * Item shown in the header card, built from a store or as a placeholder; while it is still
     * null, header taps do nothing.
     */
    private NewsFeedItem mNewsFeedItem;


    /**
     * Runs each time the view is bound. It starts the adapter on an empty list, so the
     * RecyclerView has an adapter before the presenter's data arrives.
     */
    @Override
    protected void OnViewsInitialized() {
        List<NewsFeedItem> newsFeedItems = new ArrayList<>();
        mNewsFeedItemAdapter = new NewsFeedItemAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Registers this fragment as the adapter's click listener, which is how onItemRootClicked
        // gets called.
        mNewsFeedItemAdapter.setContext(getContext(), this);
        mNewsFeedItemAdapter.setNewsFeedItems(newsFeedItems);
        mRecyclerView.setAdapter(mNewsFeedItemAdapter);

        // Open the item from a push message only once
        if (mPushNewsFeedItem!=null && showReadIntent) {
            showReadIntent = false;
            getBaseActivity().gotoFragment(
                    NewsFeedItemFragment_.builder().mNewsFeedItem(mPushNewsFeedItem).build(), true);

        }

    }

    @Override
    NewsFeedListPresenter createPresenter() {
        return new NewsFeedListPresenter(this);
    }

    /**
     * Runs on every return to the screen, so the feed and header card are reloaded each time. The
     * store lookup needs both conditions. For example, if permission was asked but GPS is off, the
     * placeholder card is shown instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        handleToolbar();
        // The activity is handed over before the requests that follow.
        mPresenter.setActivity(getActivity());
        mPresenter.getAllNewsFeed();

        LocationManager locationManager = (LocationManager) getBaseActivity().getSystemService( Context.LOCATION_SERVICE );

        if (SharedPref.getInstance().getLocationPermissionAsked()) {
            if (locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
                mPresenter.getAllStores();
            } else {
                makeDummyItem();
            }
        } else {
            makeDummyItem();
        }
        ((MainActivity) getActivity()).highlightNavMenu(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The store lookup registers the presenter for location updates; the lookup in onResume
        // registers it again.
        ((LocationManager) getBaseActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mPresenter);
    }


    /**
     * Called both when the view is bound and on every resume. It points the shared toolbar's right
     * button at this fragment's onClick, replacing whatever listener the previous screen left.
     */
    @Override
    protected void handleToolbar() {
        hideTitle(false);
        setRightButtonDrawable(R.drawable.toolbar_home, false);
        setTitle(R.string.news_feed_title);
        ((MainActivity) getActivity()).getToolbar().findViewById(R.id.button_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        gotoFragment(HomeFragment_.builder().build(), false);
    }

    @Click(R.id.main_message)
    void onMainMessageClicked() {
        if(mNewsFeedItem != null)
            gotoFragment(NewsFeedItemFragment_.builder().mNewsFeedItem(mNewsFeedItem).build(), true);
    }

    /**
     * Presenter callback that may arrive after the view is gone, which is what the getView check
     * covers. An empty list hides the RecyclerView rather than showing an empty list.
     */
    @Override
    public void setNewsFeedItems(List<NewsFeedItem> newsFeedItems) {
        if (getView()==null) return;

        if (newsFeedItems.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            if(mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mNewsFeedItemAdapter.setNewsFeedItems(newsFeedItems);
            }
        }
    }

    /**
     * A store becomes the header card only while fine or coarse location is granted; otherwise the
     * placeholder is shown. The item's title reads "City, Street", for example "Utrecht,
     * Oudegracht". Its link is "stores/" plus the store group key, which NewsFeedItemFragment
     * resolves as a database path.
     */
    @Override
    public void setStoreItem(StoreModel storeItem) {
        if (getView()==null) return;

            if (ActivityCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                mNewsFeedItem = new NewsFeedItem(storeItem.getLocation().getCity() + ", " + storeItem.getLocation().getStreet(), storeItem.getLocationBasedImage(), storeItem.getDescription(),
                        getString(R.string.newsfeed_view_location), storeItem.getLocation().getStreet(), "stores/" + storeItem.getStoreGroupKey());
                showNewItem(mNewsFeedItem);
            }
            else {
                makeDummyItem();
            }
    }

    /**
     * The isAdded check is needed because getString requires an attached context. The placeholder
     * has no image, so showNewItem falls back to the bundled drawable.
     */
    @Override
    public void makeDummyItem() {
        if (isAdded()) {
            mNewsFeedItem = new NewsFeedItem(getString(R.string.home_welcome_sub_text), null, getString(R.string.dummy_location_body),
                    null, getString(R.string.home_welcome_sub_text), null);
            showNewItem(mNewsFeedItem);
        }
    }

    /**
     * Both callers pass mNewsFeedItem, so the image check and the load see the same item. The
     * method does nothing once the views have been released.
     */
    private void showNewItem(NewsFeedItem newsFeedItem){
        if (mTopImageView != null) {
            // With an image, the alternate welcome text is used; without one, the default text and
            // the bundled newsfeed drawable are shown.
            if (mNewsFeedItem.getImage()!=null) {
                Glide.with(getContext())
                        .load(newsFeedItem.getImage())
                        .into(mTopImageView);
                mNewsFeedWelcomeView.setText(R.string.home_welcome_text_2);

            } else {
                mNewsFeedWelcomeView.setText(R.string.home_welcome_text);
                mTopImageView.setImageResource(R.drawable.newsfeed);
            }

            mNewsFeedTitle.setText(newsFeedItem.getTitle());
        }
    }

    /**
     * Called by the adapter when a row is tapped, and opens that row's item.
     */
    @Override
    public void onItemRootClicked(NewsFeedItem item) {
        gotoFragment(NewsFeedItemFragment_.builder().mNewsFeedItem(item).build(), true);
    }
}
