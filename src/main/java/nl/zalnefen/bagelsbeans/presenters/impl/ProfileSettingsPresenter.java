package nl.zalnefen.bagelsbeans.presenters.impl;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

import java.util.Objects;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.fragments.ProfileSettingsFragment.ErrorType;
import nl.zalnefen.bagelsbeans.models.MemberDetails;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.ISettingsView;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;

import org.apache.commons.lang3.StringUtils;

/**
 * Presenter for the profile settings screen. The flags below are shared by every confirm on one
 * instance. The error flags, nothingChanged, emailChanged and changePassword are cleared when a
 * confirm starts, so an earlier confirm does not refuse, silence or steer a later one; the other
 * flags still count in a later one.
 */
public class ProfileSettingsPresenter implements IPresenter {

    private static final String TAG = "ProfileSettingsPresenter";
    private final ISettingsView mSettingsView;
    private DeleteAccountListener mDeleteAccountListener;

    //booleans for error and success checks
    private boolean userDetailsError = false;
    private boolean userDetailsSaved = false;
    private boolean emailChanged = false;
    private boolean emailError = false;
    private boolean passwordChanged = false;
    private boolean passwordError = false;
    private boolean nothingChanged = false;
    private boolean changePassword = false;
    private boolean emailUpdated = false;

    public ProfileSettingsPresenter(ISettingsView pISettingsView) {
        mSettingsView = pISettingsView;
    }

    //this function is called when the confirm profile data button in the fragment is clicked
    public void onConfirmClicked() {
        userDetailsError = emailError = passwordError = nothingChanged = emailChanged = changePassword = false;

        //check for old password
        if(!mSettingsView.getOldPassword().getText().toString().isEmpty()) {
            // The change handlers run only after signing in with the old password succeeds. If
            // sign-in fails, the view is told the old password is wrong.
            reAuthenticate();     //this is needed to update password!
        }
        else {
            //if new password is filled then change password
            if (!mSettingsView.getNewPassword().getText().toString().equals(""))
                changePassword = true;

            //results of the handle methods
            boolean details = handleUserDetails();
            // This branch runs only with an empty old password. Here a changed email sets
            // passwordError and a new password is never applied, so only name changes can be
            // saved.
            boolean email = handleEmail();
            boolean password = handlePassword();

            // All three handlers are called before this test, so each one reports its own input
            // errors. proceed runs from here only when none of them reported a change.
            if (!details && !email && !password) {
                nothingChanged = true;
                proceed();
            }
        }
    }

    /**
     * Reauthenticate
     */
    private void reAuthenticate() {
        // Assumes a signed-in user: getCurrentUser is dereferenced without a null check.
        UserManager.getInstance().signInUserWithEmail(UserManager.getInstance().getCurrentUser().getEmail(), mSettingsView.getOldPassword().getText().toString(), new UserManager.ResultListener() {
            @Override
            public void OnSuccess(Object object) {
                //if new password is filled then change password
                if (!mSettingsView.getNewPassword().getText().toString().equals(""))
                    changePassword = true;

                //results of the handle methods
                boolean details = handleUserDetails();
                // Same sequence as the empty old password branch, but now handleEmail and
                // handlePassword see a filled old password.
                boolean email = handleEmail();
                boolean password = handlePassword();

                if (!details && !email && !password) {
                    nothingChanged = true;
                    proceed();
                }
            }

            @Override
            public void OnError(Exception exception) {
                Log.d(TAG, "Something went wrong");
                mSettingsView.onSettingsError(ErrorType.inCorrectOldPassword);
            }
        });
    }
    /**
     * Handle the user data if user changed any of the user details
     */
    private boolean handleUserDetails(){
        // Names are compared with the cached user, not the database copy.
        User localUser = SharedPref.getInstance().getUserObject();

        //empty name checks
        if ((mSettingsView.getFirstName().getText().toString().equals(""))){
            // A name error also forces both change checks below to count as unchanged, so nothing
            // is saved.
            userDetailsError = true;
            mSettingsView.onSettingsError(ErrorType.emptyFirstNameInput);
        }
        if (mSettingsView.getSurname().getText().toString().equals("")){
            userDetailsError = true;
            mSettingsView.onSettingsError(ErrorType.emptySecondNameInput);
        }

        //change checks
        boolean firstNameChanged = false;
        boolean surnameChanged = false;

        if (mSettingsView.getFirstName().getText().toString().equals(localUser.getMemberDetails().getFirst_name()) || userDetailsError)
            Log.d("Skata", "first name did not change");
        else
            firstNameChanged = true;

        if (mSettingsView.getSurname().getText().toString().equals(localUser.getMemberDetails().getLast_name()) || userDetailsError)
            Log.d("Skata", "last name did not change");
        else
            surnameChanged = true;

        //next when the change is false: warning; nothing has changed so proceed to exit
        if(!firstNameChanged && (!surnameChanged || (userDetailsError)))
            return false;
        else {
            //here we will move on with saving the data to the shared pref and database.
            updateUserDetails();
            // Reached only without name errors, and only when the first name or the surname
            // changed.
            return true;
        }
    }

