/*
 * Persists app flags, counters and JSON-encoded objects in one private SharedPreferences file
 * through a singleton. The instance is built when the class loads and opens the file via
 * App.getInstance(), so the App instance must exist before anything touches this class. Getters
 * fall back to fixed defaults when a key was never written. Every setter writes through apply(),
 * which updates the in-memory values at once and saves to disk in the background. Objects pass
 * through a single Gson instance: toJson on save, fromJson on load.
 */
package nl.zalnefen.bagelsbeans.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import nl.zalnefen.bagelsbeans.App;
import nl.zalnefen.bagelsbeans.models.MemberDetails;
import nl.zalnefen.bagelsbeans.models.User;

public class SharedPref {

	/**
	 * These strings are the stored key names; changing one leaves values already saved under the
	 * old name unreadable.
	 */
	private static final String KEY_IS_REGISTERED = "didFirstRun";
	private static final String KEY_FACEBOOK_LOGIN = "is_logged_in_with_facebook";
	private static final String KEY_IS_FIRST_TIME = "is_first_Time";
	private static final String KEY_REGISTER_USER = "register_user";
	private static final String KEY_PUSH_TOKEN = "keu_push_token";
	private static final String KEY_NEW_NOTIFICATION_RECEIVED = "new_notification_received";
	private static final String KEY_WELCOME_POPUP_TIME = "welcome_popup_time";
	private static final String PREFERENCES_NAME = "sharedPreferences";
	private static final String KEY_LAST_LAUNCH_RATER = "last_launch_rater";
	private static final String KEY_AMOUNT_RATER_DIALOG_SHOW = "amount_rater_dialog_show";
	private static final String KEY_LOCATION_PERMISSION = "location_permission";
	private static final String KEY_CAMERA_PERMISSION = "camera_permission";
	private static final String KEY_WELCOME_POPUP = "welcome_popup";
	/**
	 * Created eagerly at class load, so getInstance hands back this same object, since nothing
	 * shown resets it.
	 */
	private static SharedPref sInstance = new SharedPref();
	private final SharedPreferences mSharedPreferences;

	private final Gson gson;

	private SharedPref() {
		mSharedPreferences = App.getInstance()
				.getApplicationContext()
				.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		gson = new Gson();
	}

	/**
	 * Gets instance of SharedPref.
	 *
	 * @return SharedPref instance.
	 */
	public synchronized static SharedPref getInstance() {
		if (sInstance != null) {
			return sInstance;
		}
		sInstance = new SharedPref();
		return sInstance;
	}

	/**
	 * Is user registered
	 *
	 * @return
	 */
	public boolean isRegistered() {
		return mSharedPreferences.getBoolean(KEY_IS_REGISTERED, false);
	}

	/**
	 * Is user logged in with facebook
	 *
	 * @return
	 */
	public boolean isLogedInFacebook() {
		return mSharedPreferences.getBoolean(KEY_FACEBOOK_LOGIN, false);
	}


	/**
	 * Stores whether the user is logged in with facebook.
	 *
	 * @param isloggedIn
	 */
	public void setFacebookLogin(boolean isloggedIn) {
		mSharedPreferences.edit()
				.putBoolean(KEY_FACEBOOK_LOGIN, isloggedIn)
				.apply();
	}

	/**
	 * Check if am here for the first time.
	 *
	 * @return
	 */
	public boolean isFirstTime() {
		// Defaults to true, unlike the other flags, so a fresh install reads as first time until
		// setIsFirstTime(false) is called.
		return mSharedPreferences.getBoolean(KEY_IS_FIRST_TIME, true);
	}

	public void setIsFirstTime(boolean isFirst) {
		mSharedPreferences.edit()
				.putBoolean(KEY_IS_FIRST_TIME, isFirst)
				.apply();
	}

	public Long getSeenWelcomePopupTime() {
		// 0 means no time has been stored yet.
		return mSharedPreferences.getLong(KEY_WELCOME_POPUP_TIME, 0);
	}

	/**
	 * Stores the time the welcome popup was seen.
	 */
	public void setSeenWelcomePopupTime(Long time) {
		// The boxed parameter is unboxed for putLong, so passing null throws NullPointerException.
		// The same holds for the other setters that take Boolean or Integer.
		mSharedPreferences.edit()
				.putLong(KEY_WELCOME_POPUP_TIME, time)
				.apply();
	}

