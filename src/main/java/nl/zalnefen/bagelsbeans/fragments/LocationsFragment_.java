/*
 * Extends LocationsFragment to supply its views and callbacks: it inflates fragment_locations when
 * the superclass returns no view, finds the fragment's views by id, and routes a click and
 * search-text edits to superclass methods. onCreate makes this fragment's own notifier the current
 * one while init_ registers the fragment as its listener, then puts the previous notifier back.
 * onViewCreated fires that notifier, which runs onViewChanged to fill the view fields and attach
 * listeners before calling OnViewsInitialized and handleToolbar. onDestroyView clears every bound
 * field so none point at views of a destroyed layout.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.widgets.CustomAutoCompleteView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationsFragment_ extends LocationsFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view kept from onCreateView; it is null before the view exists and after onDestroyView,
     * and internalFindViewById depends on that.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so the static registration lands on this fragment's notifier
        // and not on whichever one was current before.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view, every lookup yields null instead of throwing, so fields bound then
        // are simply null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the layout is inflated with attachToRoot
        // false because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_locations, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView, so the superclass still sees the views while it tears
        // down.
        contentView_ = null;
        mLocationList = null;
        mNoLocationsFound = null;
        mAutoCompleteView = null;
        mSearchBarLayout = null;
        mSearchIcon = null;
        mSpinner = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, and only here does onViewChanged bind fields, because
        // contentView_ is set by then.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; the listeners below are attached
        // only when their view is found.
        mLocationList = (RecyclerView) hasViews.internalFindViewById(R.id.location_list);
        mNoLocationsFound = (RelativeLayout) hasViews.internalFindViewById(R.id.no_locations_found);
        mAutoCompleteView = (CustomAutoCompleteView) hasViews.internalFindViewById(R.id.searchAutoCompleteText);
        mSearchBarLayout = (FrameLayout) hasViews.internalFindViewById(R.id.searchAutoCompleteText_layout);
        mSearchIcon = (ImageView) hasViews.internalFindViewById(R.id.searchAutoCompleteText_image);
        mSpinner = (ProgressBar) hasViews.internalFindViewById(R.id.location_spinner);
        View view_parentPanel = hasViews.internalFindViewById(R.id.parentPanel);
        if (view_parentPanel != null) {
            view_parentPanel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LocationsFragment_.this.onListViewClick();
                }
            });
        }
        // Same id as mAutoCompleteView, looked up again as a TextView. After every edit the
        // watcher passes the view, not the text, to onSearchTextChanged.
        TextView textView_searchAutoCompleteText = (TextView) hasViews.internalFindViewById(R.id.searchAutoCompleteText);
        if (textView_searchAutoCompleteText != null) {
            class TextWatcherMe implements TextWatcher {

                final View view;

                public TextWatcherMe(View view) {
                    this.view = view;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    LocationsFragment_.this.onSearchTextChanged((TextView) view);
                }
            }
            textView_searchAutoCompleteText.addTextChangedListener(new TextWatcherMe(textView_searchAutoCompleteText));
        }
        // Called only after all fields and listeners are set, so these hooks can use the bound
        // views.
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LocationsFragment> {


        @Override
        public LocationsFragment build() {
            LocationsFragment_ fragment_ = new LocationsFragment_();
            // Arguments collected by the builder are set before the fragment is returned, typed as
            // LocationsFragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
