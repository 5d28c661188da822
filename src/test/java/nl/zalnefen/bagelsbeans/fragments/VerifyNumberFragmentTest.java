/*
 * Robolectric test of phone verification for a member whose number is not yet verified. The main
 * activity starts on VerifyNumberFragment. The test enters a number that is too short, then a
 * valid one, then a wrong code, then the sent code, read back from the log. It checks each toast,
 * the verified flag in the member's data and the home screen that follows.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyNumberFragmentTest {
    private MainActivity_ mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // registerMember, unlike registerVerifiedMember in the other tests, leaves the phone
        // unverified, so the activity opens on the verification screen.
        TestSupport.registerMember("Anna", "Bakker", "anna@example.com", "secret1");
        mActivity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
    }

    /**
     * Every step types into the same input field and presses next, then idles so the asynchronous
     * handling finishes before assertions.
     */
    private void next(String text) {
        ((EditText) mActivity.findViewById(R.id.input_edit_text)).setText(text);
        mActivity.findViewById(R.id.next_button).performClick();
        idle();
    }

    private Fragment shown() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theSmsCodeVerifiesTheNumberAndHomeOpensWithThePointsDialog() {
        assertTrue(shown() instanceof VerifyNumberFragment);
        // A number with only five digits after the country code is refused with a toast.
        next("+31612");
        assertEquals("Please enter a valid phone number, for example +31612345678.", ShadowToast.getTextOfLatestToast());

        next("+31612345678");
        assertEquals("Enter the 6-digit code we sent you by text message.",
                ((TextView) mActivity.findViewById(R.id.body_text)).getText().toString());
        // The code is taken from the last six characters of the first log message under the
        // PhoneAuthProvider tag.
        String sms = ShadowLog.getLogsForTag("PhoneAuthProvider").get(0).msg;
        String code = sms.substring(sms.length() - 6);
        // Picks a six-digit code that is guaranteed to differ from the real one.
        next(code.equals("000000") ? "111111" : "000000");
        assertEquals("The verification code is not correct.", ShadowToast.getTextOfLatestToast());

        next(code);
        // The right code sets verified_phone_number in the member's data and opens HomeFragment.
        assertEquals(true, read(member("memberDetails/verified_phone_number")));
        assertTrue(shown() instanceof HomeFragment);
        // Home opens with the dialog that findFragmentByTag finds under "QRCodeScannedDialog_".
        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag("QRCodeScannedDialog_"));
    }
}
