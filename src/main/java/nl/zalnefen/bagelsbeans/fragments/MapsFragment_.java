/*
 * Subclass of MapsFragment that binds its annotated views and wires the annotated listeners. It
 * also provides a builder that creates fragments of this type. In onCreate it registers itself
 * with a notifier that belongs to this fragment. onCreateView keeps the inflated layout, and
 * onViewCreated fires the notifier, which runs onViewChanged. That callback looks up each view,
 * attaches click and text listeners, and then calls OnViewsInitialized and handleToolbar.
 * onDestroyView clears every bound field again.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.widgets.CustomAutoCompleteView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapsFragment_
    extends MapsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own so that init_ registers
        // into it, then the previous one is restored. Registering before the swap would land the
        // listener in another notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because lookups go through the
        // stored root view.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating fragment_maps when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_maps, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View fields are cleared after the view is destroyed. Callbacks arriving later see null,
        // which is why MapsFragment checks progressBar and mSearchIcon.
        super.onDestroyView();
        contentView_ = null;
        mMapContainer = null;
        mapContainer = null;
        progressBar = null;
        mAutoCompleteView = null;
        mSearchBarLayout = null;
        mSearchIcon = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so view binding and initialization happen only once the view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout bind as null, and each listener below is attached only
        // when its view is found.
        mMapContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.mapFragmentContainer));
        mapContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.mapContainer));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        mAutoCompleteView = ((CustomAutoCompleteView) hasViews.internalFindViewById(R.id.searchAutoCompleteText));
        mSearchBarLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.searchAutoCompleteText_layout));
        mSearchIcon = ((ImageView) hasViews.internalFindViewById(R.id.searchAutoCompleteText_image));
        View view_parentPanel = hasViews.internalFindViewById(R.id.parentPanel);
        if (mapContainer!= null) {
            mapContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapsFragment_.this.onClick();
                }

            }
            );
        }
        if (mMapContainer!= null) {
            mMapContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapsFragment_.this.onClick();
                }

            }
            );
        }
        if (view_parentPanel!= null) {
            view_parentPanel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapsFragment_.this.onClick();
                }

            }
            );
        }
        {
            // The watcher calls onSearchTextChanged after every edit, including text set in code.
            final TextView view_searchAutoCompleteText = ((TextView) hasViews.internalFindViewById(R.id.searchAutoCompleteText));
            if (view_searchAutoCompleteText!= null) {
                view_searchAutoCompleteText.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        MapsFragment_.this.onSearchTextChanged(view_searchAutoCompleteText);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                });
            }
        }
        // Runs after all views and listeners are bound, which OnViewsInitialized relies on.
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MapsFragment>
    {


        @Override
        public MapsFragment build() {
            // Builds this subclass, not MapsFragment itself, so the bindings and listeners above
            // are present; any arguments collected by the builder are attached.
            MapsFragment_ fragment_ = new MapsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
