/*
 * This subclass of SpecialsDetailsFragment does the work its annotations ask for. It reads the
 * fragment arguments into mSpecial and type, inflates the layout, binds each view field by ID,
 * wires the redeem click, and then calls OnViewsInitialized and handleToolbar. Binding runs from
 * onViewCreated through a notifier owned by each instance, which this fragment registers with
 * during onCreate. onDestroyView clears every view field again. FragmentBuilder_ packs the
 * arguments into a Bundle, and the fragment reads them back from there.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.widgets.FontableButton;
import nl.zalnefen.bagelsbeans.widgets.FontableTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpecialsDetailsFragment_
    extends SpecialsDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These Bundle keys are shared by the builder and injectFragmentArguments_.
     */
    public static final String M_SPECIAL_ARG = "mSpecial";
    public static final String TYPE_ARG = "type";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance's own notifier is swapped in only around init_, so
        // registerOnViewChangedListener attaches this fragment to it. The previous notifier is
        // then restored. Arguments are therefore injected before super.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the superclass if it made one; otherwise it inflates the layout without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_specials_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references means a fragment kept alive without its view holds no destroyed
        // views; onViewChanged binds them again when a new view is created.
        contentView_ = null;
        backgroundContainer = null;
        backgroundContainer2 = null;
        redeemContainer = null;
        mDateTextView = null;
        mSpecialsCount = null;
        mImageView = null;
        mSpecialsLogo = null;
        mTrailImageView = null;
        mTitleView = null;
        mBodyView = null;
        redeemButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SpecialsDetailsFragment_.FragmentBuilder_ builder() {
        return new SpecialsDetailsFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // An ID missing from the layout leaves its field null.
        backgroundContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.background_container));
        backgroundContainer2 = ((FrameLayout) hasViews.internalFindViewById(R.id.background_container_2));
        redeemContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.redeem_btn_container));
        mDateTextView = ((FontableTextView) hasViews.internalFindViewById(R.id.date_text_view));
        mSpecialsCount = ((FontableTextView) hasViews.internalFindViewById(R.id.specials_count));
        mImageView = ((ImageView) hasViews.internalFindViewById(R.id.image));
        mSpecialsLogo = ((ImageView) hasViews.internalFindViewById(R.id.specials_logo));
        mTrailImageView = ((ImageView) hasViews.internalFindViewById(R.id.trail));
        mTitleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        mBodyView = ((TextView) hasViews.internalFindViewById(R.id.body));
        redeemButton = ((FontableButton) hasViews.internalFindViewById(R.id.redeem_btn));
        {
            // Redeem taps are routed to onRedeemClicked; if the button is absent, no listener is
            // set.
            View view = hasViews.internalFindViewById(R.id.redeem_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SpecialsDetailsFragment_.this.onRedeemClicked();
                    }

                }
                );
            }
        }
        // Styling and toolbar setup come last, after every field is bound.
        OnViewsInitialized();
        handleToolbar();
    }

    private void injectFragmentArguments_() {
        // A missing key leaves the field unchanged, so type stays 0 when the caller set no type.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TYPE_ARG)) {
                type = args_.getInt(TYPE_ARG);
            }
            if (args_.containsKey(M_SPECIAL_ARG)) {
                mSpecial = ((SpecialsModel) args_.getSerializable(M_SPECIAL_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SpecialsDetailsFragment_.FragmentBuilder_, SpecialsDetailsFragment>
    {


        @Override
        public SpecialsDetailsFragment build() {
            // Each build creates a new fragment that carries the builder's Bundle.
            SpecialsDetailsFragment_ fragment_ = new SpecialsDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SpecialsDetailsFragment_.FragmentBuilder_ type(int type) {
            args.putInt(SpecialsDetailsFragment_.TYPE_ARG, type);
            return this;
        }

        public SpecialsDetailsFragment_.FragmentBuilder_ mSpecial(SpecialsModel mSpecial) {
            // Stored with putSerializable, so the model reaches the fragment through the arguments
            // Bundle.
            args.putSerializable(SpecialsDetailsFragment_.M_SPECIAL_ARG, mSpecial);
            return this;
        }

    }

}
