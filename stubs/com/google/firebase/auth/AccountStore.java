// Part of the Firebase Auth stand-in (sign-in service): the accounts, the signed-in user and the
// pending phone verifications, kept in memory for the running Application. A new Application
// (Robolectric makes one per test) starts with an empty store.
package com.google.firebase.auth;

import android.os.SystemClock;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the accounts, the signed-in user and each pending phone code in one in-memory store, which
 * get() replaces with a fresh, empty one whenever the current Application differs from the one it
 * was made for. Unlike Firebase Auth, which keeps accounts on its server and restores the
 * signed-in user after a restart, nothing here outlives that store. The helpers make random ids
 * and six-digit codes, and wrap errors as already-failed Tasks.
 */
final class AccountStore {

    static final String BAD_EMAIL = "The email address is badly formatted.";
    static final String WRONG_PASSWORD = "The password is invalid or the user does not have a password.";
    static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";
    static final String EMAIL_IN_USE = "The email address is already in use by another account.";
    static final String WEAK_PASSWORD = "The given password is invalid. [ Password should be at least 6 characters ]";
    static final String RECENT_LOGIN = "This operation is sensitive and requires recent authentication. "
            + "Log in again before retrying this request. [ CREDENTIAL_TOO_OLD_LOGIN_AGAIN ]";
    static final String OTHER_USER = "The supplied credentials do not correspond to the previously signed in user.";
    static final String BAD_PHONE = "The format of the phone number provided is incorrect. Please enter the phone number in a "
            + "format that can be parsed into E.164 format. E.164 phone numbers are written in the format "
            + "[+][country code][subscriber number including area code].";
    static final String BAD_VERIFICATION_ID = "The verification ID used to create the phone auth credential is invalid.";
    static final String INVALID_CODE = "The sms verification code used to create the phone auth credential is invalid. "
            + "Please resend the verification code sms and be sure use the verification code provided by the user.";
    static final String PHONE_IN_USE = "This credential is already associated with a different user account.";
    static final String ALREADY_LINKED = "User has already been linked to the given provider.";

    /** Email, password and delete need a sign-in no older than this. */
    static final long RECENT_LOGIN_MS = 5 * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static Object sApplication;
    private static AccountStore sStore;

    final List<FirebaseUser> users = new ArrayList<>();
    FirebaseUser currentUser;
    /** verification id -> {phone number, SMS code} */
    final Map<String, String[]> verifications = new HashMap<>();

    static synchronized AccountStore get() {
        Object application = currentApplication();
        if (sStore == null || application != sApplication) {
            sStore = new AccountStore();
            sApplication = application;
        }
        return sStore;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    FirebaseUser findByEmail(String email) {
        for (FirebaseUser user : users) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    void signIn(FirebaseUser user) {
        user.lastSignIn = SystemClock.elapsedRealtime();
        currentUser = user;
    }

    static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    static boolean isStrong(String password) {
        return password != null && password.length() >= 6;
    }

    static String randomId(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < length; i++) {
            id.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return id.toString();
    }

    static String randomCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    static <T> Task<T> fail(String message) {
        return Tasks.forException(new FirebaseException(message));
    }

    static <T> Task<T> failCredentials(String message) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(message));
    }
}
