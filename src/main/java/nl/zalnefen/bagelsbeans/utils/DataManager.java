/*
 * Sends commands for the signed-in member and routes the answers back to callers. A command is
 * pushed under Queue/App/<uid>, and its push key is kept in KeyQueue. Answers arrive as new
 * children of the member's success and error queues, where two DataCommandEventListeners hand each
 * one to onSuccess or onError. Those handlers match the child's key against KeyQueue. Generic
 * commands report to one shared FireBaseCommandListener, while adjustUserCommand uses a single
 * user-key slot and UserListener, which both handlers check first. getUserDetail is a separate
 * one-time read of a member node.
 */
package nl.zalnefen.bagelsbeans.utils;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.zalnefen.bagelsbeans.models.User;

public class DataManager implements DataCommandEventListener.IDataEventListener
{
    /**
     * Built when the class is first used, and the constructor reads the current user's uid, so a
     * user must be signed in by then; after reset() getInstance() builds a fresh one.
     */
    private static DataManager sDataManager = new DataManager();

    private DatabaseReference        mDatabaseReference;
    /** The member whose answer queues this instance listens to, until reset(). */
    private DatabaseReference mMemberReference;
    /**
     * Holds the push keys of generic commands still awaiting an answer, plus the one pending
     * user-adjustment key.
     */
    private KeyQueue mKeyQueue;

    private DataCommandEventListener mDataCommandEventListenerError;
    private DataCommandEventListener mDataCommandEventListenerSuccess;
    /**
     * One listener serves all generic commands: each sendFireBaseCommand call replaces it, so
     * answers to earlier commands reach the latest caller.
     */
    private FireBaseCommandListener  mFireBaseCommandListener;
    /**
     * Set by adjustUserCommand and cleared by onSuccess once a member-details answer arrives;
     * onError leaves it set.
     */
    private UserListener mUserListener;


    private DataManager()
    {

        if (mDatabaseReference == null)
        {
            mDatabaseReference = FirebaseDatabase.getInstance().getReference();
        }

        if (mKeyQueue == null)
        {
            mKeyQueue = KeyQueue.getInstance();
        }

        if (mDataCommandEventListenerError == null)
        {
            // Both listeners call back into this instance, so every new queue child ends up in
            // onSuccess or onError.
            mDataCommandEventListenerError = new DataCommandEventListener(DataCommandEventListener.Type.ERROR, this);
        }

        if (mDataCommandEventListenerSuccess == null)
        {
            mDataCommandEventListenerSuccess = new DataCommandEventListener(DataCommandEventListener.Type.SUCCESS, this);
        }
        // reset() removes these listeners again, even after sign-out.
        mMemberReference = mDatabaseReference.child("Members").child(UserManager.getInstance().getCurrentUser().getUid());
        mDatabaseReference.child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("queueSuccess").addChildEventListener(mDataCommandEventListenerSuccess);
        // Two success child names are watched by the same listener, so an answer under either one
        // reaches onSuccess.
        mDatabaseReference.child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("queueSucces").addChildEventListener(mDataCommandEventListenerSuccess);
        mDatabaseReference.child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("queueError").addChildEventListener(mDataCommandEventListenerError);
    }

    public static DataManager getInstance()
    {
        if (sDataManager == null)
        {
            sDataManager = new DataManager();
        }
        return sDataManager;
    }

    /**
     * Detaches and drops the instance, so the next getInstance() binds to the queues of whoever
     * is signed in then.
     */
    public static void reset()
    {
        if (sDataManager != null)
        {
            sDataManager.mMemberReference.child("queueSuccess").removeEventListener(sDataManager.mDataCommandEventListenerSuccess);
            sDataManager.mMemberReference.child("queueSucces").removeEventListener(sDataManager.mDataCommandEventListenerSuccess);
            sDataManager.mMemberReference.child("queueError").removeEventListener(sDataManager.mDataCommandEventListenerError);
        }
        sDataManager = null;
    }

    public void setFireBaseCommandListener(FireBaseCommandListener pFireBaseCommandListener)
    {
        mFireBaseCommandListener = pFireBaseCommandListener;
    }

    public void sendFireBaseCommand(Object pData, FireBaseCommandListener pFireBaseCommandListener)
    {
        mFireBaseCommandListener = pFireBaseCommandListener;
        mDatabaseReference.child("Queue").child("App").child(UserManager.getInstance().getCurrentUser().getUid()).push().setValue(pData, new DatabaseReference.CompletionListener()
        {
            @Override
            public void onComplete(DatabaseError pDatabaseError, DatabaseReference pDatabaseReference)
            {
                // The key joins KeyQueue only here, after the write finishes, whether or not it
                // failed; an answer is matched only if its child key equals this push key and it
                // arrives after this line has run.
                mKeyQueue.addKeyToQueue(pDatabaseReference.getKey());
            }
        });
    }


