/*
 * Completes the location detail fragment by binding its views, click handlers and arguments
 * through an AndroidAnnotations view-change notifier. onCreate makes this fragment's notifier
 * current, registers the fragment with it and copies the "mStore" and "type" arguments into fields
 * before the superclass runs. onCreateView keeps the root view, and onViewCreated fires the
 * notifier so onViewChanged looks up views by id, attaches the click handlers and then calls
 * OnViewsInitialized and handleToolbar. onDestroyView drops the root and the bound view fields,
 * and the nested builder packs the store and type into the arguments of a new instance.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.StoreModel;
import nl.zalnefen.bagelsbeans.widgets.FontableButton;
import nl.zalnefen.bagelsbeans.widgets.FontableTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationDetailFragment_
        extends LocationDetailFragment
        implements HasViews, OnViewChangedListener {

    public static final String M_STORE_ARG = "mStore";

    public static final String TYPE_ARG = "type";
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one, so the
        // registerOnViewChangedListener call in init_ attaches to it; the previous notifier is put
        // back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so a lookup then leaves the
        // field null instead of throwing.
        return (((contentView_ == null)?null:((T) contentView_.findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; otherwise the layout is inflated without
        // attaching, because the fragment manager adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_location_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old hierarchy be collected while the fragment object
        // outlives its view; onViewChanged binds fresh ones when a new view is created.
        contentView_ = null;
        backgroundContainer = null;
        mBtnEmail = null;
        mBtnCall = null;
        mStoreAddress = null;
        mTrailimageView = null;
        mStoreCity = null;
        mStoreImage = null;
        mRecyclerView = null;
        mScheduleText0 = null;
        mScheduleText1 = null;
        mScheduleText2 = null;
        mScheduleText3 = null;
        mScheduleText4 = null;
        mScheduleText5 = null;
        mScheduleText6 = null;
        mDay0Text = null;
        mDay1Text = null;
        mDay2Text = null;
        mDay3Text = null;
        mDay4Text = null;
        mDay5Text = null;
        mDay6Text = null;
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated; the notifier calls onViewChanged with this fragment as
        // the HasViews, whose lookups search contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backgroundContainer = hasViews.internalFindViewById(R.id.background_container);
        mBtnEmail = hasViews.internalFindViewById(R.id.btn_email);
        mBtnCall = hasViews.internalFindViewById(R.id.btn_call);
        mStoreAddress = hasViews.internalFindViewById(R.id.store_adress_txt);
        mTrailimageView = hasViews.internalFindViewById(R.id.trail);
        mStoreCity = hasViews.internalFindViewById(R.id.store_city_txt);
        mStoreImage = hasViews.internalFindViewById(R.id.store_image);
        mRecyclerView = hasViews.internalFindViewById(R.id.rv);
        mScheduleText0 = hasViews.internalFindViewById(R.id.scheduleText0);
        mScheduleText1 = hasViews.internalFindViewById(R.id.scheduleText1);
        mScheduleText2 = hasViews.internalFindViewById(R.id.scheduleText2);
        mScheduleText3 = hasViews.internalFindViewById(R.id.scheduleText3);
        mScheduleText4 = hasViews.internalFindViewById(R.id.scheduleText4);
        mScheduleText5 = hasViews.internalFindViewById(R.id.scheduleText5);
        mScheduleText6 = hasViews.internalFindViewById(R.id.scheduleText6);
        mDay0Text = hasViews.internalFindViewById(R.id.day0);
        mDay1Text = hasViews.internalFindViewById(R.id.day1);
        mDay2Text = hasViews.internalFindViewById(R.id.day2);
        mDay3Text = hasViews.internalFindViewById(R.id.day3);
        mDay4Text = hasViews.internalFindViewById(R.id.day4);
        mDay5Text = hasViews.internalFindViewById(R.id.day5);
        mDay6Text = hasViews.internalFindViewById(R.id.day6);
        View view_holidays_title = hasViews.internalFindViewById(R.id.holidays_title);
        // Each listener is attached only when its view exists in the inflated layout, so a missing
        // id leaves that action unwired instead of failing.
        if (view_holidays_title!= null) {
            view_holidays_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocationDetailFragment_.this.showHolidaySchedule();
                }
            });
        }
        if (mBtnEmail!= null) {
            mBtnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocationDetailFragment_.this.clickEmail();
                }
            });
        }
        if (mBtnCall!= null) {
            mBtnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocationDetailFragment_.this.clickCall();
                }
            });
        }
        // Called only after every field above is looked up and the listeners are set, so the
        // superclass hooks can use the bound views.
        OnViewsInitialized();
        handleToolbar();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments, or a key absent, the field keeps whatever value it already had.
        if (args!= null) {
            if (args.containsKey("mStore")) {
                mStore = ((StoreModel) args.getSerializable("mStore"));
            }
            if (args.containsKey("type")) {
                type = (args.getInt("type"));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, LocationDetailFragment> {


        @Override
        public LocationDetailFragment build() {
            LocationDetailFragment_ fragment_ = new LocationDetailFragment_();
            // args is the bundle inherited from FragmentBuilder; stored as fragment arguments it
            // survives recreation and is read back by injectFragmentArguments_ during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mStore(StoreModel mStore) {
            // The key must match the one injectFragmentArguments_ checks, the same text as
            // M_STORE_ARG; a different key would leave mStore unset.
            args.putSerializable("mStore", mStore);
            return this;
        }

        public FragmentBuilder_ type(int type) {
            // Stored under "type", the same text as TYPE_ARG, which injectFragmentArguments_ reads
            // back with getInt.
            args.putInt("type", type);
            return this;
        }

    }

}
