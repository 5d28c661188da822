// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): in-memory, see FirebaseDatabase.
// A snapshot holds a private copy of the data at one path when the event was made.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String mKey;
    /** Tree form: a sorted map of children, Long, Double, Boolean, String or null. */
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    /** HashMap<String, Object> (children in key order), Long for whole numbers, Double, Boolean, String, or null. */
    public Object getValue() {
        return FirebaseDatabase.toPlain(mValue);
    }

    /** Maps the value onto a class with Jackson (bean properties named by the getters, unknown keys ignored). */
    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.MAPPER.convertValue(FirebaseDatabase.toPlain(mValue), valueType);
    }

    public DataSnapshot child(String path) {
        List<String> segments = FirebaseDatabase.split(path);
        Object node = mValue;
        for (String segment : segments) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return new DataSnapshot(segments.isEmpty() ? mKey : segments.get(segments.size() - 1), node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mValue).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return mValue instanceof Map ? ((Map<?, ?>) mValue).size() : 0;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + mKey + ", value = " + mValue + " }";
    }
}
