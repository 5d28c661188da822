// Stand-in for Firebase Auth's AuthCredential (sign-in service): proof of identity from one
// provider ("password", "facebook.com" or "phone"), checked by the local account store.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    /** The email, the Facebook access token or the phone verification id. */
    final String id;
    /** The password or the SMS code; null for Facebook. */
    final String secret;

    AuthCredential(String provider, String id, String secret) {
        this.provider = provider;
        this.id = id;
        this.secret = secret;
    }
}
