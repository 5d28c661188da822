// Stand-in for Firebase's FirebaseException (com.google.firebase): the base of the errors the
// sign-in and storage stand-ins report.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
