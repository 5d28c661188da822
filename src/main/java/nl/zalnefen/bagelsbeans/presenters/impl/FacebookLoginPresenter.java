/*
 * Runs a Facebook login and turns its result into an app sign-in. signInWithFacebook registers a
 * callback and starts the login, and the hosting activity must pass its results to
 * onActivityResult so the callback fires. On success, a Graph me request fills a MemberDetails,
 * which is handed to UserManager sign-in and saved to SharedPref. The view is told of success,
 * cancel, errors or a missing email.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;

import nl.zalnefen.bagelsbeans.models.MemberDetails;
import nl.zalnefen.bagelsbeans.presenters.inter.IFacebookLoginView;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginPresenter implements IPresenter {
    private static final String TAG = RegisterPresenter.class.getSimpleName();
    private final IFacebookLoginView mIFacebookLoginView;
    /**
     * Filled in the Graph callback before sign-in starts, and read afterwards by the sign-in
     * success listener.
     */
    private MemberDetails mMemberDetails;
    private CallbackManager mCallbackManager;
    private Activity msActivity;

    public FacebookLoginPresenter(Activity activity, IFacebookLoginView iFaceBookLoginView) {
        this.msActivity = activity;
        this.mIFacebookLoginView = iFaceBookLoginView;
    }

    /**
     * On success, passes the stored member details, not the sign-in result, to the view.
     */
    private UserManager.ResultListener mResultListenerFacebook() {
        return new UserManager.ResultListener() {
            @Override
            public void OnSuccess(Object result) {
                if (mIFacebookLoginView != null) {
                    mIFacebookLoginView.onFacebookLogin(mMemberDetails);
                }
            }

            @Override
            public void OnError(Exception e) {
                Log.e(TAG, "Exception with message: " + e.getMessage());
                e.printStackTrace();
                if (mIFacebookLoginView != null) {
                    mIFacebookLoginView.onErrorLogin(e.getMessage());
                }
            }
        };
    }

    public void signInWithFacebook(Activity activity) {
        // A new callback manager replaces any earlier one, so onActivityResult only reaches the
        // callback from the latest call.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                mMemberDetails = new MemberDetails();
                                // All fields share one try block. If the response has no email,
                                // getString throws at once, and registration date, names and icon
                                // all stay unset. The exception is only printed, and the flow
                                // continues.
                                try {
                                    mMemberDetails.setEmail(jsonObject.getString("email"));
                                    mMemberDetails.setRegistration_date(new Date().toString());
                                    mMemberDetails.setFirst_name(jsonObject.getString("first_name"));
                                    mMemberDetails.setLast_name(jsonObject.getString("last_name"));
                                    // Builds the picture URL from the Graph id with a 200 by 150
                                    // size; new URL only checks the form of the string.
                                    mMemberDetails.setIcon(new URL("https://graph.facebook.com/" + jsonObject.getString("id") + "/picture?width=200&height=150").toString());
                                } catch (JSONException | MalformedURLException e) {
                                    e.printStackTrace();
                                }
                                // Sign-in and saving run even when parsing failed, so the saved
                                // details may be partly empty. A null or empty email then also
                                // triggers the missing-mail dialog.
                                UserManager.getInstance().signInUserWithCredentials(loginResult.getAccessToken(), mResultListenerFacebook());
                                SharedPref.getInstance().saveMemberDetails(mMemberDetails);
                                //check if mail is empty, prompt user to add email.
                                if (mMemberDetails.getEmail() == null || mMemberDetails.getEmail().isEmpty()) {
                                    if (mIFacebookLoginView != null) {
                                        mIFacebookLoginView.showMissingMailDialog();
                                    }
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, first_name, last_name, email, gender, birthday, location");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                if (mIFacebookLoginView != null) {
                    mIFacebookLoginView.cancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "Exception with message: " + error.getMessage());
                // Only authorization errors get handling. With a cached access token, the session
                // is logged out and login restarts using the constructor's activity; without one,
                // the view gets the error. Other errors are only logged.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        signInWithFacebook(msActivity);
                    } else {
                        if (mIFacebookLoginView != null) {
                            mIFacebookLoginView.onErrorLogin(error.getMessage());
                        }
                    }
                }
                error.printStackTrace();
            }
        });
        // Requests the email, public_profile and user_friends read permissions; the outcome
        // returns through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile", "user_friends"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
