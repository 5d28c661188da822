package nl.zalnefen.bagelsbeans.utils;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * Custom EventListener class used for SUCCESS and ERROR queues from Firebase.
 * It takes a Type parameter to indicate which queue it listens to.
 * It also provides a custom IDataEventListener interface to handle events in the class that creates it.
 */

class DataCommandEventListener implements ChildEventListener {

    interface IDataEventListener {
        void onSuccess(DataSnapshot reference, String key);

        void onError(DataSnapshot reference, String key);
    }

    enum Type {
        SUCCESS, ERROR
    }

    private Type mType;
    private IDataEventListener mIDataEventListener;

    DataCommandEventListener(Type pType, IDataEventListener pIDataEventListener) {
        this.mType = pType;
        this.mIDataEventListener = pIDataEventListener;
    }

    /**
     * Each new child of the watched queue is passed on with its key and routed by the type given
     * at construction.
     */
    @Override
    public void onChildAdded(DataSnapshot pDataSnapshot, String pPreviousChildName) {
        if (mType == Type.ERROR) {
            mIDataEventListener.onError(pDataSnapshot, pDataSnapshot.getKey());
        } else if (mType == Type.SUCCESS) {
            mIDataEventListener.onSuccess(pDataSnapshot, pDataSnapshot.getKey());
        }
    }

    /**
     * Changes, removals and moves are ignored, so a queue entry counts once, when it appears.
     */
    @Override
    public void onChildChanged(DataSnapshot pDataSnapshot, String pPreviousChildName) {
    }

    @Override
    public void onChildRemoved(DataSnapshot pDataSnapshot) {
    }

    @Override
    public void onChildMoved(DataSnapshot pDataSnapshot, String pPreviousChildName) {
    }

    @Override
    public void onCancelled(DatabaseError pDatabaseError) {
        // The error code plus ": " serves as the log tag.
        Log.e(String.valueOf(pDatabaseError.getCode()).concat(": "), pDatabaseError.getMessage());
    }
}
