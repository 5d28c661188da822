// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): in-memory, see FirebaseDatabase.
// The in-memory database never fails, so no error is ever handed out; the type exists for the callers' signatures.
package com.google.firebase.database;

public class DatabaseError {
    private final int mCode;
    private final String mMessage;
    private final String mDetails;

    DatabaseError(int code, String message, String details) {
        mCode = code;
        mMessage = message;
        mDetails = details;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getDetails() {
        return mDetails;
    }

    public RuntimeException toException() {
        return new RuntimeException(mMessage);
    }
}
