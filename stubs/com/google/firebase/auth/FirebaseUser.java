// Stand-in for Firebase Auth's FirebaseUser (sign-in service): one locally kept account. Changing
// the email or password and deleting the account need a sign-in (or reauthenticate) within the
// last five minutes (android.os.SystemClock time).
package com.google.firebase.auth;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Holds one account's fields and answers each call at once with a finished Task, checking only the
 * in-memory store where Firebase Auth asks its server. It does less than the real FirebaseUser: it
 * exposes only the uid and email, not the phone number it stores. Its reauthenticate takes only
 * email credentials and its linkWithCredential only phone ones, while the real methods also accept
 * credentials from other providers.
 */
public class FirebaseUser {

    private final String uid;
    String email;
    String password;
    String facebookUser;
    String phoneNumber;
    long lastSignIn;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Null when the account may go ahead, else the failed task to hand back. */
    private <T> Task<T> refuse(AccountStore store) {
        if (!store.users.contains(this)) {
            return AccountStore.fail(AccountStore.NO_USER);
        }
        if (SystemClock.elapsedRealtime() - lastSignIn > AccountStore.RECENT_LOGIN_MS) {
            return AccountStore.fail(AccountStore.RECENT_LOGIN);
        }
        return null;
    }

    public Task<Void> updateEmail(String newEmail) {
        AccountStore store = AccountStore.get();
        Task<Void> refused = refuse(store);
        if (refused != null) {
            return refused;
        }
        if (!AccountStore.isEmail(newEmail)) {
            return AccountStore.failCredentials(AccountStore.BAD_EMAIL);
        }
        FirebaseUser owner = store.findByEmail(newEmail);
        if (owner != null && owner != this) {
            return AccountStore.fail(AccountStore.EMAIL_IN_USE);
        }
        email = newEmail.toLowerCase();
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String newPassword) {
        Task<Void> refused = refuse(AccountStore.get());
        if (refused != null) {
            return refused;
        }
        if (!AccountStore.isStrong(newPassword)) {
            return AccountStore.fail(AccountStore.WEAK_PASSWORD);
        }
        password = newPassword;
        return Tasks.forResult(null);
    }

    /** Takes an email credential of this account; success counts as a fresh sign-in. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        AccountStore store = AccountStore.get();
        if (!store.users.contains(this)) {
            return AccountStore.fail(AccountStore.NO_USER);
        }
        if (!"password".equals(credential.provider) || !AccountStore.isEmail(credential.id)) {
            return AccountStore.failCredentials(AccountStore.BAD_EMAIL);
        }
        if (email == null || !email.equalsIgnoreCase(credential.id)) {
            return AccountStore.fail(AccountStore.OTHER_USER);
        }
        if (password == null || !password.equals(credential.secret)) {
            return AccountStore.failCredentials(AccountStore.WRONG_PASSWORD);
        }
        lastSignIn = SystemClock.elapsedRealtime();
        return Tasks.forResult(null);
    }

    /** Takes a phone credential: the code must be the one sent for that verification id. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        AccountStore store = AccountStore.get();
        if (!store.users.contains(this)) {
            return AccountStore.fail(AccountStore.NO_USER);
        }
        if (!"phone".equals(credential.provider)) {
            return AccountStore.failCredentials("The supplied auth credential is malformed or has expired.");
        }
        String[] verification = store.verifications.get(credential.id);
        if (verification == null) {
            return AccountStore.failCredentials(AccountStore.BAD_VERIFICATION_ID);
        }
        if (!verification[1].equals(credential.secret)) {
            return AccountStore.failCredentials(AccountStore.INVALID_CODE);
        }
        if (phoneNumber != null) {
            return AccountStore.fail(AccountStore.ALREADY_LINKED);
        }
        for (FirebaseUser user : store.users) {
            if (verification[0].equals(user.phoneNumber)) {
                return AccountStore.fail(AccountStore.PHONE_IN_USE);
            }
        }
        phoneNumber = verification[0];
        return Tasks.forResult(new AuthResult());
    }

    public Task<Void> delete() {
        AccountStore store = AccountStore.get();
        Task<Void> refused = refuse(store);
        if (refused != null) {
            return refused;
        }
        store.users.remove(this);
        if (store.currentUser == this) {
            store.currentUser = null;
        }
        return Tasks.forResult(null);
    }
}
