package nl.zalnefen.bagelsbeans.utils;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private final List<Object> mResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    private UserManager.ResultListener recorder() {
        return new UserManager.ResultListener() {
            @Override
            public void OnSuccess(Object result) {
                mResults.add(result);
            }

            @Override
            public void OnError(Exception exception) {
                mResults.add(exception.getMessage());
            }
        };
    }

    @Test
    public void signUpSignInAndAWrongPasswordReachTheListenerWithTheScreensMessage() {
        UserManager.getInstance().signUpUserWithEmail("anna@example.com", "secret1", recorder());
        idle();
        UserManager.getInstance().signUpUserWithEmail("anna@example.com", "secret1", recorder());
        idle();
        UserManager.getInstance().signInUserWithEmail("anna@example.com", "wrong-one", recorder());
        idle();
        UserManager.getInstance().signInUserWithEmail("anna@example", "secret1", recorder());
        idle();
        UserManager.getInstance().signInUserWithEmail("anna@example.com", "secret1", recorder());
        idle();

        assertTrue(mResults.get(0) instanceof FirebaseUser);
        assertEquals("The email address is already in use by another account.", mResults.get(1));
        assertEquals("The password is invalid or the user does not have a password.", mResults.get(2));
        assertEquals("The email address is badly formatted.", mResults.get(3));
        assertEquals("anna@example.com", ((FirebaseUser) mResults.get(4)).getEmail());
    }
}
