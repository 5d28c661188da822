// Stand-in for Firebase Auth's PhoneAuthCredential (sign-in service): a verification id and the
// code that came by SMS.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    PhoneAuthCredential(String verificationId, String smsCode) {
        super("phone", verificationId, smsCode);
    }

    public String getSmsCode() {
        return secret;
    }
}
