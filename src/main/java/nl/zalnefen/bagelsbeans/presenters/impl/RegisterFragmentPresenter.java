/*
 * Registers a new account with email and password and, on success, builds the profile details the
 * view needs to finish sign-up. signUpWithMail hands UserManager a listener that holds on to the
 * names and email. A FirebaseUser result fills a MemberDetails that is passed on with the user.
 * Any other result sends the view back, and an error forwards the exception message.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import android.util.Log;

import com.google.firebase.auth.FirebaseUser;

import java.util.Date;

import nl.zalnefen.bagelsbeans.models.MemberDetails;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IRegisterFragmentView;
import nl.zalnefen.bagelsbeans.utils.UserManager;

public class RegisterFragmentPresenter implements IPresenter {

    /**
     * The tag takes RegisterPresenter's simple name, so this class logs under "RegisterPresenter".
     */
    private static final String TAG = RegisterPresenter.class.getSimpleName();
    private MemberDetails mMemberDetails;
    private IRegisterFragmentView mView;

    public RegisterFragmentPresenter(IRegisterFragmentView mView) {
        this.mView = mView;
    }

    public void signUpWithMail(String pEmail, String pPassword, String pFirstName, String pLastName) {
        UserManager.getInstance().signUpUserWithEmail(pEmail, pPassword, getResultListenerEmail(pFirstName, pLastName, pEmail));
    }

    /**
     * The listener is raw, so OnSuccess receives an Object and has to check its type before
     * casting.
     */
    private UserManager.ResultListener getResultListenerEmail(final String pFirstName, final String pLastName, final String pEmail) {
        return new UserManager.ResultListener() {
            @Override
            public void OnSuccess(Object object) {
                if (object instanceof FirebaseUser) {
                    Log.e("User", "onSignup Success");
                    mMemberDetails = new MemberDetails();
                    mMemberDetails.setFirst_name(pFirstName);
                    mMemberDetails.setLast_name(pLastName);
                    mMemberDetails.setEmail(pEmail);
                    // The registration date is stored as Date's text form in the device's local
                    // time zone, not as a number.
                    mMemberDetails.setRegistration_date(new Date().toString());
                    mView.onMailSignUp(mMemberDetails, (FirebaseUser) object);
                } else {
                    mView.backPress();
                }
            }

            @Override
            public void OnError(Exception exception) {
                Log.e(TAG, "Exception with message: " + exception.getMessage());
                exception.printStackTrace();
                mView.onErrorRegister(exception.getMessage());
            }
        };
    }
}
