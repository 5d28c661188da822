/*
 * Checks where the splash screen routes: to Setup when nobody is signed in, and to Main once a
 * member is registered, passing on the notification that was tapped.
 */
package nl.zalnefen.bagelsbeans.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import nl.zalnefen.bagelsbeans.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    private static Intent startSplash(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity_.class, intent).setup().get();
        TestSupport.idle();
        // The next started activity is the splash screen's routing decision; if nothing was
        // started, this is null.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void nobodySignedInGoesToSetupAndARegisteredMemberToMainWithTheNotification() {
        assertEquals(SetupActivity_.class.getName(), startSplash(new Intent()).getComponent().getClassName());

        TestSupport.registerMember("Anna", "Bakker", "anna@example.com", "secret1");
        // A notification tap arrives as messageID and link extras, and Main receives the whole
        // intent wrapped in its mMessageID extra.
        Intent tapped = new Intent().putExtra("messageID", "welcome").putExtra("link", "Offers/offer-coffee");
        Intent main = startSplash(tapped);

        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals("welcome", ((Intent) main.getParcelableExtra("mMessageID")).getStringExtra("messageID"));
    }
}
