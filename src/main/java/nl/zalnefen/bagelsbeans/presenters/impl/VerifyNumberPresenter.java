/*
 * Verifies a phone number with Firebase phone auth, links it to the signed-in Firebase user and
 * marks the stored member as verified. verifyPhoneNumber starts the SMS flow. The shared callbacks
 * then either get a ready credential or store the verification id, which verifyValidationCode
 * later combines with the code the user types. Both routes end in signInWithPhoneAuthCredential.
 * On success it sets verified_phone_number on the User from SharedPref, writes it through
 * UserManager and saves it locally once the write succeeds. Link failures are turned into view
 * messages by matching the exception text.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;

import java.util.concurrent.TimeUnit;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.MemberDetails;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IVerifyNumberView;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;

public class VerifyNumberPresenter implements IPresenter {
    /**
     * These exact texts are compared with the link failure's message; a message that differs in
     * any character falls through to the generic error.
     */
    private final String mInvalidCodeErrorMessage = "The sms verification code used to create the phone auth credential is invalid. "
            + "Please resend the verification code sms and be sure use the verification code provided by the user.";
    private final String mExpiredCodeErrorMessage = "The sms code has expired. Please re-send the verification code to try again.";
    private final String mAccountAlreadyAssociatedWithAnotherUserErrorMessage = "This credential is already associated with a different user account.";
    private final String mAccountAlreadyLinkedErrorMessage = "User has already been linked to the given provider.";
    private final IVerifyNumberView mView;
    /**
     * Set only in onCodeSent, so verifyValidationCode called before any code was sent passes null
     * to getCredential.
     */
    private String mVerificationId;
    /**
     * One instance serves every verifyPhoneNumber call, so a later onCodeSent overwrites the id
     * kept from an earlier one.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verifyNumberCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            // A null view only silences messages; the credential is still linked.
            if (mView != null) {
                mView.onVerificationCodeReceived(phoneAuthCredential.getSmsCode());
            }
            signInWithPhoneAuthCredential(phoneAuthCredential);
        }

        @Override
        public void onVerificationFailed(FirebaseException exception) {
            // Invalid-credential failures get their own message; every other failure shows the
            // generic one.
            if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                if (mView != null) {
                    mView.displayErrorMessage(R.string.verify_number_invalid_request_error_message);
                }
            } else {
                displaySomethingWentWrongError();
            }
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(verificationId, forceResendingToken);
            mVerificationId = verificationId;
            if (mView != null) {
                mView.onCodeSent();
            }
        }
    };

    public VerifyNumberPresenter(final IVerifyNumberView mView) {
        this.mView = mView;
    }


    public void verifyValidationCode(String validationCode) {
        // The id from onCodeSent plus a typed code such as "123456" give a credential that is
        // handled like an automatically received one.
        PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(mVerificationId, validationCode);
        signInWithPhoneAuthCredential(phoneAuthCredential);
    }

    public void verifyPhoneNumber(String number, Activity activity) {
        // Results arrive in verifyNumberCallbacks, not as a return value.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                number,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                activity,               // Activity (for callback binding)
                verifyNumberCallbacks);        // OnVerificationStateChangedCallbacks
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential phoneAuthCredential) {
        // Links the credential to the user already signed in rather than signing in anew, so a
        // current user must exist before this runs.
        FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(phoneAuthCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // An unsuccessful task does nothing here; its exception reaches the failure
                // listener below.
                if (task.isSuccessful()) {
                    updateMemberDetails();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();
                // A string switch needs constant labels, which these final fields with literal
                // values are; a null message would throw from the switch.
                switch (e.getMessage()) {
                    case mInvalidCodeErrorMessage:
                        if (mView != null) {
                            mView.displayErrorMessage(R.string.verify_number_invalid_verification_code_error_message);
                        }
                        break;
                    case mExpiredCodeErrorMessage:
                        if (mView != null) {
                            mView.displayErrorMessage(R.string.verify_number_expired_verification_code_error_message);
                        }
                        break;
                    case mAccountAlreadyAssociatedWithAnotherUserErrorMessage:
                        if (mView != null) {
                            mView.displayErrorMessage(R.string.verify_number_phone_number_in_use_error);
                        }
                        break;
                    // A number already linked to this user counts as verified, so the details are
                    // updated as on success.
                    case mAccountAlreadyLinkedErrorMessage:
                        updateMemberDetails();
                        break;
                    default:
                        displaySomethingWentWrongError();
                        break;
                }
            }
        });
    }

    /**
     * Requires a stored User. SharedPref is written only after the database confirms the update,
     * and the view hears of success just before that save.
     */
    private void updateMemberDetails() {
        final User user = SharedPref.getInstance().getUserObject();
        MemberDetails memberDetails = user.getMemberDetails();
        memberDetails.setVerified_phone_number(true);
        user.setMemberDetails(memberDetails);
        UserManager.getInstance().updateDatabaseUserData(user, new DataManager.UserListener() {
            @Override
            public void onUserAdjusted(DataSnapshot dataSnapshot) {
                if (mView != null) {
                    mView.onVerificationSuccess();
                }
                SharedPref.getInstance().setUserObject(user);
            }

            @Override
            public void onError(DataSnapshot dataSnapshot) {
                displaySomethingWentWrongError();
            }
        });
    }

    private void displaySomethingWentWrongError() {
        if (mView != null) {
            mView.displayErrorMessage(R.string.something_went_wrong);
        }
    }
}
