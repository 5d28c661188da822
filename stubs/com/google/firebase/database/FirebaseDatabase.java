// Stand-in for the Firebase Realtime Database client (com.google.firebase.database).
// One in-memory tree per Application, seeded from seed.json (a class-path resource beside this class); value and
// child listeners, single reads, push keys and orderByChild/equalTo work on it. Callbacks are posted to the main
// looper, so they arrive after the call that caused them returns. Commands written to Queue/App/<uid>/<key> are
// handled by the stand-in server, Backend.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** Bean properties are named by the getters (getFirst_name -> first_name, getQRUrl -> qrurl); keys match them
     *  whatever their case; a key with no setter fills the field of its name (Cost -> private Long Cost); unknown
     *  keys are skipped. */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    /** Keys that are whole numbers first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean aNumber = a.matches("-?[0-9]{1,18}");
            boolean bNumber = b.matches("-?[0-9]{1,18}");
            if (aNumber && bNumber) {
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            }
            if (aNumber != bNumber) {
                return aNumber ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase sInstance;
    private static Object sApplication;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> mRegistrations = new ArrayList<>();
    private final Backend mBackend = new Backend(this);
    /** Tree form: TreeMap (KEY_ORDER) of children, Long, Double, Boolean or String; null when empty. */
    private Object mRoot;

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            mRoot = toTree(MAPPER.readValue(in, Map.class));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json cannot be read", e);
        }
    }

    /** A fresh, freshly seeded database whenever the Application has changed (a new test). */
    public static synchronized FirebaseDatabase getInstance() {
        Object application = currentApplication();
        if (sInstance == null || application != sApplication) {
            sApplication = application;
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    // ---- reads and writes

    void set(final DatabaseReference reference, Object value, final DatabaseReference.CompletionListener listener) {
        final Object tree = toTree(value);
        write(reference.mPath, tree);
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, reference);
                }
            });
        }
        final List<String> path = reference.mPath;
        if (tree != null && path.size() == 4 && path.get(0).equals("Queue") && path.get(1).equals("App")) {
            // The server picks the command up after the write's completion has been reported.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBackend.process(path.get(2), path.get(3), toPlain(tree));
                }
            });
        }
    }

    /** A copy of the tree-form value at path. */
    synchronized Object read(List<String> path) {
        return copy(node(path));
    }

    /** Stores tree-form value at path (null removes) and tells the listeners whose view changed. */
    synchronized void write(List<String> path, Object tree) {
        Map<Registration, Object> before = new LinkedHashMap<>();
        for (Registration registration : mRegistrations) {
            if (related(registration.mQuery.mPath, path)) {
                before.put(registration, view(registration.mQuery));
            }
        }
        mRoot = put(mRoot, path, 0, tree);
        for (Map.Entry<Registration, Object> entry : before.entrySet()) {
            Object after = view(entry.getKey().mQuery);
            if (!Objects.equals(entry.getValue(), after)) {
                mHandler.post(entry.getKey().events(entry.getValue(), after));
            }
        }
    }

    synchronized void listen(Query query, Object listener) {
        Registration registration = new Registration(query, listener);
        mRegistrations.add(registration);
        mHandler.post(registration.events(null, view(query)));
    }

    synchronized void unlisten(Query query, Object listener) {
        for (Iterator<Registration> it = mRegistrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.mListener == listener && registration.mQuery.sameAs(query)) {
                registration.mActive = false;
                it.remove();
            }
        }
    }

    synchronized void readOnce(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(query.key(), view(query));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private Object node(List<String> path) {
        Object node = mRoot;
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    /** A copy of what a query sees: the value at its path, narrowed by orderByChild/equalTo. */
    private Object view(Query query) {
        Object node = copy(node(query.mPath));
        if (query.mOrderBy == null || !query.mFiltered) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        TreeMap<String, Object> matches = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> child : ((TreeMap<String, Object>) node).entrySet()) {
            Object value = child.getValue();
            for (String segment : query.mOrderBy) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(segment) : null;
            }
            if (value != null && value.equals(query.mEqualTo)) {
                matches.put(child.getKey(), child.getValue());
            }
        }
        return matches.isEmpty() ? null : matches;
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean related(List<String> a, List<String> b) {
        int common = Math.min(a.size(), b.size());
        return a.subList(0, common).equals(b.subList(0, common));
    }

    // ---- value forms

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    /** Tree form of a value: maps become sorted maps without null or empty children, whole numbers Long. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            boolean whole = number == Math.rint(number) && Math.abs(number) < 9.2e18;
            return whole ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        return toTree(MAPPER.convertValue(value, Map.class));
    }

    /** What getValue() hands out: HashMaps (in key order), Long, Double, Boolean, String. */
    static Object toPlain(Object tree) {
        if (!(tree instanceof Map)) {
            return tree;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) tree).entrySet()) {
            map.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    private static Object copy(Object tree) {
        if (!(tree instanceof Map)) {
            return tree;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) tree).entrySet()) {
            map.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }

    /** A listener attached to a query; removed ones get no more events, even ones already posted. */
    private static final class Registration {
        final Query mQuery;
        final Object mListener;
        boolean mActive = true;

        Registration(Query query, Object listener) {
            mQuery = query;
            mListener = listener;
        }

        /** The events for a change of the query's view from before to after (before null: all new). */
        Runnable events(final Object before, final Object after) {
            return new Runnable() {
                @Override
                public void run() {
                    if (mListener instanceof ValueEventListener) {
                        if (mActive) {
                            ((ValueEventListener) mListener).onDataChange(new DataSnapshot(mQuery.key(), after));
                        }
                        return;
                    }
                    ChildEventListener listener = (ChildEventListener) mListener;
                    Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
                    Map<?, ?> now = after instanceof Map ? (Map<?, ?>) after : Collections.emptyMap();
                    for (Map.Entry<?, ?> child : old.entrySet()) {
                        if (mActive && !now.containsKey(child.getKey())) {
                            listener.onChildRemoved(new DataSnapshot((String) child.getKey(), child.getValue()));
                        }
                    }
                    String previous = null;
                    for (Map.Entry<?, ?> child : now.entrySet()) {
                        DataSnapshot snapshot = new DataSnapshot((String) child.getKey(), child.getValue());
                        if (mActive && !old.containsKey(child.getKey())) {
                            listener.onChildAdded(snapshot, previous);
                        } else if (mActive && !child.getValue().equals(old.get(child.getKey()))) {
                            listener.onChildChanged(snapshot, previous);
                        }
                        previous = (String) child.getKey();
                    }
                }
            };
        }
    }
}
