/*
 * Subclass that the builder returns. It inflates fragment_facebook_sign_in, finds the annotated
 * views by id, and routes clicks and switch changes to the parent's methods. The lifecycle runs in
 * this order: onCreate registers this object on its own notifier; onCreateView keeps the root
 * view; onViewCreated fires the notifier, which calls onViewChanged. onViewChanged binds fields
 * and listeners, then calls OnViewsInitialized and handleToolbar. So the Facebook sign-in starts
 * only after the views are bound.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.kyleduo.switchbutton.SwitchButton;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FacebookLoginFragment_
        extends FacebookLoginFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in init_; onViewCreated fires only this instance's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registration in init_ goes to it. After
        // super.onCreate the previous notifier is restored, so other instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why each looked-up
        // view is null-checked before a listener is set.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Runs only if the parent returns no view. The layout is inflated without attaching
            // it, because the fragment framework attaches the returned view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_facebook_sign_in, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be collected while the fragment
        // object itself may stay in the back stack.
        contentView_ = null;
        mAVPSLayout = null;
        mPrivacyAgreementSwitch = null;
        mKeepOnTrack = null;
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
        mAVPSLayout = (LinearLayout) hasViews.internalFindViewById(R.id.avps_layout);
        mPrivacyAgreementSwitch = (SwitchButton) hasViews.internalFindViewById(R.id.privacy_agreement);
        mKeepOnTrack = (SwitchButton) hasViews.internalFindViewById(R.id.keep_on_track);
        View view_accept= hasViews.internalFindViewById(R.id.accept);
        View view_textView3= hasViews.internalFindViewById(R.id.textView3);
        if (view_accept!= null) {
            view_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FacebookLoginFragment_.this.accept();
                }
            });
        }
        if (view_textView3!= null) {
            view_textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FacebookLoginFragment_.this.agreementClicked();
                }
            });
        }
        if (mPrivacyAgreementSwitch!= null) {
            mPrivacyAgreementSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    FacebookLoginFragment_.this.changePrivacyBackgroundColor();
                }
            });
        }
        if (mKeepOnTrack!= null) {
            mKeepOnTrack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    FacebookLoginFragment_.this.changeKeepOnTrackBackgroundColor();
                }
            });
        }
        // Called after every field is bound, so OnViewsInitialized can use the views;
        // handleToolbar comes after it.
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FacebookLoginFragment> {

        @Override
        public FacebookLoginFragment build() {
            // Returns this subclass rather than the parent, so the view binding above takes
            // effect; arguments set on the builder become the fragment's arguments.
            FacebookLoginFragment_ fragment_ = new FacebookLoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
