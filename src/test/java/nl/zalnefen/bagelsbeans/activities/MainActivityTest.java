/*
 * Drives the main activity of a registered, verified member through its drawer, navigation bar,
 * start-up dialogs (daily welcome, EULA, rating prompts, points received) and the contact mail
 * chooser. The helpers start, settle, shown and inDialog are public static so other test classes
 * can reuse them. start builds Main and runs pending work. settle advances the main looper in 50
 * ms steps and draws the window after each step so animations progress. shown returns the fragment
 * in the content container, and inDialog finds a view inside a DialogFragment looked up by its
 * tag.
 */
package nl.zalnefen.bagelsbeans.activities;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.fragments.HomeFragment_;
import nl.zalnefen.bagelsbeans.fragments.LocationsFragment_;
import nl.zalnefen.bagelsbeans.fragments.NewsFeedIListFragment_;
import nl.zalnefen.bagelsbeans.fragments.PayFragment_;
import nl.zalnefen.bagelsbeans.fragments.ProfileFragment_;
import nl.zalnefen.bagelsbeans.fragments.RewardsFragment_;
import nl.zalnefen.bagelsbeans.fragments.ScanFragment_;
import nl.zalnefen.bagelsbeans.fragments.SpecialsFragment_;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.widgets.MyNavigationView;
import nl.zalnefen.bagelsbeans.widgets.NavigationBar;
import nl.zalnefen.bagelsbeans.widgets.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.registerVerifiedMember();
    }

    public static MainActivity start() {
        // setup takes the activity through create, start and resume, and idle then runs work
        // posted during start-up, such as dialogs shown on launch.
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        return activity;
    }

    /** Runs a second of frames, each laid out and drawn: the drawer slides only as it is drawn. */
    public static void settle(MainActivity activity) {
        // The canvas is reused for every frame and never read back; it only drives the drawing
        // pass.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // 20 frames of 50 ms make up the one second.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A view of the dialog shown under the given tag (the dialog's class name). */
    public static View inDialog(MainActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A missing dialog fails here with its tag in the message, not with a NullPointerException
        // on the next line.
        assertNotNull(tag + " shown", dialog);
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void theDrawerListsEveryEntryAndEachOpensItsScreenAndBackOnTheLastAsksBeforeLeaving() {
        MainActivity activity = start();
        // On first start the daily welcome dialog is shown, so its ok button is pressed before the
        // drawer is used.
        inDialog(activity, "ConfirmDialog_", R.id.btn_dialog_ok).performClick();
        idle();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ListView list = activity.findViewById(R.id.drawer_list);
        View toggle = activity.findViewById(R.id.btn_navigation_drawer);

        // There are nine entries: the eight screens listed below plus position 8, the contact
        // entry, which starts a mail chooser instead of a screen.
        assertEquals(9, list.getAdapter().getCount());
        String[] titles = activity.getResources().getStringArray(R.array.drawableTitles);
        for (int i = 0; i < 9; i++) {
            View tile = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) tile.findViewById(R.id.duo_view_option_text)).getText().toString());
            ImageView icon = tile.findViewById(R.id.duo_view_option_selector);
            assertNotNull(icon.getDrawable());
            assertEquals(View.VISIBLE, icon.getVisibility());
        }

        List<Class<?>> screens = Arrays.asList(HomeFragment_.class, RewardsFragment_.class, ScanFragment_.class,
                PayFragment_.class, ProfileFragment_.class, SpecialsFragment_.class, LocationsFragment_.class,
                NewsFeedIListFragment_.class);
        // The walk goes from the last entry to the first, so every click replaces a different
        // screen and the loop ends on Home at index 0, where the steps after it begin.
        for (int i = screens.size() - 1; i >= 0; i--) {
            toggle.performClick();
            settle(activity);
            // The drawer only reads as open after settle has drawn its slide; checking before that
            // would find it closed.
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            list.performItemClick(list.getChildAt(i), i, i);
            settle(activity);
            assertEquals(screens.get(i), shown(activity).getClass());
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            // Selection is asserted only for positions 0, 1, 2, 6 and 7; the other positions are
            // not checked.
            if (Arrays.asList(0, 1, 2, 6, 7).contains(i)) {
                assertTrue(list.getAdapter().getView(i, null, list).isSelected());
            }
        }

        // Two screens deep, a drawer entry still replaces the whole stack: back then asks before leaving.
        activity.findViewById(R.id.layout_pay).performClick();
        // From Home, pay and then information push two screens. The drawer click on Home must drop
        // both, so one back press reaches the exit question rather than the pay screen.
        settle(activity);
        activity.findViewById(R.id.information).performClick();
        settle(activity);
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle(activity);
        activity.onBackPressed();
        settle(activity);
        assertEquals(HomeFragment_.class, shown(activity).getClass());
        // The exit dialog's right button confirms leaving, so the activity finishes.
        inDialog(activity, "MyDoubleDialog_", R.id.right_button).performClick();
        settle(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNavigationBarMarksOnlyTheTappedItemAndItsItemsShowANewBadgeCount() {
        // The three items are built directly on the application context, with no activity, so
        // NavigationBar is tested on its own.
        List<NavigationView> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new MyNavigationView(RuntimeEnvironment.getApplication(), R.drawable.menu_home, R.string.app_name, 0));
        }
        new NavigationBar(RuntimeEnvironment.getApplication()).setItems(items);
        // Tapping item 1 and then item 0 checks that a new tap clears the old mark, not only that
        // the tapped item is marked.
        items.get(1).performClick();
        items.get(0).performClick();
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, items.get(i).findViewById(R.id.view_navigation_selected).getVisibility());
        }

        // A count of 3 makes the counter layout visible and shows the number as text.
        items.get(1).setBadgeCount(3);
        assertEquals(View.VISIBLE, items.get(1).findViewById(R.id.view_navigation_counter_layout).getVisibility());
        assertEquals("3", text(items.get(1).findViewById(R.id.view_navigation_counter)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theWelcomeShowsOnceADayAndItsOkAsksForTheLocation() {
        MainActivity activity = start();
        // The title greets the member by the first name given at registration.
        assertEquals("Hi Anna,", text(inDialog(activity, "ConfirmDialog_", R.id.title)));
        List<String> bodies = Arrays.asList(activity.getString(R.string.dialog_welcome_body_var_1),
                activity.getString(R.string.dialog_welcome_body_var_2), activity.getString(R.string.dialog_welcome_body_var_3),
                activity.getString(R.string.dialog_welcome_body_var_4));
        // The body is one of four variants, so the test only checks that it is in the list.
        assertTrue(bodies.contains(text(inDialog(activity, "ConfirmDialog_", R.id.dialog_home_txt))));
        inDialog(activity, "ConfirmDialog_", R.id.btn_dialog_ok).performClick();
        idle();
        // Ok requests fine location and nothing else, and records in SharedPref that the
        // permission was asked.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertTrue(SharedPref.getInstance().getLocationPermissionAsked());

        // A second start on the same day shows no welcome. Moving the seen time back by 24 * 3600
        // * 1000 = 86,400,000 ms, one day, makes the next start show it again.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("ConfirmDialog_"));
        SharedPref.getInstance().setSeenWelcomePopupTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
        assertNotNull(start().getSupportFragmentManager().findFragmentByTag("ConfirmDialog_"));
    }

    @Test
    public void aRiseOfThePointsBalanceShowsHowManyPointsCameIn() {
        MainActivity activity = start();
        // Setting the balance to 1 shows the generic success text. The later rise from 1 to 4 is
        // reported as the difference, 4 − 1 = 3.
        member("points_balance").setValue(1L);
        idle();
        assertEquals(activity.getString(R.string.update_point_balance_success_dialog_body),
                text(inDialog(activity, "QRCodeScannedDialog_", R.id.message)));
        // first_button closes the dialog before the next rise, so the next lookup by the same tag
        // reads the dialog for that rise.
        inDialog(activity, "QRCodeScannedDialog_", R.id.first_button).performClick();
        idle();
        member("points_balance").setValue(4L);
        idle();
        assertEquals("You have received 3 hearts!", text(inDialog(activity, "QRCodeScannedDialog_", R.id.message)));

        // A points balance that goes away, and a credit balance with cents, as the server may send them.
        member("points_balance").setValue(null);
        member("tcs/currentBalance").setValue(12.5);
        idle();
        assertEquals(12.5, SharedPref.getInstance().getUserObject().getTcs().getCurrentBalance(), 0);
    }

    @Test
    public void aNewUnacceptedEulaAsksAndAcceptingStoresIt() {
        // Of the two EULA keys, the one with the larger number is unaccepted and is the one the
        // dialog asks about; accepting it writes true under that key.
        member("memberDetails/EULA/1500000000000").setValue(Map.of("accepted", true));
        member("memberDetails/EULA/1600000000000").setValue(Map.of("accepted", false));
        idle();
        start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(true, TestSupport.read(member("memberDetails/EULA/1600000000000/accepted")));
    }

    @Test
    public void theRatingDialogsComeAtTheFifthTenthAndTwentiethLaunchAndLeadToTheStore() {
        // A stored count of 4 makes this start launch 4 + 1 = 5, which shows the triple-button
        // rating dialog. Its button1 leads to the double-button dialog, whose button1 starts an
        // ACTION_VIEW of the store page.
        SharedPref.getInstance().setLastLaunchRater(4);
        MainActivity activity = start();
        inDialog(activity, "RatingTripleButtonDialog_", R.id.button1).performClick();
        idle();
        inDialog(activity, "RatingDoubleButtonDialog_", R.id.button1).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=nl.zalnefen.bagelsbeans", store.getDataString());

        // The next start, launch 6, shows nothing. Counts of 9 and 19 make launches 10 and 20
        // prompt again.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("RatingTripleButtonDialog_"));
        SharedPref.getInstance().setLastLaunchRater(9);
        assertNotNull(start().getSupportFragmentManager().findFragmentByTag("RatingTripleButtonDialog_"));
        SharedPref.getInstance().setLastLaunchRater(19);
        assertNotNull(start().getSupportFragmentManager().findFragmentByTag("RatingTripleButtonDialog_"));
    }

    @Test
    public void contactOpensAMailChooserOnceWithinTwoSeconds() {
        // Registering an activity with a SENDTO mailto filter gives the package manager an app
        // that a mailto intent resolves to.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.drawer_list);

        // Two clicks in a row start only one chooser, because the second falls within the
        // two-second window.
        list.performItemClick(list.getChildAt(8), 8, 8);
        list.performItemClick(list.getChildAt(8), 8, 8);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@shop.example", sent.getDataString());
        assertEquals("support@shop.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(activity.getString(R.string.location_mail_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The body must carry the device model, the OS release and the member's e-mail address.
        assertTrue(body, body.contains(Build.MODEL) && body.contains(Build.VERSION.RELEASE) && body.contains("anna@example.com"));

        // After two seconds of looper time, the same entry opens a chooser again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.performItemClick(list.getChildAt(8), 8, 8);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
