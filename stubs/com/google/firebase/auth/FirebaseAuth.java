// Stand-in for Firebase Auth's FirebaseAuth (sign-in service): email/password and Facebook
// accounts kept locally in memory (see AccountStore). Results come as real play-services Tasks,
// so listeners run on the main thread after the call returns, with the service's error messages.
// A password reset mail is not sent: it is written to the log.
package com.google.firebase.auth;

import android.util.Log;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return AccountStore.get().currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        AccountStore store = AccountStore.get();
        if (!AccountStore.isEmail(email)) {
            return AccountStore.failCredentials(AccountStore.BAD_EMAIL);
        }
        if (store.findByEmail(email) != null) {
            return AccountStore.fail(AccountStore.EMAIL_IN_USE);
        }
        if (!AccountStore.isStrong(password)) {
            return AccountStore.fail(AccountStore.WEAK_PASSWORD);
        }
        FirebaseUser user = new FirebaseUser(AccountStore.randomId(28));
        user.email = email.toLowerCase();
        user.password = password;
        store.users.add(user);
        store.signIn(user);
        return Tasks.forResult(new AuthResult());
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        AccountStore store = AccountStore.get();
        if (!AccountStore.isEmail(email)) {
            return AccountStore.failCredentials(AccountStore.BAD_EMAIL);
        }
        FirebaseUser user = store.findByEmail(email);
        if (user == null) {
            return AccountStore.fail(AccountStore.NO_USER);
        }
        if (user.password == null || !user.password.equals(password)) {
            return AccountStore.failCredentials(AccountStore.WRONG_PASSWORD);
        }
        store.signIn(user);
        return Tasks.forResult(new AuthResult());
    }

    /**
     * A Facebook credential signs in the account of that Facebook user, made on first use. The
     * user is the one of the current Facebook access token when the credential carries its token,
     * else the token itself stands for the user. Such an account has no email.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if ("password".equals(credential.provider)) {
            return signInWithEmailAndPassword(credential.id, credential.secret);
        }
        if (!"facebook.com".equals(credential.provider) || credential.id == null || credential.id.isEmpty()) {
            return AccountStore.failCredentials("The supplied auth credential is malformed or has expired.");
        }
        AccountStore store = AccountStore.get();
        String facebookUser = facebookUserId(credential.id);
        FirebaseUser user = null;
        for (FirebaseUser each : store.users) {
            if (facebookUser.equals(each.facebookUser)) {
                user = each;
            }
        }
        if (user == null) {
            user = new FirebaseUser(AccountStore.randomId(28));
            user.facebookUser = facebookUser;
            store.users.add(user);
        }
        store.signIn(user);
        return Tasks.forResult(new AuthResult());
    }

    private static String facebookUserId(String token) {
        try {
            AccessToken current = AccessToken.getCurrentAccessToken();
            if (current != null && token.equals(current.getToken())) {
                return current.getUserId();
            }
        } catch (RuntimeException e) {
            // the Facebook SDK is not initialised: the token stands for the user
        }
        return token;
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        AccountStore store = AccountStore.get();
        if (!AccountStore.isEmail(email)) {
            return AccountStore.failCredentials(AccountStore.BAD_EMAIL);
        }
        if (store.findByEmail(email) == null) {
            return AccountStore.fail(AccountStore.NO_USER);
        }
        Log.i(TAG, "Password reset mail sent to " + email.toLowerCase());
        return Tasks.forResult(null);
    }

    public void signOut() {
        AccountStore.get().currentUser = null;
    }
}
