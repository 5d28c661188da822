/*
 * Checks three ways of logging out of the main screen and that they all end in the same state:
 * back on the verify screen, declining a changed EULA, and the profile's logout button. setUp
 * registers a member, hands a push token to the notifications service and sends the add-device
 * command, so the member has a device entry that logout must remove. startMain builds the main
 * activity and runs pending work, and tapYes presses the right button of the confirmation dialog
 * tagged MyDoubleDialog_. Each test finishes with assertLoggedOut, which ends by opening Setup
 * from the intent Main started.
 */
package nl.zalnefen.bagelsbeans.activities;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Map;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.push.NotificationsListenerService;
import nl.zalnefen.bagelsbeans.fragments.WelcomeFragment;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {
    private String mUid;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.registerMember("Anna", "Bakker", "anna@example.com", "secret1");
        // The uid is kept now because the device path checked after logout is built from it, and
        // after sign-out the current user is null.
        mUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A NEW_TOKEN intent with a token extra gives the service a push token, which the
        // add-device command then writes under the member.
        Robolectric.buildService(NotificationsListenerService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "push-token-1")).create().startCommand(0, 1);
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().addDeviceCommand(), null);
        idle();
        // Without a device entry here, the null read in assertLoggedOut would pass even if logout
        // removed nothing.
        assertTrue(String.valueOf(read(member("devices"))).contains("deviceID=push-token-1"));
    }

    private MainActivity_ startMain() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        return activity;
    }

    private void tapYes(MainActivity_ activity) {
        // A null here means the confirmation was never shown, and the next line then fails with a
        // NullPointerException.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MyDoubleDialog_");
        dialog.getDialog().findViewById(R.id.right_button).performClick();
        idle();
    }

    /** Cache cleared, device removed, signed out, and Setup started with the welcome screen. */
    private void assertLoggedOut(MainActivity_ activity) {
        assertNull(SharedPref.getInstance().getUserObject());
        assertFalse(SharedPref.getInstance().isRegistered());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(read(TestSupport.ref("Members/" + mUid + "/devices")));
        // Main has to finish and start Setup, so that back cannot return to a signed-out main
        // screen.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupActivity_.class.getName(), next.getComponent().getClassName());
        // Setup is built from the exact intent Main sent, so whatever that intent carries decides
        // Setup's first fragment.
        SetupActivity_ setup = Robolectric.buildActivity(SetupActivity_.class, next).setup().get();
        idle();
        assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WelcomeFragment);
    }

    @Test
    public void backOnTheVerifyScreenAsksAndLogsOut() {
        MainActivity_ activity = startMain();
        // The member from setUp is not verified, so Main opens on the verify screen, where the
        // left back button asks before logging out.
        activity.findViewById(R.id.button_left_back).performClick();
        idle();
        tapYes(activity);
        assertLoggedOut(activity);
    }

    @Test
    public void decliningAChangedEulaLogsOut() {
        // An EULA entry with accepted false makes Main show an AlertDialog on start, and its
        // negative button is the decline path.
        member("memberDetails/EULA/1600000000000").setValue(Map.of("accepted", false));
        MainActivity_ activity = startMain();
        // The cast relies on the EULA dialog being the latest dialog shown when Main starts.
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertLoggedOut(activity);
    }

    @Test
    public void profilesLogoutButtonAsksAndLogsOut() {
        // Marking the phone verified and caching the member takes Main past the verify screen, so
        // the drawer works. Drawer position 4 opens the profile.
        member("memberDetails/verified_phone_number").setValue(true);
        TestSupport.cacheMember();
        MainActivity_ activity = startMain();
        shadowOf((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(4);
        idle();
        activity.findViewById(R.id.logout_button).performClick();
        idle();
        tapYes(activity);
        assertLoggedOut(activity);
    }
}
