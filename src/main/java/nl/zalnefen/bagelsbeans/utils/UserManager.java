/*
 * Wraps Firebase Authentication for account actions: email sign-up and sign-in, Facebook sign-in,
 * email change, password reset and account deletion. It also passes two database calls on to
 * DataManager. Each method that starts a Firebase Task reports the outcome through a listener
 * callback when the task completes, so results arrive asynchronously and not as return values. The
 * FirebaseAuth handle is a static field that getInstance fills before building the single
 * UserManager, so the instance methods depend on getInstance having run first.
 */
package nl.zalnefen.bagelsbeans.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.presenters.impl.ProfileSettingsPresenter;

public class UserManager {

    private static UserManager sUserManager;
    /**
     * Shared by all methods; set in getInstance and then again by the constructor to the same
     * value.
     */
    private static FirebaseAuth sFireBaseAuth;

    private static final String TAG = UserManager.class.getSimpleName();

    private UserManager(FirebaseAuth fireBaseAuth) {
        sFireBaseAuth = fireBaseAuth;
    }

    /**
     * Gets instance of UserManager.
     *
     * @return
     */
    public static UserManager getInstance() {
        // Fetches the default FirebaseAuth before the manager exists, so the constructor receives
        // the handle.
        if (sFireBaseAuth == null) {
            sFireBaseAuth = FirebaseAuth.getInstance();
        }
        if (sUserManager == null) {
            sUserManager = new UserManager(sFireBaseAuth);
        }

        return sUserManager;
    }

    /**
     * @return current firebase user object.
     */
    public FirebaseUser getCurrentUser() {
        return sFireBaseAuth.getCurrentUser();
    }

    /**
     * Updates the email address of the current user.
     *
     * @param email
     * @param emailChangeListener
     */
    public void updateEmail(String email, final ProfileSettingsPresenter.EmailChangeListener emailChangeListener) {
        // Acts only when a user is signed in and already has an email. Otherwise it returns
        // without calling the listener, so a caller waiting on onEmailUpdated gets no answer at
        // all.
        if (sFireBaseAuth.getCurrentUser() != null && sFireBaseAuth.getCurrentUser().getEmail() != null) {
            sFireBaseAuth.getCurrentUser().updateEmail(email)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Reports the outcome only as a boolean; the task's exception is not
                            // passed on.
                            if (task.isSuccessful()) {
                                emailChangeListener.onEmailUpdated(true);
                            } else {
                                emailChangeListener.onEmailUpdated(false);
                            }
                        }
                    });
        }
    }

    /**
     * Signs up user with email and password.
     *
     * @param email
     * @param password
     * @param resultListener
     */
    public void signUpUserWithEmail(String email, String password, final ResultListener resultListener) {
        sFireBaseAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // On success the listener gets the FirebaseUser that FirebaseAuth now
                            // reports as signed in, not the AuthResult.
                            resultListener.OnSuccess(sFireBaseAuth.getCurrentUser());
                        } else {
                            resultListener.OnError(task.getException());
                        }
                    }
                });
    }

    /**
     * Signs in with Facebook credentials.
     *
     * @param pAccessToken
     */
    public void signInUserWithCredentials(final AccessToken pAccessToken, final ResultListener pResultListener) {
        // Turns the Facebook token string into a Firebase credential; a null pAccessToken throws
        // here before any task starts.
        AuthCredential credential = FacebookAuthProvider.getCredential(pAccessToken.getToken());
        sFireBaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Unlike the email methods, success hands back the Facebook
                            // AccessToken that was passed in, not the Firebase user.
                            pResultListener.OnSuccess(pAccessToken);
                        } else {
                            pResultListener.OnError(task.getException());
                        }
                    }
                });
    }

    /**
     * Log in user with email and password.
     *
     * @param email
     * @param password
     * @param resultListener
     */
    public void signInUserWithEmail(String email, String password, final ResultListener resultListener) {
        sFireBaseAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            resultListener.OnSuccess(sFireBaseAuth.getCurrentUser());
                        } else {
                            resultListener.OnError(task.getException());
                        }
                    }
                });
    }

    /**
     * Update UserData
     *
     * @param user
     */
    public void updateDatabaseUserData(User user, final DataManager.UserListener listener) {
        // Without member details nothing is sent and the listener is never called.
        if (user.getMemberDetails() == null) {
            return;
        }

        // The command built from user by FireBaseCommandManager goes to
        // DataManager.adjustUserCommand together with the listener.
        DataManager.getInstance()
                .adjustUserCommand(FireBaseCommandManager.getInstance().addUserDataCommand(user), listener);
    }

    /**
     * Gets user details.
     *
     * @param userId
     * @param resultListener
     */
    public void getUserDetails(String userId, ResultListener resultListener) {
        // Hands the id and listener to DataManager.getUserDetail, with null as its third argument.
        DataManager.getInstance()
                .getUserDetail(userId, resultListener, null);

    }

    /**
     * Delete firebase user.
     *
     * @param user
     * @param resultListener
     */
    public void deleteUserAccount(FirebaseUser user, final ResultListener<Boolean> resultListener) {
        // Deletes the FirebaseUser passed in, which need not be the current one; success reports
        // true.
        user.delete()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            resultListener.OnSuccess(true);
                        } else {
                            // Logs the exception and then passes the same one to OnError.
                            Log.d(TAG, task.getException().toString());
                            resultListener.OnError(task.getException());
                        }
                    }
                });
    }

    /**
     * Sends a password reset email.
     *
     * @param email
     * @param resultListener
     */
    public void resetUserPassword(String email, final ResultListener resultListener) {
       sFireBaseAuth.sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // A successful reset has no payload, so OnSuccess receives null.
                            resultListener.OnSuccess(null);
                        } else {
                            resultListener.OnError(task.getException());
                        }
                    }
                });
    }

    /**
     * The payload type depends on the method: a FirebaseUser after email sign-up or sign-in, the
     * AccessToken after Facebook sign-in, true after deletion and null after a password reset.
     * Most methods here take the raw type, so the compiler does not check the payload.
     */
    public interface ResultListener<T> {
        void OnSuccess(T t);

        void OnError(Exception pException);

    }
}
