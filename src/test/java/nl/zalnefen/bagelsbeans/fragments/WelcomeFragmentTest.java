/*
 * Checks that each welcome button of SetupActivity opens its own screen: register, Facebook login
 * and login.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.SetupActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    private static Fragment tap(int buttonId) {
        // A fresh activity for each tap makes every button start from the welcome screen, not from
        // the screen the previous tap opened.
        SetupActivity_ setup = Robolectric.buildActivity(SetupActivity_.class).setup().visible().get();
        TestSupport.idle();
        setup.findViewById(buttonId).performClick();
        TestSupport.idle();
        return setup.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void eachWelcomeButtonOpensItsScreen() {
        assertTrue(tap(R.id.register_button) instanceof RegisterFragment);
        assertTrue(tap(R.id.facebook_button) instanceof FacebookLoginFragment);
        assertTrue(tap(R.id.login_button) instanceof LoginFragment);
    }
}
