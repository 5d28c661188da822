package nl.zalnefen.bagelsbeans.utils;

import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide holder of pending keys plus the current user key. The concurrent queue lets keys be
 * added and removed from different threads without external locking.
 */
public class KeyQueue {

	private static final String TAG = KeyQueue.class.getSimpleName();

	private static KeyQueue sKeyQueue;
	private ConcurrentLinkedQueue<String> mList = new ConcurrentLinkedQueue<>();
	private String mUserKey;

	private KeyQueue() {
	}

	public static KeyQueue getInstance() {
		if (sKeyQueue == null) {
			sKeyQueue = new KeyQueue();
		}
		return sKeyQueue;
	}

	/**
	 * Add key.
	 *
	 * @param key
	 */
	void addKeyToQueue(String key) {
		Log.e(TAG, "Key added to queue: " + key);
		mList.add(key);
	}

	/**
	 * Removes key.
	 *
	 * @param key
	 */
	void removeKeyFromQueue(String key) {
		Log.e(TAG, "Key removed from queue: " + key);
		// add() accepts duplicates and remove() drops only one occurrence, so this loops until
		// every copy of the key is gone.
		while (mList.contains(key)) {
			mList.remove(key);
		}
	}

	/**
	 * Checks if key is in queue.
	 *
	 * @param key
	 * @return
	 */
	boolean isKeyInQueue(String key) {
		return mList.contains(key);
	}

	/**
	 * @return amount of keys in queue
	 */
	int getKeyQueueSize() {
		return mList.size();
	}

	/**
	 * Returns the concurrent queue of keys.
	 */
	public ConcurrentLinkedQueue<String> getQueue() {
		return mList;
	}

	public String getUserKey() {
		return mUserKey;
	}

	public void setUserKey(String mUserKey) {
		this.mUserKey = mUserKey;
	}
}
