/*
 * Extends LoginFragment to provide its views and click handling: it inflates fragment_login if the
 * superclass gives no view, binds the five view fields by id and sends clicks on the
 * forgot-password text, the root view and the login button to the matching superclass methods.
 * onCreate briefly makes this fragment's notifier the current one so init_ registers the fragment
 * with it, then restores the previous notifier. onViewCreated fires the notifier, which runs
 * onViewChanged, and only after binding does that call OnViewsInitialized and handleToolbar.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.widgets.DinRegularEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_ extends LoginFragment implements HasViews, OnViewChangedListener {

    /**
     * Holds the root view only while it exists; null makes every id lookup return null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, hence the swap and the
        // restore afterwards.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation with attachToRoot false happens only if the superclass returns null; the
        // fragment manager attaches the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields after super.onDestroyView keeps them usable during the superclass
        // teardown.
        contentView_ = null;
        mLoginButton = null;
        mTitleView = null;
        mEmailView = null;
        mPasswordView = null;
        mForgotPasswordView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated; this call triggers the binding in onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mLoginButton = (Button) hasViews.internalFindViewById(R.id.accept);
        mTitleView = (TextView) hasViews.internalFindViewById(R.id.view_title);
        mEmailView = (DinRegularEditText) hasViews.internalFindViewById(R.id.view_email);
        mPasswordView = (DinRegularEditText) hasViews.internalFindViewById(R.id.view_password);
        mForgotPasswordView = (TextView) hasViews.internalFindViewById(R.id.view_forgot_password);
        // The root view is found by the id parent and wired to parent(), which hides the keyboard.
        View view_parent = hasViews.internalFindViewById(R.id.parent);
        if (mForgotPasswordView != null) {
            mForgotPasswordView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginFragment_.this.onForgotPasswordButtonClick();
                }
            });
        }
        if (view_parent != null) {
            view_parent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginFragment_.this.parent();
                }
            });
        }
        if (mLoginButton != null) {
            mLoginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginFragment_.this.onLoginButtonClick();
                }
            });
        }
        // OnViewsInitialized sets mUserManager, so a login click only works once this line has
        // run.
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LoginFragment> {


        @Override
        public LoginFragment build() {
            // The builder returns the subclass so the view binding above applies, carrying the
            // builder's arguments.
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
