/*
 * Entry screen with three buttons, each pushing a new register, Facebook login or login fragment
 * through gotoFragment with true as the second argument. Every time the screen resumes it hides
 * the toolbar and sets a white status bar with the light status bar flag on. The subclass
 * WelcomeFragment_ connects the buttons to these handlers.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.presenters.impl.EmptyPresenter;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.activity_welcome)
public class WelcomeFragment extends BaseFragment<EmptyPresenter> {

    @Override
    protected void OnViewsInitialized() {
    }

    @Override
    protected void handleToolbar() {
    }

    @Override
    public void onResume() {
        super.onResume();
        hideToolbar();
        // Passing false makes setStatusBarColor add the light status bar flag, which gives dark
        // icons on the white bar.
        setStatusBarColor(getActivity(), R.color.white, false);
    }

    @Click(R.id.register_button)
    public void registerButtonClick() {
        gotoFragment(RegisterFragment_.builder().build(), true);
    }

    @Click(R.id.facebook_button)
    public void facebookButtonClick() {
        gotoFragment(FacebookLoginFragment_.builder().build(), true);
    }

    @Click(R.id.login_button)
    public void loginButtonClick() {
        gotoFragment(LoginFragment_.builder().build(), true);
    }

    /**
     * Acts on the window of the fragment's own activity. toggleLightStatusBar true clears
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and false sets it, keeping all other flags. The color itself
     * is applied only on Lollipop and later.
     */
    @Override
    public void setStatusBarColor(Activity activity, int resource, boolean toggleLightStatusBar) {
        Window window = getActivity().getWindow();
        int flags = window.getDecorView().getSystemUiVisibility();
        flags = toggleLightStatusBar ? (flags & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)) :
                (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.getDecorView().setSystemUiVisibility(flags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(getContext(), resource));
        }
    }

    @Override
    EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }
}
