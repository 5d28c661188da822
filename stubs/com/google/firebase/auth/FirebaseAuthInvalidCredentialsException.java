// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (sign-in service): a
// malformed email, a wrong password or a wrong SMS code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
