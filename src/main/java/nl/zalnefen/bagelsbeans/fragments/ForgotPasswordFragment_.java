/*
 * Subclass that the builder returns. It inflates fragment_forgot_password, looks up the reset
 * button, email field and parent view, and routes their clicks to onButtonOkClick and
 * onParentClicked. Order of calls: onCreate registers this object on its own notifier,
 * onCreateView keeps the root view, and onViewCreated fires the notifier. That calls
 * onViewChanged, which binds the views and then runs OnViewsInitialized and handleToolbar.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.widgets.DinRegularEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgotPasswordFragment_
        extends ForgotPasswordFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active only during init_ and super.onCreate; the previous
        // one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed, so every lookup result is
        // checked before use.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching, because the fragment framework adds the returned view to
            // the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields lets the destroyed view hierarchy be collected while the fragment
        // may live on in the back stack.
        contentView_ = null;
        mButton = null;
        mEmailView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mButton = (Button) hasViews.internalFindViewById(R.id.reset_btn);
        mEmailView = (DinRegularEditText) hasViews.internalFindViewById(R.id.view_email);
        // The parent view is not kept in a field; it is looked up only to receive the
        // keyboard-hiding click.
        View view_parent= hasViews.internalFindViewById(R.id.parent);
        if (mButton!= null) {
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordFragment_.this.onButtonOkClick();
                }
            });
        }
        if (view_parent!= null) {
            view_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordFragment_.this.onParentClicked();
                }
            });
        }
        // Runs after binding, so handleToolbar can already reach the back button through the bound
        // views.
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ForgotPasswordFragment> {

        @Override
        public ForgotPasswordFragment build() {
            // Returns this subclass so the binding above runs; builder arguments are passed on
            // unchanged.
            ForgotPasswordFragment_ fragment_ = new ForgotPasswordFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
