/*
 * Subclass of VerifyNumberFragment that inflates its layout, binds the six view fields and
 * connects the next and reset buttons. onCreate registers this instance on its own
 * OnViewChangedNotifier, and onViewCreated fires that notifier. onViewChanged then looks up each
 * view by id through internalFindViewById, sets the click listeners, and only after that calls
 * OnViewsInitialized and handleToolbar, so those methods can rely on the bound fields.
 * onDestroyView drops the root and every view reference, and instances come from builder().
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.widgets.DinRegularEditText;
import nl.zalnefen.bagelsbeans.widgets.FontableButton;
import nl.zalnefen.bagelsbeans.widgets.FontableTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VerifyNumberFragment_
    extends VerifyNumberFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this instance's notifier is swapped in first and the previous one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then bind null
        // fields.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view supplied by the base class if there is one, and falls back to inflating the
        // layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_verify_number, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Holds no views of a destroyed hierarchy; the next onViewChanged binds them again from
        // the new root.
        contentView_ = null;
        mInputEditText = null;
        mBodyText = null;
        mResetButton = null;
        mNextButton = null;
        mResetDescriptionText = null;
        mVerifyNumberBottomText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VerifyNumberFragment_.FragmentBuilder_ builder() {
        return new VerifyNumberFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mInputEditText = (DinRegularEditText) hasViews.internalFindViewById(R.id.input_edit_text);
        mBodyText = (TextView) hasViews.internalFindViewById(R.id.body_text);
        mResetButton = (FontableButton) hasViews.internalFindViewById(R.id.reset_button);
        mNextButton = (FontableButton) hasViews.internalFindViewById(R.id.next_button);
        mResetDescriptionText = (FontableTextView) hasViews.internalFindViewById(R.id.reset_description_text);
        mVerifyNumberBottomText = (TextView) hasViews.internalFindViewById(R.id.verify_number_bottom_text);
        // A layout without a matching id just skips wiring the listener instead of failing.
        if (mNextButton != null) {
            mNextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VerifyNumberFragment_.this.onNextButtonClicked();
                }
            });
        }
        if (mResetButton != null) {
            mResetButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VerifyNumberFragment_.this.onResetButtonClicked();
                }
            });
        }
        // Called last, after every field and listener is in place, because handleState and
        // handleToolbar use them.
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VerifyNumberFragment_.FragmentBuilder_, VerifyNumberFragment>
    {


        @Override
        public VerifyNumberFragment build() {
            // Any arguments collected by the builder are attached before the fragment is returned.
            VerifyNumberFragment_ fragment_ = new VerifyNumberFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
