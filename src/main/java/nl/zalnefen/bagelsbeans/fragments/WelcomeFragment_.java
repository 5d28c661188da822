/*
 * Subclass of WelcomeFragment that inflates the welcome layout and connects its three buttons to
 * the register, Facebook and login handlers. onCreate registers this instance on its own notifier,
 * and onViewCreated fires it. onViewChanged then finds each button by id, attaches listeners for
 * the ones that exist, and calls OnViewsInitialized and handleToolbar. No view fields are kept, so
 * onDestroyView only drops the root view. Instances are created through builder().
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WelcomeFragment_
    extends WelcomeFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lets init_ register this instance on its own notifier; the earlier
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null outside the window between onCreateView and onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only if the base class returned no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_welcome, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WelcomeFragment_.FragmentBuilder_ builder() {
        return new WelcomeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The buttons are held only in local variables; the listeners keep them reachable as long
        // as the view hierarchy lives.
        View view_facebook_button = hasViews.internalFindViewById(R.id.facebook_button);
        View view_login_button = hasViews.internalFindViewById(R.id.login_button);
        View view_register_button = hasViews.internalFindViewById(R.id.register_button);
        // A missing button is skipped rather than causing a failure, so the layout can drop any of
        // the three.
        if (view_facebook_button!= null) {
            view_facebook_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WelcomeFragment_.this.facebookButtonClick();
                }
            });
        }
        if (view_login_button!= null) {
            view_login_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WelcomeFragment_.this.loginButtonClick();
                }
            });
        }
        if (view_register_button!= null) {
            view_register_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WelcomeFragment_.this.registerButtonClick();
                }
            });
        }
        // Called after the listeners are set, matching the order used by the other fragments of
        // this kind.
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WelcomeFragment_.FragmentBuilder_, WelcomeFragment>
    {


        @Override
        public WelcomeFragment build() {
            // Builder arguments, if any, are attached before the fragment is returned.
            WelcomeFragment_ fragment_ = new WelcomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