    /**
     * Handle the email when it's changed to check if the data is valid
     * @return true if the email is marked as changed
     */
    private boolean handleEmail(){

        //user wants to change email, check uses input with confirm input
        if(hasEmailChanged(mSettingsView.getEmail().getText().toString())) {
            // Exact, case-sensitive comparison of the email and confirmation fields.
            if (Objects.equals(mSettingsView.getEmail().getText().toString(), mSettingsView.getConfirmEmail().getText().toString())) {

                //required to change email (to check if old password is filled in)
                if (mSettingsView.getOldPassword().getText().toString().isEmpty()){
                    // Changing the email requires the old password. With this flag set, the next
                    // proceed reports passwordRequired instead of saving.
                    passwordError = true; //not completely true but it is 2nd password error
                }else{
                    emailChanged = true;
                    // When a new password was requested, proceed runs from the password update
                    // callback instead of here.
                    if(!changePassword)
                        proceed();
                }
            } else {
                emailError = true;
                mSettingsView.onSettingsError(ErrorType.emailsDontMatch);
            }
        }
        else
        {
            Log.d("SKATA", "Email address did not change");
            if(!changePassword)
                proceed();
        }
        return emailChanged;
    }

    /**
     * Handle the password to check if password needs to be updated
     */
    private boolean handlePassword(){
        //password reset
        if (!mSettingsView.getNewPassword().getText().toString().equals("")) {

            // An empty confirmation also fails the match check below, so two errors are reported.
            if(mSettingsView.getConfirmPassword().getText().toString().equals("")){
                mSettingsView.onSettingsError(ErrorType.emptySecondPasswordInput);
                passwordError = true;
            }

            //2nd input has to match the new password
            if(!mSettingsView.getNewPassword().getText().toString().equals(mSettingsView.getConfirmPassword().getText().toString())) {
                mSettingsView.onSettingsError(ErrorType.passwordNoMatch);
                passwordError = true;
            }

            //if everything is filled and nothing has gone wrong
            if(mSettingsView.getNewPassword().getText().toString().equals(mSettingsView.getConfirmPassword().getText().toString()) && !mSettingsView.getOldPassword().getText().toString().equals("") && !passwordError) {
                updatePassword();
                // True means the update was started. Its outcome only arrives later through the
                // callbacks in updatePassword.
                return true;
            }
        }
        return false;
    }

