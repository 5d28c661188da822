package nl.zalnefen.bagelsbeans.activities;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.fragments.WelcomeFragment_;
import nl.zalnefen.bagelsbeans.presenters.impl.EmptyPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Hosts the sign-in screens (welcome, login, register, Facebook, forgot password), starting with
 * the welcome screen. A deep link that arrived before sign-in is kept for MainActivity.
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_setup)
public class SetupActivity extends BaseActivity {

    @Extra
    String mDeepLink;

    @Override
    protected IPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    void OnViewsInitialized() {
        gotoFragment(WelcomeFragment_.builder().build(), false);
    }

    public String getDeepLink() {
        return mDeepLink;
    }

    /**
     * Results of activities started by this activity (the Facebook login screen) go on to the
     * fragments, where the Facebook CallbackManager waits for them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
