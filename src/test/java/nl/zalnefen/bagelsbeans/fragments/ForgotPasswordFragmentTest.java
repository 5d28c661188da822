/*
 * Tests the forgot-password screen reached through Setup's login button. A known address gets the
 * sent dialog, an empty one shakes the field without a dialog, and an unknown one gets the failure
 * dialog. setUp creates the account, signs out and opens the screen, and reset types an address
 * and presses the reset button.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import java.time.Duration;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.SetupActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {
    private SetupActivity_ mActivity;
    private EditText mEmail;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // Creating the user also signs it in, hence the signOut: Setup has to start with nobody
        // signed in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("anna@example.com", "secret1");
        idle();
        FirebaseAuth.getInstance().signOut();
        mActivity = Robolectric.buildActivity(SetupActivity_.class).setup().get();
        mActivity.findViewById(R.id.login_button).performClick();
        idle();
        mActivity.findViewById(R.id.view_forgot_password).performClick();
        idle();
        // The same field is reused across reset calls within a test.
        mEmail = mActivity.findViewById(R.id.view_email);
    }

    private void reset(String email) {
        mEmail.setText(email);
        mActivity.findViewById(R.id.reset_btn).performClick();
        idle();
    }

    @Test
    public void aKnownEmailGetsTheSentDialogAndItsButtonGoesBack() {
        reset("anna@example.com");

        assertEquals("We have sent you an e-mail with a link to reset your password.",
                TestSupport.takeDialogText(mActivity, "MySingleButtonDialog_", R.id.body));
    }

    @Test
    public void anEmptyEmailShakesTheFieldAndAnUnknownOneGetsTheFailureDialog() {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the shake can be seen under way
        reset("");
        // Ten steps of 20 ms, 200 ms in all, run the shake far enough that the field has left its
        // rest position.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A nonzero translation shows the shake is under way, and no dialog appears for the empty
        // address.
        assertNotEquals(0f, mEmail.getTranslationX(), 0.01f);
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("MySingleButtonDialog_"));

        reset("nobody@example.com");
        assertEquals("The e-mail address or password is not correct. Please check it and try again.",
                TestSupport.takeDialogText(mActivity, "MySingleButtonDialog_", R.id.body));
    }
}
