/*
 * Drives the sign-up form of the setup screen under Robolectric and checks what a submit leaves
 * behind: member fields in the backend data, the user stored in SharedPref, the dialogs shown and
 * the activities started. setUp resets the app, builds a fresh setup activity and taps its
 * register button to reach the form. enter types every field, sets the privacy switch and taps
 * submit, and fill also calls idle afterwards. Tests cover a full sign-up, leaving mid-sign-up,
 * one refusal dialog per broken rule plus an address already in use, and the agreement link.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.kyleduo.switchbutton.SwitchButton;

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

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
    /**
     * Built anew in setUp for each test, so no view state carries over between tests.
     */
    private SetupActivity_ mActivity;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the activity is built, so the activity starts from the reset state
        // rather than one left by an earlier test.
        TestSupport.resetApp();
        mActivity = Robolectric.buildActivity(SetupActivity_.class).setup().get();
        // The form is reached by tapping register on the welcome screen; the back-press test later
        // checks this button is still there to show the welcome screen came back.
        mActivity.findViewById(R.id.register_button).performClick();
        idle();
    }

    /**
     * Use this when the outcome of the submit must be asserted, since the idle call lets the work
     * started by the tap finish first.
     */
    private void fill(String name, String surname, String email, String email2, String password, String password2, boolean privacy) {
        enter(name, surname, email, email2, password, password2, privacy);
        idle();
    }

    /**
     * Leaves the work started by the tap unprocessed, so a caller can act (as the back-press test
     * does) before the sign-up finishes. Every field is overwritten on each call, so repeated
     * calls never keep values from an earlier attempt.
     */
    private void enter(String name, String surname, String email, String email2, String password, String password2, boolean privacy) {
        ((EditText) mActivity.findViewById(R.id.view_name)).setText(name);
        ((EditText) mActivity.findViewById(R.id.view_second_name)).setText(surname);
        ((EditText) mActivity.findViewById(R.id.view_first_email)).setText(email);
        ((EditText) mActivity.findViewById(R.id.view_second_email)).setText(email2);
        ((EditText) mActivity.findViewById(R.id.view_first_password)).setText(password);
        ((EditText) mActivity.findViewById(R.id.view_second_password)).setText(password2);
        ((SwitchButton) mActivity.findViewById(R.id.privacy_agreement)).setChecked(privacy);
        mActivity.findViewById(R.id.button_register).performClick();
    }

    /**
     * Expects a single-button dialog to be showing and returns the text of its body view.
     */
    private String dialogBody() {
        return TestSupport.takeDialogText(mActivity, "MySingleButtonDialog_", R.id.body);
    }

    @Test
    public void registeringCreatesTheMemberAcceptsTheEulaAddsTheDeviceAndStartsMain() {
        // Matching address and password pairs with privacy switched on are the inputs that pass
        // every check.
        fill("Anna", "Bakker", "anna@example.com", "anna@example.com", "secret1", "secret1", true);

        assertEquals("Anna", read(member("memberDetails/first_name")));
        assertEquals("Bakker", read(member("memberDetails/last_name")));
        // The acceptance is stored under a version key, the same one that names the document
        // opened by the agreement-link test.
        assertEquals(true, read(member("memberDetails/EULA/1600000000000/accepted")));
        assertNotNull(read(member("devices")));
        // The address is checked in the locally stored user object, while the names are read from
        // the member node.
        assertEquals("anna@example.com", SharedPref.getInstance().getUserObject().getMemberDetails().getEmail());
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), started.getComponent().getClassName());
        // The setup activity is finishing, so it closes once main has been started.
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void leavingTheScreenDuringSignUpStaysOnTheWelcomeScreen() {
        // enter without idle, so the back press below arrives before the sign-up work has run.
        enter("Anna", "Bakker", "anna@example.com", "anna@example.com", "secret1", "secret1", true);
        mActivity.onBackPressed();
        idle();

        // The member data is still written even though the user left the screen.
        assertEquals("Anna", read(member("memberDetails/first_name")));
        assertNotNull(mActivity.findViewById(R.id.register_button));
        // Nothing was started, so leaving the form does not go on to main.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void theFormRefusesEachBrokenRuleWithItsDialogAndAnEmailInUseShowsItsDialog() {
        // Each attempt breaks one rule of the otherwise valid inputs, so each dialog is tied to a
        // single rule; "anna@" has no domain part.
        fill("Anna", "Bakker", "anna@", "anna@", "secret1", "secret1", true);
        assertEquals("Please enter a valid e-mail address.", dialogBody());
        fill("Anna", "Bakker", "anna@example.com", "ann@example.com", "secret1", "secret1", true);
        assertEquals("The e-mail addresses or the passwords do not match.", dialogBody());
        fill("Anna", "Bakker", "anna@example.com", "anna@example.com", "secret1", "secret2", true);
        // A password mismatch gives the same message as an address mismatch.
        assertEquals("The e-mail addresses or the passwords do not match.", dialogBody());
        fill("", "Bakker", "anna@example.com", "anna@example.com", "secret1", "secret1", true);
        assertEquals("Please enter your first name.", dialogBody());
        fill("Anna", "", "anna@example.com", "anna@example.com", "secret1", "secret1", true);
        assertEquals("Please enter your last name.", dialogBody());
        fill("Anna", "Bakker", "anna@example.com", "anna@example.com", "secret1", "secret1", false);
        assertEquals("Please accept the privacy statement to create an account.", dialogBody());
        // None of the refused submits left a signed-in user.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Registers the address directly with another password and then signs out, so the form's
        // submit hits an address already registered.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("anna@example.com", "secret9");
        idle();
        FirebaseAuth.getInstance().signOut();
        fill("Anna", "Bakker", "anna@example.com", "anna@example.com", "secret1", "secret1", true);
        assertEquals("This e-mail address is already in use.", dialogBody());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void theAgreementLinkOpensTheNewestEulaDocument() {
        // textView3 is the agreement link on the form.
        mActivity.findViewById(R.id.textView3).performClick();
        idle();

        Intent view = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The asset file name carries the newest EULA version key from the backend data.
        assertEquals("file:///android_asset/placeholder/eula_1600000000000.pdf", view.getDataString());
        // with no EULA version the link opens nothing
        TestSupport.ref("EULA").setValue(null);
        mActivity.findViewById(R.id.textView3).performClick();
        idle();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
