/*
 * Robolectric tests of the push path: a Firebase messaging intent is delivered to
 * NotificationsListenerService, the posted notification is read from the shadow
 * NotificationManager, and its content intent is replayed through SplashActivity_ into
 * MainActivity_ to check which fragment is shown. Each test starts from a reset app with a
 * verified member and SharedPref's welcome-popup time set to now. Asynchronous work such as
 * database writes and posted runnables is flushed with idle() or settle() before each assertion.
 */
package nl.zalnefen.bagelsbeans.push;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.activities.MainActivityTest.inDialog;
import static nl.zalnefen.bagelsbeans.activities.MainActivityTest.settle;
import static nl.zalnefen.bagelsbeans.activities.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.activities.SplashActivity;
import nl.zalnefen.bagelsbeans.activities.SplashActivity_;
import nl.zalnefen.bagelsbeans.fragments.NewsFeedItemFragment_;
import nl.zalnefen.bagelsbeans.fragments.SpecialsDetailsFragment_;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsListenerServiceTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.registerVerifiedMember();
        SharedPref.getInstance().setSeenWelcomePopupTime(System.currentTimeMillis());
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // Built the way Firebase delivers a message: the MESSAGING_EVENT action scoped to this
        // package, the title and body under the gcm.notification keys, and the app's messageID as
        // a plain data extra.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("gcm.notification.title", "Welcome").putExtra("gcm.notification.body", "Collect points.")
                .putExtra("messageID", "welcome");
        // Resolving through the package manager checks the manifest registration, not just the
        // class; a service without a matching intent filter gives a null ResolveInfo, and the next
        // line then fails with a NullPointerException.
        ResolveInfo registered = app.getPackageManager().resolveService(push, 0);
        assertEquals(NotificationsListenerService.class.getName(), registered.serviceInfo.name);
        // create() must come before startCommand, which passes flags 0 and start id 1.
        Robolectric.buildService(NotificationsListenerService.class, push).create().startCommand(0, 1);
        idle();

        // get(0) needs at least one posted notification; an empty list throws
        // IndexOutOfBoundsException rather than failing an assertion.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Welcome", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Collect points.", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the Intent wrapped in the PendingIntent without firing it, so the
        // tap is simulated by building the activity from that Intent.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), tapped.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity_.class, tapped).setup().get();
        // The splash forwards with startActivity; getNextStartedActivity pops that intent, which
        // then drives MainActivity_.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        settle(activity);
        assertEquals(NewsFeedItemFragment_.class, shown(activity).getClass());
        assertEquals("Welcome", ((TextView) activity.findViewById(R.id.newsfeed_title)).getText().toString());

        // The message opened from the notification is the member's own: it can be deleted.
        activity.findViewById(R.id.button_right).performClick();
        idle();
        // The left button of the MyDoubleDialog_ dialog confirms the delete; after settle the
        // member's inAppMessages/welcome node must be gone.
        inDialog(activity, "MyDoubleDialog_", R.id.left_button).performClick();
        settle(activity);
        assertNull(TestSupport.read(member("inAppMessages/welcome")));
    }

    @Test
    public void aNotificationWithAVoucherLinkOpensThatVoucher() {
        // 100 points cover the coffee offer's 50-point price, so the purchase succeeds and the
        // voucher exists before the link opens it.
        member("points_balance").setValue(100L);
        idle();
        // A null listener: only the purchase's effect in the database is needed, not its answer.
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().buyVoucherCommand("Offers/offer-coffee"), null);
        idle();
        // The tap intent is built by hand; its link extra is the same voucher type path passed to
        // buyVoucherCommand.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), SplashActivity_.class).putExtra("link", "Offers/offer-coffee");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity_.class, tapped).setup().get();
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        settle(activity);
        assertEquals(SpecialsDetailsFragment_.class, shown(activity).getClass());
        assertEquals("Free coffee", ((TextView) shown(activity).getView().findViewById(R.id.title)).getText().toString());

        // The voucher was opened once: a later change of its stock does not open it again.
        int depth = activity.getSupportFragmentManager().getBackStackEntryCount();
        // Writing the shared stock node fires the app's listeners again; an unchanged depth shows
        // the link was used only once.
        TestSupport.ref("VoucherTypes/Offers/offer-coffee/AmountLeft").setValue(7L);
        settle(activity);
        assertEquals(depth, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aPushWithOnlyDataShowsANotificationThatOpensTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // A data-only message: a bare Intent with no action or title, only messageID and message
        // extras, must still produce a notification.
        Robolectric.buildService(NotificationsListenerService.class, new Intent().putExtra("messageID", "welcome")
                .putExtra("message", "Collect points.")).create().startCommand(0, 1);
        idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // Only the messageID on the content intent is checked here; the rest of the opening path
        // is covered by the first test.
        assertEquals("welcome", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("messageID"));
    }
}
