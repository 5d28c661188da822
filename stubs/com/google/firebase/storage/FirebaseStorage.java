// Stand-in for Firebase Storage's FirebaseStorage (file store): objects are kept as files under
// the app's files dir, in "firebase-storage/<path>".
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
