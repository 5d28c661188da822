/*
 * Home screen with a swipeable news pager and its circle indicator, buttons to the scan, pay and
 * rewards screens, and a toolbar button to the profile. On each resume the pager's first page is
 * chosen. It is either a store passed back through setStoreItem, searched only when location was
 * asked before and GPS is on, or a placeholder from makeDummyItem. Both paths then request the
 * news feed, which arrives in setNewsFeedItems and is placed after that first page. Once the views
 * exist, a gift card deep link or a notification intent from the fragment arguments is handled,
 * with results returning through the IHomeView callbacks.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.activities.TutorialActivity_;
import nl.zalnefen.bagelsbeans.adapters.NewsFeedAdapter;
import nl.zalnefen.bagelsbeans.adapters.NewsPagerAdapter;
import nl.zalnefen.bagelsbeans.models.NewsFeedItem;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.models.StoreModel;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.presenters.impl.HomePresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IHomeView;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.widgets.CustomCirclePageIndicator;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.QRCodeScannedDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment<HomePresenter>
        implements NewsFeedAdapter.NewsFeedItemListener,
        View.OnClickListener,
        IHomeView,
        MainActivity.OnDataChangedListener,
        MainActivity.OnVoucherCountChangedListener,
        NewsPagerAdapter.INewsListener {
    /**
     * Also passed to highlightNavMenu on every resume.
     */
    private static final String TAG = "HomeFragment";

    /**
     * Handled at most once. It is set to null and dropped from the arguments after use, and it
     * takes precedence over mNotificationIntent.
     */
    @FragmentArg
    protected String mDeepLink;

    /**
     * Acted on once per instance. Its extras may carry messageID for a news item and link for a
     * voucher code, and each one present is handled.
     */
    @FragmentArg
    protected Intent mNotificationIntent;

    @ViewById(R.id.home_view_pager)
    protected ViewPager mViewPager;

    @ViewById(R.id.button_scan)
    protected ImageView mButtonScan;

    @ViewById(R.id.button_pay)
    protected ImageView mButtonPay;

    @ViewById(R.id.button_rewards)
    protected ImageView mButtonRewards;

    @ViewById(R.id.indicator)
    protected CustomCirclePageIndicator mCirclePageIndicator;

    @ViewById(R.id.welcome_view)
    protected TextView mWelcomeView;

    @ViewById(R.id.welcome_sub_view)
    protected TextView mWelcomeSubView;

    private NewsPagerAdapter mNewsPagerAdapter;

    /**
     * setStoreItem and makeDummyItem put their item at index 0 before requesting news.
     * onNewsItemClick indexes this list by pager position.
     */
    private List<NewsFeedItem> mNewsFeedItems;

    @Override
    protected void OnViewsInitialized() {
        initUserViews(SharedPref.getInstance().getUserObject());
        initNewsFeedPager();
        mNewsFeedItems = new ArrayList<>();
        mPresenter.setActivity(getActivity());
    }

    @AfterViews
    void onAfterViews() {
        mPresenter.initDbrs();
        if (mDeepLink != null) {
            // The flag is set before the code is read, so the presenter already has it when the
            // result comes back.
            mPresenter.setReceivedGiftCard(true);
            mPresenter.readGiftCardQr(mDeepLink);
            // Clearing both the field and the argument stops the same link from being handled
            // again if the fragment is rebuilt from its arguments.
            mDeepLink = null;
            getArguments().remove(HomeFragment_.M_DEEP_LINK_ARG);
        } else if (mNotificationIntent != null && mNotificationIntent.getExtras() != null) {
            String messageID = (String) mNotificationIntent.getExtras().get("messageID");
            String voucherCode = (String) mNotificationIntent.getExtras().get("link");

            // The two keys are checked on their own, so one intent can start both a news item
            // lookup and a voucher lookup.
            if (messageID != null) {
                mPresenter.getNotificationNewsFeedItem(messageID);
            }
            if (voucherCode != null) {
                mPresenter.getNotificationVoucher(voucherCode);
            }
            mNotificationIntent = null;
        }
    }

    @Override
    HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).highlightNavMenu(TAG);
        final LocationManager manager = (LocationManager) getBaseActivity().getSystemService(Context.LOCATION_SERVICE);
        //if locations are on search for closest store
        if (SharedPref.getInstance().getLocationPermissionAsked()) {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mPresenter.getAllStores();
            } else {
                makeDummyItem();
            }
        } else {
            makeDummyItem();
        }
        // Resets the indicator to the first dot; the pager itself is not moved here.
        mCirclePageIndicator.onPageSelected(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter's database and location listeners; onResume attaches them again.
        mPresenter.removeDbrs();
    }

    @Override
    protected void handleToolbar() {
        setTitle(R.string.menu_home);
        ((MainActivity) getActivity()).showDrawerIcon();
        //right toolbar button opens the profile
        ImageButton rightButton = (ImageButton) ((MainActivity) getActivity()).getToolbar().findViewById(R.id.button_right);
        setRightButtonDrawable(R.drawable.iconen_02, false);
        // This fragment's onClick receives the right button's taps and opens the profile.
        rightButton.setOnClickListener(this);
    }

    private void initNewsFeedPager() {
        if (mViewPager != null) {
            mNewsPagerAdapter = new NewsPagerAdapter();
            mNewsPagerAdapter.setListener(this);
            mViewPager.setAdapter(mNewsPagerAdapter);
            mCirclePageIndicator.setViewPager(mViewPager);
        }
    }

    private void createCodeNotValidDialog() {
        showDialog(DialogFactory.createGiftCardNotValidDialog(
                new QRCodeScannedDialog.IOnClickListener() {
                    @Override
                    public void onClick(final QRCodeScannedDialog dialog) {
                        dialog.dismiss();
                    }
                }));
    }

    @Click(R.id.button_rewards)
    void onRewardsButtonClick() {
        getBaseActivity().gotoFragment(RewardsFragment_.builder().build(), true, RewardsFragment_.builder().build().getTag());
    }

    @Click(R.id.button_scan)
    void onScanButtonClick() {
        getBaseActivity().gotoFragment(ScanFragment_.builder().build(), true, ScanFragment_.builder().build().getTag());
    }

    @Click(R.id.button_pay)
    void onPayButtonClick() {
        getBaseActivity().gotoFragment(PayFragment_.builder().build(), true, PayFragment_.builder().build().getTag());
    }

    @Click(R.id.action_tutorial)
    void onTutorialClicked() {
        // Starts from the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK
        // is required.
        TutorialActivity_.intent(FacebookSdk.getApplicationContext())
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }

    @Override
    public void onClick(View v) {
        gotoFragment(ProfileFragment_.builder().build(), false);
    }

    // When News Feed Item is clicked, check how it is handled
    @Override
    public void onNewsItemClick(int position) {
        if (getView() != null) {
            // Positions past the end are ignored, for example position 3 with three items.
            // Position 0 opens the store or placeholder item like any other item.
            if (mNewsFeedItems.size() > position) {
                gotoFragment(NewsFeedItemFragment_.builder().mNewsFeedItem(mNewsFeedItems.get(position)).build(), true);
            }
        }
    }

    /**
     * Keeps the store or placeholder item that was added first and replaces the rest.
     */
    @Override
    public void setNewsFeedItems(List<NewsFeedItem> items) {
        // Example: with [store, n1, n2] the range 1 to 3 is cleared, leaving [store]. With an
        // empty list the range is 0 to 0, so nothing is removed and the news starts at index 0.
        mNewsFeedItems.subList(Math.min(1, mNewsFeedItems.size()), mNewsFeedItems.size()).clear();
        mNewsFeedItems.addAll(items);
        mNewsPagerAdapter.setData(mNewsFeedItems);
    }

    private void initUserViews(User user) {

    }

    //sets 1st item after location check
    @Override
    public void setStoreItem(StoreModel store) {
        // Results that arrive after the view is gone are ignored.
        if (getView() != null) {
            // Permission is checked again here because the search started on the asked-before flag
            // alone. Either fine or coarse location is enough, and with neither the placeholder is
            // used.
            boolean locationsPermission = ActivityCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!locationsPermission) {
                makeDummyItem();
            } else {
                // Clearing first puts the store at index 0 before news is requested and appended
                // after it.
                mNewsFeedItems.clear();
                mNewsFeedItems.add(new NewsFeedItem(
                        store.getLocation().getCity() + ", " + store.getLocation().getStreet(),
                        store.getLocationBasedImage(),
                        store.getDescription(),
                        getString(R.string.newsfeed_view_location),
                        store.getLocation().getStreet(),
                        "stores/" + store.getStoreGroupKey()));

                mPresenter.getAllNewsFeed();
            }
        }
    }

    @Override
    public void makeDummyItem() {
        // Skipped once the view is gone. Otherwise it replaces the whole list with the welcome
        // placeholder and requests news behind it.
        if (getView() != null) {
            mNewsFeedItems.clear();
            mNewsFeedItems.add(new NewsFeedItem(
                    getString(R.string.home_welcome_sub_text),
                    null,
                    getString(R.string.dummy_location_body),
                    null,
                    getString(R.string.home_welcome_sub_text),
                    null,
                    true));
            mPresenter.getAllNewsFeed();
        }
    }

    @Override
    public void dataChanged() {
    }

    @Override
    public void onItemRemove(NewsFeedItem item, int position) {
    }

    @Override
    public void onReadClick(int position, View v) {
    }

    @Override
    public void handleNewsfeedIntent(NewsFeedItem item) {
        // A null item is ignored; otherwise the news list screen opens with this item given as
        // mPushNewsFeedItem.
        if (item != null) {
            getBaseActivity().gotoFragment(NewsFeedIListFragment_.builder().mPushNewsFeedItem(item).build(), true);
        }
    }

    @Override
    public void handleVoucherIntent(SpecialsModel special) {
        // A null special is ignored; otherwise the specials screen opens for it.
        if (special != null) {
            getBaseActivity().gotoFragment(SpecialsFragment_.builder().model(special).build(), true);
        }
    }

    @Override
    public void onGiftCardReceived() {
        Log.d("Gift card deeplink", "SUCCESS " + hashCode());
        showDialog(DialogFactory.createGiftReceivedCardSuccessDialog(new QRCodeScannedDialog.IOnClickListener() {
            @Override
            public void onClick(QRCodeScannedDialog dialog) {
                dialog.dismiss();
                // Confirming the received gift card moves on to the pay screen.
                gotoFragment(PayFragment_.builder().build(), true);
            }
        }));
    }

    @Override
    public void voucherCountChanged(Long count) {
    }

    @Override
    public void onGiftCardFailed() {
        // The hash code in the log tells fragment instances apart, and the invalid-code dialog
        // follows.
        Log.d("Gift card deeplink", "FAILURE " + hashCode());
        createCodeNotValidDialog();
    }
}
