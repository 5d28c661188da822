/*
 * Extends SpecialsFragment to fill in its view fields, its model argument and its adapter around
 * the fragment lifecycle. Callers create it through builder(), which stores a SpecialsModel in the
 * arguments. onCreate reads that model back and registers the fragment with its own
 * OnViewChangedNotifier. onViewCreated later fires that notifier, so onViewChanged looks up the
 * pager, the indicator and the empty-state text before calling OnViewsInitialized and
 * handleToolbar. onDestroyView drops these view references so none outlives the view.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.adapters.SpecialsFragmentAdapter_;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.widgets.CustomCirclePageIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpecialsFragment_ extends SpecialsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by the builder's model method and injectFragmentArguments_; both must use
     * the same key or the model is never read back.
     */
    public static final String MODEL_ARG = "model";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Builder used to create instances of this fragment with their arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SpecialsFragment> {

        @Override
        public SpecialsFragment build() {
            // The builder creates this subclass, so the view lookup and argument reading below run
            // for every instance built this way.
            SpecialsFragment_ fragment_ = new SpecialsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ model(SpecialsModel model) {
            args.putSerializable(MODEL_ARG, model);
            return this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in this fragment's notifier so the registerOnViewChangedListener
        // call in init_ attaches to it; the previous notifier is put back after super.onCreate so
        // later registrations elsewhere are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so lookups made in
        // those windows give null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // A view returned by the parent class takes precedence; the specials_fragment layout is
        // inflated only when the parent returns null.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.specials_fragment, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        this.mViewPager = null;
        this.mCirclePageIndicator = null;
        this.mNoSpecialsAvailable = null;

    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read here, before super.onCreate, so model is already set when the
        // parent's onCreate runs.
        injectFragmentArguments_();
        mSpecialsFragmentAdapter = SpecialsFragmentAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once contentView_ exists, so internalFindViewById can resolve ids
        // against it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = (ViewPager) hasViews.internalFindViewById(R.id.news_feed_view_pager);
        mCirclePageIndicator = (CustomCirclePageIndicator) hasViews.internalFindViewById(R.id.news_feed_indicator);
        mNoSpecialsAvailable = (TextView) hasViews.internalFindViewById(R.id.no_specials);
        // Called only after all three views are assigned, so these hooks can use them; an id
        // missing from the layout leaves its field null.
        OnViewsInitialized();
        handleToolbar();

    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing Bundle or key leaves model untouched rather than clearing it.
            if (args_.containsKey(MODEL_ARG)) {
                model = (SpecialsModel) args_.getSerializable(MODEL_ARG);
            }
        }
    }
}
