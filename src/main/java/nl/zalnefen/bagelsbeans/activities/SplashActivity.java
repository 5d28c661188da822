package nl.zalnefen.bagelsbeans.activities;

import android.annotation.SuppressLint;
import android.content.Intent;

import nl.zalnefen.bagelsbeans.presenters.impl.SplashPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;

import org.androidannotations.annotations.EActivity;

/**
 * Launcher and notification target (extras "messageID" and "link"). It has no layout: it sends a
 * signed-in, registered user to MainActivity and anyone else to SetupActivity, then finishes.
 * A deep link arrives as the intent's data and is handed on as mDeepLink.
 */
@SuppressLint("Registered")
@EActivity
public class SplashActivity extends BaseActivity {

    @Override
    protected IPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    void OnViewsInitialized() {
        Intent intent = getIntent();
        String deepLink = intent.getDataString();

        // Registered is set by a completed login or registration and cleared by logout; the
        // cached user is what MainActivity starts from.
        if (UserManager.getInstance().getCurrentUser() != null
                && SharedPref.getInstance().isRegistered()
                && SharedPref.getInstance().getUserObject() != null) {
            MainActivity_.IntentBuilder_ builder = MainActivity_.intent(this);
            if (deepLink != null) {
                builder.mDeepLink(deepLink);
            }
            // MainActivity hands mMessageID, else mIntent, to HomeFragment, which reads the
            // "messageID" and "link" extras of that intent.
            if (intent.hasExtra("messageID")) {
                builder.mMessageID(intent);
            } else {
                builder.mIntent(intent);
            }
            builder.start();
        } else {
            SetupActivity_.IntentBuilder_ builder = SetupActivity_.intent(this);
            if (deepLink != null) {
                builder.mDeepLink(deepLink);
            }
            builder.start();
        }
        finish();
    }
}
