// Stand-in for Firebase Auth's AuthResult (sign-in service): what a successful sign-in, sign-up or
// link task yields. The app only looks at whether the task succeeded.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
