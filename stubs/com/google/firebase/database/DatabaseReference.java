// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): in-memory, see FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long sLastTime;
    private static long sCount;

    DatabaseReference(List<String> path) {
        super(path, null, null, false);
    }

    /** path may hold several segments separated by '/'. */
    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<>(mPath);
        childPath.addAll(FirebaseDatabase.split(path));
        return new DatabaseReference(childPath);
    }

    /** A child with a new unique key; keys sort (as strings) in the order they were made. */
    public DatabaseReference push() {
        return child(newKey());
    }

    public String getKey() {
        return key();
    }

    /** value: a Map, String, Boolean, Number or bean (stored as its properties); null removes. */
    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        FirebaseDatabase.getInstance().set(this, value, listener);
    }

    /** 8 characters of time, then 12 of a running count, from an alphabet in ASCII order. */
    static synchronized String newKey() {
        sLastTime = Math.max(sLastTime, System.currentTimeMillis());
        sCount++;
        return encode(sLastTime, 8) + encode(sCount, 12);
    }

    private static String encode(long value, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = KEY_CHARS.charAt((int) (value & 63));
            value >>>= 6;
        }
        return new String(chars);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }
}
