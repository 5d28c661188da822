/*
 * View callbacks for mail sign-up with MemberDetails and a FirebaseUser, for register and login
 * error strings, and for back navigation.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import com.google.firebase.auth.FirebaseUser;

import nl.zalnefen.bagelsbeans.models.MemberDetails;

public interface IRegisterFragmentView {
    void onMailSignUp(MemberDetails memberDetails, FirebaseUser firebaseUser);

    void onErrorRegister(String error);

    void onErrorLogin(String error);

    void backPress();


}
