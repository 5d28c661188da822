/*
 * Drives the login form of the setup screen against a freshly reset app that holds one registered
 * member, and checks what each sign-in attempt leads to. setUp clears any cached member and
 * Firebase session, builds the setup activity and taps its login button, so every test starts on
 * the form. logIn fills both fields, taps accept and advances the main looper by a second so the
 * sign-in callbacks run. The tests then check the cached member, the device node and the next
 * activity after a good sign-in, and the toast or dialog texts after refused ones.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import java.time.Duration;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.activities.SetupActivity_;
import nl.zalnefen.bagelsbeans.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private SetupActivity_ mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.registerMember("Anna", "Bakker", "anna@example.com", "secret1");
        // Clearing the cached member and signing out after registering means no stored member or
        // Firebase session exists when the activity starts.
        SharedPref.getInstance().setUserObject(null);
        FirebaseAuth.getInstance().signOut();
        mActivity = Robolectric.buildActivity(SetupActivity_.class).setup().get();
        mActivity.findViewById(R.id.login_button).performClick();
        idle();
    }

    private void logIn(String email, String password) {
        ((EditText) mActivity.findViewById(R.id.view_email)).setText(email);
        ((EditText) mActivity.findViewById(R.id.view_password)).setText(password);
        mActivity.findViewById(R.id.accept).performClick();
        // idleFor moves the looper clock forward a full second instead of only running what is due
        // now, so posts delayed by the sign-in also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theRightPasswordCachesTheMemberAddsTheDeviceAndStartsMain() {
        logIn("anna@example.com", "secret1");

        assertEquals("Anna", SharedPref.getInstance().getUserObject().getMemberDetails().getFirst_name());
        assertNotNull(read(member("devices")));
        assertEquals(MainActivity_.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheScreenDuringSignInStaysOnTheWelcomeScreen() {
        ((EditText) mActivity.findViewById(R.id.view_email)).setText("anna@example.com");
        ((EditText) mActivity.findViewById(R.id.view_password)).setText("secret1");
        mActivity.findViewById(R.id.accept).performClick();
        // Back is pressed before the looper runs, so the sign-in result arrives after the form has
        // gone; the asserts require that it then starts no activity.
        mActivity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotNull(mActivity.findViewById(R.id.login_button));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAWrongPasswordAndABadEmailAreRefused() {
        // The three refusals run in turn on the same form: the empty password gives a toast, while
        // the wrong password and the malformed address each give a single-button dialog whose body
        // text is read.
        logIn("anna@example.com", "");
        assertEquals("You must fill in an email address and password.", ShadowToast.getTextOfLatestToast());
        logIn("anna@example.com", "wrong1");
        assertEquals("The e-mail address or password is not correct. Please check it and try again.",
                TestSupport.takeDialogText(mActivity, "MySingleButtonDialog_", R.id.body));
        logIn("anna@", "secret1");
        assertEquals("Please enter a valid e-mail address.", TestSupport.takeDialogText(mActivity, "MySingleButtonDialog_", R.id.body));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
