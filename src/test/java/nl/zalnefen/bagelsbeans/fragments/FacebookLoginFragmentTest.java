/*
 * Runs the Facebook sign-in path of the Setup screen from the login button to Main. A new member
 * must accept the privacy statement, and a returning member with an accepted EULA goes straight
 * through. Leaving mid-way stays on the welcome screen, and a profile without an e-mail address
 * gets a dialog. setUp installs, once per JVM, a URL handler factory whose Graph handler answers
 * https requests, and makes AsyncTasks run inline so Graph calls complete inside idle.
 * answerFacebookLogin answers the request the app placed in the login intent with a token result;
 * sMe holds the JSON that Graph returns and is cleared after each test.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.activities.SetupActivity_;
import nl.zalnefen.bagelsbeans.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Facebook's login screen and Graph service are not here: the test answers the login activity's
 * result (a real AccessToken) and the Graph "me" request, and the app's own code does the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginFragmentTest {
    /** Graph "me" answer; null makes every https request fail as with no network. */
    private static volatile String sMe;
    /**
     * Set after the first install, because the JVM accepts a URL stream handler factory only once.
     */
    private static boolean sGraphInstalled;

    private SetupActivity_ mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        if (!sGraphInstalled) {
            // A second call to setURLStreamHandlerFactory throws an Error. Returning null for
            // other protocols leaves the JVM's default handlers in place for them.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Graph() : null);
            sGraphInstalled = true;
        }
        // Runnable::run runs each AsyncTask body at once on the submitting thread, so its network
        // work is finished by the time idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Back to null, so https requests fail again until the next test sets its own answer.
        sMe = null;
    }

    private void logInWithFacebook(String me) {
        answerFacebookLogin(me);
        idle();
    }

    /** Facebook's login screen answers; the app has yet to ask Graph and sign in. */
    private void answerFacebookLogin(String me) {
        sMe = me;
        mActivity = Robolectric.buildActivity(SetupActivity_.class).setup().get();
        mActivity.findViewById(R.id.facebook_button).performClick();
        idle();
        // The login button starts Facebook's login activity for a result; the request inside that
        // intent is the one the result has to answer.
        ShadowActivity.IntentForResult login = shadowOf(mActivity).getNextStartedActivityForResult();
        LoginClient.Request request = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token is valid for 3,600,000 ms (one hour) from now, with email, public_profile and
        // user_friends granted and nothing declined or expired.
        AccessToken token = new AccessToken("fb-token-1", "0000000000", "fb-user-1",
                Arrays.asList("email", "public_profile", "user_friends"), Collections.<String>emptyList(), Collections.<String>emptyList(),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000), new Date(), null);
        Intent data = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        // Delivers RESULT_OK as if the login screen had returned. The Graph request and sign-in
        // that follow run only on the next idle.
        shadowOf(mActivity).receiveResult(login.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void aNewFacebookMemberAcceptsThePrivacyStatementAndLandsInMainAndNextTimeGoesStraightThere() {
        logInWithFacebook("{\"id\":\"1001\",\"first_name\":\"Jan\",\"last_name\":\"Smit\",\"email\":\"jan@example.com\"}");
        // A first-time member is shown the privacy layout instead of being sent on.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.avps_layout).getVisibility());

        // Accept without the privacy switch on only shows a dialog.
        mActivity.findViewById(R.id.accept).performClick();
        idle();
        assertEquals("Please accept the privacy statement to continue.",
                TestSupport.takeDialogText(mActivity, "MySingleButtonDialog_", R.id.body));

        ((SwitchButton) mActivity.findViewById(R.id.privacy_agreement)).setChecked(true);
        mActivity.findViewById(R.id.accept).performClick();
        idle();
        // With the switch on, accept stores the first name from Graph, marks the EULA accepted,
        // registers a device, caches the member and starts Main.
        assertEquals("Jan", read(member("memberDetails/first_name")));
        assertEquals(true, read(member("memberDetails/EULA/1600000000000/accepted")));
        assertNotNull(read(member("devices")));
        assertEquals("jan@example.com", SharedPref.getInstance().getUserObject().getMemberDetails().getEmail());
        assertEquals(MainActivity_.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        // next time the accepted EULA is found and Main starts at once
        logInWithFacebook("{\"id\":\"1001\",\"first_name\":\"Jan\",\"last_name\":\"Smit\",\"email\":\"jan@example.com\"}");
        assertEquals(MainActivity_.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheScreenWhileTheEulaIsReadStaysOnTheWelcomeScreen() {
        String jan = "{\"id\":\"1001\",\"first_name\":\"Jan\",\"last_name\":\"Smit\",\"email\":\"jan@example.com\"}";
        logInWithFacebook(jan);
        ((SwitchButton) mActivity.findViewById(R.id.privacy_agreement)).setChecked(true);
        mActivity.findViewById(R.id.accept).performClick();
        idle();
        // Unaccepting the EULA on the server makes the next login face it again in the first loop
        // round.
        member("memberDetails/EULA/1600000000000/accepted").setValue(false);
        idle();

        // Once with the newest EULA not accepted, once accepted: back before the reads come in.
        for (int i = 0; i < 2; i++) {
            // Drains intents started earlier, so the check below sees only those from this round.
            while (shadowOf(mActivity).getNextStartedActivity() != null) {
            }
            answerFacebookLogin(jan);
            // Back is pressed right after the login result, before idle delivers the Graph answer
            // and the database reads.
            mActivity.onBackPressed();
            idle();
            assertNotNull(mActivity.findViewById(R.id.facebook_button));
            // Whatever starts after back, Main must not be among it.
            for (Intent started; (started = shadowOf(mActivity).getNextStartedActivity()) != null; ) {
                assertNotEquals(MainActivity_.class.getName(), started.getComponent().getClassName());
            }
            // The second round repeats with the EULA accepted, the case that would otherwise go
            // straight to Main.
            member("memberDetails/EULA/1600000000000/accepted").setValue(true);
            idle();
        }
    }

    @Test
    public void aFacebookAccountWithoutEmailGetsTheMissingMailDialog() {
        // This Graph answer has no email field.
        logInWithFacebook("{\"id\":\"1002\",\"first_name\":\"Piet\",\"last_name\":\"Smit\"}");

        assertEquals("Your Facebook account has no e-mail address. Please add one in Facebook, or register with your e-mail address.",
                TestSupport.takeDialogText(mActivity, "MySingleButtonDialog_", R.id.body));
    }

    /** Stands in for Facebook's Graph service: answers GET .../me with sMe; other https requests fail. */
    private static final class Graph extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            // sMe is read once into a local, so a later change to the volatile field cannot alter
            // the body this connection returns.
            final String me = sMe;
            // Only hosts beginning with "graph." and paths ending in /me are answered. Anything
            // else, or no answer set, fails with an IOException as a lost network would.
            if (me == null || !url.getHost().startsWith("graph.") || !url.getPath().endsWith("/me")) {
                throw new IOException("No network");
            }
            // connect and disconnect do nothing, and every response is 200 with the JSON as its
            // body.
            return new HttpURLConnection(url) {
                @Override
                public void connect() {
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }

                @Override
                public int getResponseCode() {
                    return HTTP_OK;
                }

                @Override
                public InputStream getInputStream() {
                    return new ByteArrayInputStream(me.getBytes(StandardCharsets.UTF_8));
                }
            };
        }
    }
}