	/**
	 * Last launch for rater dialog.
	 *
	 */
	public Integer getLastLaunchRater() {
		return mSharedPreferences.getInt(KEY_LAST_LAUNCH_RATER, 0);
	}
	public void setLastLaunchRater(Integer launchCount) {
		mSharedPreferences.edit()
				.putInt(KEY_LAST_LAUNCH_RATER, launchCount)
				.apply();
	}

	/**
	 * Amount of times the rater dialog was shown.
	 *
	 */
	public Integer getAmountRaterDialogShow() {
		return mSharedPreferences.getInt(KEY_AMOUNT_RATER_DIALOG_SHOW, 0);
	}
	public void setAmountRaterDialogShow(Integer show) {
		mSharedPreferences.edit()
				.putInt(KEY_AMOUNT_RATER_DIALOG_SHOW, show)
				.apply();
	}

	/**
	 * Set after registration or removal of account.
	 */
	public void setRegistered(Boolean registered) {
		mSharedPreferences.edit()
				.putBoolean(KEY_IS_REGISTERED, registered)
				.apply();
	}

	/**
	 * Gets user from SharedPref.
	 *
	 * @return
	 */
	public User getUserObject() {
		// When nothing is stored, the empty default makes Gson return null, so callers get null,
		// not an empty User, until setUserObject has run.
		String json = mSharedPreferences.getString(KEY_REGISTER_USER, "");
		return gson.fromJson(json, User.class);
	}

	/**
	 * Sets user in sharedPref.
	 *
	 * @param user
	 */
	public void setUserObject(User user) {
		SharedPreferences.Editor prefsEditor = mSharedPreferences.edit();
		String json = gson.toJson(user);
		prefsEditor.putString(KEY_REGISTER_USER, json);
		prefsEditor.apply();
	}

	/**
	 * Gets users firebase push token from sharePref.
	 *
	 * @return
	 */
	public String getPushToken() {
		// The token is stored JSON-encoded: a token abc is saved as "abc" with the quotes, and
		// fromJson strips them again. A missing entry yields null.
		String json = mSharedPreferences.getString(KEY_PUSH_TOKEN, "");
		return gson.fromJson(json, String.class);
	}

	/**
	 * Members Firebase push token.
	 */
	public void setPushToken(String pushToken) {
		SharedPreferences.Editor prefsEditor = mSharedPreferences.edit();
		String json = gson.toJson(pushToken);
		prefsEditor.putString(KEY_PUSH_TOKEN, json);
		prefsEditor.apply();
	}

	/**
	 * Location permission asked
	 *
	 * @return
	 */
	public boolean getLocationPermissionAsked() {
		return mSharedPreferences.getBoolean(KEY_LOCATION_PERMISSION, false);
	}

	public void setLocationPermissionAsked(Boolean locationAsked) {
		mSharedPreferences.edit()
				.putBoolean(KEY_LOCATION_PERMISSION, locationAsked)
				.apply();
	}

	/**
	 * Camera permission asked
	 *
	 * @return
	 */
	public boolean getCameraPermissionAsked() {
		return mSharedPreferences.getBoolean(KEY_CAMERA_PERMISSION, false);
	}

	public void setCameraPermissionAsked(Boolean cameraAsked) {
		mSharedPreferences.edit()
				.putBoolean(KEY_CAMERA_PERMISSION, cameraAsked)
				.apply();
	}

	public void saveMemberDetails(MemberDetails member) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		String json = gson.toJson(member);
		// Uses a literal key instead of one of the constants above, so getMemberDetails must read
		// the same literal.
		editor.putString("MemberDetails", json);
		editor.apply();
	}

	public MemberDetails getMemberDetails() {
		String json = mSharedPreferences.getString("MemberDetails", "");
		// Returns null when no member details were saved, as getUserObject does.
		return gson.fromJson(json, MemberDetails.class);
	}

	public boolean getNewNotificationReceived() {
		return mSharedPreferences.getBoolean(KEY_NEW_NOTIFICATION_RECEIVED, false);
	}

	public void setNewNotificationReceived(Boolean newNotification) {
		mSharedPreferences.edit()
				.putBoolean(KEY_NEW_NOTIFICATION_RECEIVED, newNotification)
				.apply();
	}
}
