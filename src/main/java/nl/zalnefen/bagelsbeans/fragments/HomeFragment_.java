/*
 * Extends HomeFragment to bind its view fields and click handlers from the layout, and adds a
 * builder that creates it with arguments. onCreate makes this instance's notifier current while
 * init_ registers the listener and copies the arguments into mNotificationIntent and mDeepLink,
 * then restores the previous notifier. onCreateView keeps the inflated root in contentView_, and
 * onViewCreated fires the notifier. onViewChanged then looks up each view through
 * internalFindViewById, wires the four click areas and calls OnViewsInitialized, handleToolbar and
 * onAfterViews in that order. onDestroyView clears the root and every bound view field.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.widgets.CustomCirclePageIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys for the two arguments; the builder and injectFragmentArguments_ spell out the
     * same strings as literals, so a renamed key must be changed in all three places.
     */
    public static final String M_DEEP_LINK_ARG = "mDeepLink";
    public static final String M_NOTIFICATION_INTENT_ARG = "mNotificationIntent";
    /**
     * Per-instance notifier: this fragment registers on it during onCreate, and onViewCreated
     * fires it once for each view created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so registerOnViewChangedListener
        // in init_ lands on this instance's notifier, and the old one can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields are already filled when
        // HomeFragment's own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; onViewChanged then sets the
        // fields to null and skips wiring the click listeners.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root returned by the superclass is kept; fragment_home is inflated only when it
        // returns null, with attachToRoot false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and every view reference here means no view objects are held between
        // onDestroyView and the next onCreateView.
        contentView_ = null;
        mButtonRewards = null;
        mButtonScan = null;
        mButtonPay = null;
        mWelcomeView = null;
        mWelcomeSubView = null;
        mViewPager = null;
        mCirclePageIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so HomeFragment's onViewCreated runs while the view
        // fields are still unbound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the layout, and the cast throws
        // ClassCastException if the view at that id has another type.
        mButtonRewards = ((ImageView) hasViews.internalFindViewById(R.id.button_rewards));
        mButtonScan = ((ImageView) hasViews.internalFindViewById(R.id.button_scan));
        mButtonPay = ((ImageView) hasViews.internalFindViewById(R.id.button_pay));
        mWelcomeView = ((TextView) hasViews.internalFindViewById(R.id.welcome_view));
        mWelcomeSubView = ((TextView) hasViews.internalFindViewById(R.id.welcome_sub_view));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.home_view_pager));
        mCirclePageIndicator = ((CustomCirclePageIndicator) hasViews.internalFindViewById(R.id.indicator));
        View view_layout_restaurants = hasViews.internalFindViewById(R.id.layout_restaurants);
        View view_layout_scan = hasViews.internalFindViewById(R.id.layout_scan);
        View view_layout_pay = hasViews.internalFindViewById(R.id.layout_pay);
        View view_tutorial_button = hasViews.internalFindViewById(R.id.tutorial_button);
        // Listeners are set only on views that exist, so a layout without one of these ids just
        // loses that click action.
        if (view_layout_restaurants!= null) {
            view_layout_restaurants.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onRewardsButtonClick();
                }

            }
            );
        }
        if (view_layout_scan!= null) {
            view_layout_scan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onScanButtonClick();
                }

            }
            );
        }
        if (view_layout_pay!= null) {
            view_layout_pay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onPayButtonClick();
                }

            }
            );
        }
        if (view_tutorial_button!= null) {
            view_tutorial_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.onTutorialClicked();
                }

            }
            );
        }
        // Hooks run only after every field is bound and every listener is set, and always in this
        // order: OnViewsInitialized, handleToolbar, onAfterViews.
        OnViewsInitialized();
        handleToolbar();
        onAfterViews();
    }

    private void injectFragmentArguments_() {
        // getArguments is null when the fragment is created without the builder; both fields then
        // keep their prior values.
        Bundle args = this.getArguments();
        if (args!= null) {
            // The containsKey checks leave a field untouched when its key is missing, instead of
            // overwriting it with null.
            if (args.containsKey("mNotificationIntent")) {
                mNotificationIntent = ((Intent) args.getParcelable("mNotificationIntent"));
            }
            if (args.containsKey("mDeepLink")) {
                mDeepLink = args.getString("mDeepLink");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            // Attaches the bundle filled by the setter methods, so the arguments reach
            // injectFragmentArguments_ on the next onCreate.
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining, e.g. builder().mDeepLink("x").build()
         * yields a fragment whose mDeepLink is "x" after onCreate.
         */
        public HomeFragment_.FragmentBuilder_ mNotificationIntent(Intent mNotificationIntent) {
            args.putParcelable("mNotificationIntent", mNotificationIntent);
            return this;
        }

        public HomeFragment_.FragmentBuilder_ mDeepLink(String mDeepLink) {
            args.putString("mDeepLink", mDeepLink);
            return this;
        }

    }

}
