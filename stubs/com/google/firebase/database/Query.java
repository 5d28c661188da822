// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): in-memory, see FirebaseDatabase.
// A location in the tree, optionally narrowed to the children whose value at a child path equals a given value.
package com.google.firebase.database;

import java.util.List;
import java.util.Objects;

public class Query {
    final List<String> mPath;
    /** Child path the children are filtered on, or null. */
    final List<String> mOrderBy;
    /** Only children whose value at mOrderBy equals this (when mOrderBy and mFiltered are set). */
    final Object mEqualTo;
    final boolean mFiltered;

    Query(List<String> path, List<String> orderBy, Object equalTo, boolean filtered) {
        mPath = path;
        mOrderBy = orderBy;
        mEqualTo = equalTo;
        mFiltered = filtered;
    }

    public Query orderByChild(String path) {
        return new Query(mPath, FirebaseDatabase.split(path), null, false);
    }

    public Query equalTo(String value) {
        return new Query(mPath, mOrderBy, value, true);
    }

    /** Called with the current value (after this call returns), then on every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().listen(this, listener);
        return listener;
    }

    /** Existing children arrive as added (after this call returns), then every added/changed/removed child. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().listen(this, listener);
        return listener;
    }

    /** Called once with the current value, after this call returns. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.getInstance().readOnce(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.getInstance().unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().unlisten(this, listener);
    }

    boolean sameAs(Query other) {
        return mPath.equals(other.mPath) && Objects.equals(mOrderBy, other.mOrderBy)
                && mFiltered == other.mFiltered && Objects.equals(mEqualTo, other.mEqualTo);
    }

    String key() {
        return mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
    }
}