    /**
     * Set the new password
     */
    private void updatePassword() {
        // Re-authenticates with the old password right before updatePassword, since Firebase
        // rejects a password change without a recent sign-in. Without a user or email nothing
        // happens and the view is not told.
        final FirebaseUser user = UserManager.getInstance().getCurrentUser();

        if (user != null && user.getEmail() != null) {

            // Get email and password credentials from the user for re-authentication
            AuthCredential credential = EmailAuthProvider.getCredential(user.getEmail(), mSettingsView.getOldPassword().getText().toString());

            // Re-authenticate with the old password before changing it
            user.reauthenticate(credential)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> reauthTask) {
                            if (reauthTask.isSuccessful()) {
                                user.updatePassword(mSettingsView.getNewPassword().getText().toString())
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    // If another handler has flagged a password error by
                                                    // now, the success is only logged.
                                                    if (!passwordError){
                                                        passwordChanged = true;
                                                        proceed();
                                                    }
                                                    Log.d(TAG, "Password updated");
                                                } else {
                                                    // Only this exact message text maps to
                                                    // shortPassword. Any other failure is only logged.
                                                    if(task.getException().getMessage().equals("The given password is invalid. [ Password should be at least 6 characters ]")) {
                                                        mSettingsView.onSettingsError(ErrorType.shortPassword);
                                                        passwordError = true;
                                                    }
                                                    Log.d(TAG, "Error password not updated");
                                                }
                                            }
                                        });
                            } else {
                                Log.d(TAG, "Error auth failed");
                                mSettingsView.onSettingsError(ErrorType.inCorrectOldPassword);


                            }
                        }
                    });
        }
    }

    /**
     * Check if the input differs from the current email
     * @param pInputEmail get the input from the edittext in the view
     * @return true if input is not current email
     */
    private boolean hasEmailChanged(String pInputEmail){
        // Case-sensitive, so an input that differs only in letter case counts as a changed email.
        if (pInputEmail.equals(UserManager.getInstance().getCurrentUser().getEmail()))
            return false;
        else
            return true;
    }

    /**
     * update user details in firebase
     * update user details on phone memory
     */
    private void  updateUserDetails(){

        //without a first name field there is nothing to update
        if(mSettingsView.getFirstName() == null){
            return;
        }

        User user = SharedPref.getInstance().getUserObject();

        MemberDetails memberDetails = user.getMemberDetails();
        // Lowercasing first makes capitalize touch only the first letter: "mARY" becomes "Mary",
        // "van dijk" becomes "Van dijk".
        memberDetails.setFirst_name(StringUtils.capitalize(mSettingsView.getFirstName().getText().toString().toLowerCase()));
        memberDetails.setLast_name(StringUtils.capitalize(mSettingsView.getSurname().getText().toString().toLowerCase()));
        // The stored email follows the sign-in email, so a new email is stored only once
        // updateEmail has taken it.
        if (mSettingsView.getEmail().getText().toString().equalsIgnoreCase(UserManager.getInstance().getCurrentUser().getEmail()))
            memberDetails.setEmail(mSettingsView.getEmail().getText().toString().toLowerCase());
        user.setMemberDetails(memberDetails);

        //immediately update cache
        SharedPref.getInstance().setUserObject(user);
        // The cache already holds the new values here, and onError does not restore the old ones.
        UserManager.getInstance().updateDatabaseUserData(user, new DataManager.UserListener() {
            @Override
            public void onUserAdjusted(DataSnapshot dataSnapshot) {
                userDetailsSaved = true;
                // emailUpdated is set in proceed right after updateUserDetails is called. This
                // check relies on the callback arriving after that call returns.
                if (emailUpdated) {
                    mSettingsView.onSettingsUpdated(R.string.profile_settings_success_email_update);
                } else if (!changePassword || mSettingsView.getOldPassword().getText().toString().isEmpty()) {
                    // When a new password is set with the old one, the password update callback
                    // reports instead, so the screen is told once.
                    proceed();
                }
            }

            @Override
            public void onError(DataSnapshot dataSnapshot) {
                mSettingsView.onSettingsError(ErrorType.saveError);
            }
        });
    }

    /**
     * Can run several times in one confirm, from the handlers and from the async callbacks. A
     * pending email change wins over password success, which wins over "nothing changed", which
     * wins over saved details.
     */
    private void proceed() {

        //check for input errors first AND for server errors.
        if(!userDetailsError && !emailError && !passwordError) {
            if(emailChanged) {
                // Lowercased here just as in updateUserDetails, so the sign-in email and the
                // stored email agree.
                UserManager.getInstance().updateEmail(mSettingsView.getEmail().getText().toString().toLowerCase(), new EmailChangeListener() {
                    @Override
                    public void onEmailUpdated(boolean success) {
                        if (success) {
                            // the email is updated first, then the user details are saved
                            updateUserDetails();
                            emailUpdated = true;
                            Log.e("UpdateEmail", "Success");
                        } else {
                            Log.e("UpdateEmail", "Fail");
                            // Every failed email update is reported as emailAlreadyInUse, whatever
                            // the cause.
                            mSettingsView.onSettingsError(ErrorType.emailAlreadyInUse);
                        }
                    }
                });
            }else if (passwordChanged) {
                    mSettingsView.onSettingsUpdated(R.string.profile_settings_success_password_update);
            } else if(nothingChanged){
                mSettingsView.onSettingsUpdated(R.string.your_setting_did_not_update);
            }else if(userDetailsSaved){
                mSettingsView.onSettingsUpdated(R.string.profile_settings_success_profile_update);
            }
        }
        else{
            Log.d(TAG, "Something went wrong");
            if (passwordError) {
                mSettingsView.onSettingsError(ErrorType.passwordRequired);
                // Cleared after reporting so the next proceed is not blocked by it. The other
                // error flags stay set.
                passwordError = false;
            } else {
                mSettingsView.onSettingsError(ErrorType.saveError);
            }
        }
    }

    /**
     * Delete the current user's account; reports whether the user has to login again first
     */
    public void deleteAccount() {
        // setDeleteAccountListener must be called first, because both callbacks dereference
        // mDeleteAccountListener.
        UserManager.getInstance().deleteUserAccount(UserManager.getInstance().getCurrentUser(), new UserManager.ResultListener<Boolean>() {



            @Override
            public void OnSuccess(Boolean param) {
                mDeleteAccountListener.onDeleteSuccess();
            }

            @Override
            public void OnError(Exception exception) {
                // Matches on the exception's full string form, so the marker may appear in either
                // the class name or the message.
                if (exception.toString().contains("OLD_LOGIN_AGAIN")){
                    mDeleteAccountListener.onError(ErrorType.loginRequired);
                } else {
                    mDeleteAccountListener.onError(ErrorType.somethingwentwrong);
                }
            }

        });
    }

    public void setDeleteAccountListener(DeleteAccountListener deleteAccountListener) {
        mDeleteAccountListener = deleteAccountListener;
    }

    public interface EmailChangeListener {
        void onEmailUpdated(boolean success);
    }

    public interface DeleteAccountListener {
        void onError(ErrorType errorType);
        void onDeleteSuccess();
    }
}