    /**
     * One-time read of Members/<pUserId>: OnSuccess fires only if the node maps to a User, so a
     * missing member gives no callback at all, and OnError fires if the read is cancelled.
     */
    public void getUserDetail(final String pUserId, final UserManager.ResultListener pResultListener, final FavouriteDateListener favouriteDateListener)
    {
        mDatabaseReference.child("Members").child(pUserId).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                User user = dataSnapshot.getValue(User.class);
                if (user != null)
                    pResultListener.OnSuccess(user);

                if (favouriteDateListener != null) {
                    for (DataSnapshot obj : dataSnapshot.getChildren()) {
                        Log.e("", "");
                        // The date sits at memberDetails/favorite_date and is passed on once per
                        // match; the cast needs it stored as a whole number, which the database
                        // returns as a Long.
                        if (obj.getKey().equals("memberDetails")) {
                            for (DataSnapshot childObj : obj.getChildren()) {
                                if (childObj.getKey().equals("favorite_date")) {
                                    Log.e("favorite_date", "" + childObj.getValue());
                                    favouriteDateListener.onFavoriteDateFound((Long) childObj.getValue());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError pDatabaseError)
            {
                Log.e(String.valueOf(pDatabaseError.getCode()).concat(": "), pDatabaseError.getMessage());
                pResultListener.OnError(pDatabaseError.toException());
            }
        });
    }

    @Override
    public void onSuccess(DataSnapshot pDataSnapshot, String pKey) {
        // The user-adjustment flow needs both the listener and the stored key; it does not compare
        // pKey with that key, so any success answer holding the value "addMemberDetails" completes
        // it.
        if ((mUserListener != null) && (mKeyQueue.getUserKey() != null)){
            HashMap<Object, Object> map = (HashMap<Object, Object>) pDataSnapshot.getValue();
            if (map != null){
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry)it.next();
                    // The first entry whose value is "addMemberDetails" ends the flow: the
                    // listener is told, the key and listener are cleared, and the generic matching
                    // below is skipped. If no entry matches, control falls through to the key
                    // lookup.
                    if (pair.getValue().equals("addMemberDetails")){
                        if (mUserListener != null) {
                            mUserListener.onUserAdjusted(pDataSnapshot);
                        }
                        mKeyQueue.setUserKey(null);
                        mUserListener = null;
                        it.remove();
                        return;
                    }
                    it.remove();
                }
            }

        }

        Log.d("DataManager", "onSuccess() called with: pDataSnapshot = [" + pDataSnapshot + "], pKey = [" + pKey + "]");
        // A generic answer counts only when its key is in KeyQueue; the key is removed before the
        // listener is told, and the break ends the loop right after the queue was changed.
        if ((pKey != null) && mKeyQueue.isKeyInQueue(pKey))
        {
            for (String item : mKeyQueue.getQueue())
            {
                if (item.equals(pKey))
                {
                    mKeyQueue.removeKeyFromQueue(pKey);
                    if (mFireBaseCommandListener != null)
                        mFireBaseCommandListener.onSuccess(pDataSnapshot);

                    break;
                }
            }
        }
    }


    @Override
    public void onError(DataSnapshot pDataSnapshot, String pKey)
    {
        // A pending user adjustment takes every error: the key is cleared and UserListener is
        // told, while the generic queue is left untouched even if pKey is in it.
        if ((mUserListener != null) && (mKeyQueue.getUserKey() != null)){
            mKeyQueue.setUserKey(null);
            if (mUserListener != null) {
                mUserListener.onError(pDataSnapshot);
            }
        }
        else if ((pKey != null) && mKeyQueue.isKeyInQueue(pKey))
        {
            for (String item : mKeyQueue.getQueue())
            {
                if (item.equals(pKey))
                {
                    mKeyQueue.removeKeyFromQueue(item);
                    if (mFireBaseCommandListener != null)
                        mFireBaseCommandListener.onError(pDataSnapshot);
                }
            }
        }
    }

    public void adjustUserCommand(Object pData, UserListener pUserListener){
        // The listener is stored before the push but the key only in onComplete, so the handlers
        // treat the flow as pending only once both are set; a second call replaces both.
        mUserListener = pUserListener;
        mDatabaseReference.child("Queue").child("App").child(UserManager.getInstance().getCurrentUser().getUid()).push().setValue(pData, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                Log.e("User", "Member details on complete");
                mKeyQueue.setUserKey(databaseReference.getKey());
            }
        });
    }

    public interface FireBaseCommandListener
    {
        void onError(DataSnapshot pDataSnapshot);

        void onSuccess(DataSnapshot pDataSnapshot);
    }

    public interface UserListener
    {
        void onError(DataSnapshot pDataSnapshot);
        void onUserAdjusted(DataSnapshot pDataSnapshot);
    }

    /**
     * Called by getUserDetail once for each favorite_date value found under memberDetails.
     */
    public interface FavouriteDateListener {
        void onFavoriteDateFound(Long favoriteDate);
    }
}
