/*
 * Subclass that performs the wiring requested by the annotations on NewsFeedIListFragment, and the
 * class that builder() actually creates. onCreate injects the push item argument. onCreateView
 * inflates fragment_newsfeed when the base class returns no view. onViewCreated then binds the
 * annotated views and the main_message click, and calls OnViewsInitialized and handleToolbar.
 * onDestroyView drops every view reference, and the base class's null checks on views depend on
 * that.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.NewsFeedItem;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsFeedIListFragment_ extends NewsFeedIListFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by the builder's setter and the injection in onCreate.
     */
    public static final String M_PUSH_NEWS_FEED_ITEM_ARG = "mPushNewsFeedItem";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so that init_ registers with it, and the previous
        // one is restored afterwards. init_ runs before super.onCreate, so the argument is already
        // set when the base onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then yield
        // null views.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_newsfeed, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these lets callbacks that arrive after the view is gone detect it, through the
        // base class's getView and null-view checks.
        super.onDestroyView();
        contentView_ = null;
        mRecyclerView = null;
        mTopImageView = null;
        mNewsFeedTitle = null;
        mNewsFeedWelcomeView = null;
        mScrollView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated and starts onViewChanged, which binds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The views are bound first because OnViewsInitialized and handleToolbar use them right away.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.rv);
        mTopImageView = (ImageView) hasViews.internalFindViewById(R.id.main_image);
        mNewsFeedTitle = (TextView) hasViews.internalFindViewById(R.id.welcome_sub_view);
        mNewsFeedWelcomeView = (TextView) hasViews.internalFindViewById(R.id.welcome_view);
        mScrollView = (NestedScrollView) hasViews.internalFindViewById(R.id.scroll_view);
        {
            View view = hasViews.internalFindViewById(R.id.main_message);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsFeedIListFragment_.this.onMainMessageClicked();
                    }
                });
            }
        }
        OnViewsInitialized();
        // handleToolbar runs here and again in the base class's onResume.
        handleToolbar();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(M_PUSH_NEWS_FEED_ITEM_ARG)) {
                // When the key is absent, the field stays null and no push item is opened.
                mPushNewsFeedItem = (NewsFeedItem)args_.getSerializable("mPushNewsFeedItem");
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, NewsFeedIListFragment> {

        @Override
        public NewsFeedIListFragment build() {
            // Always returns this subclass carrying the accumulated arguments; creating the base
            // class directly would leave views and arguments unbound.
            NewsFeedIListFragment_ fragment_ = new NewsFeedIListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the item under the same key that injection reads back.
         */
        public FragmentBuilder_ mPushNewsFeedItem(NewsFeedItem mPushNewsFeedItem) {
            args.putSerializable(M_PUSH_NEWS_FEED_ITEM_ARG, mPushNewsFeedItem);
            return this;
        }
    }

}
