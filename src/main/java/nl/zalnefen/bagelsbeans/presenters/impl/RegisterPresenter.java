/*
 * Runs a Facebook login and, when it succeeds, reads the user's profile from the Graph API and
 * signs into the app's backend with the Facebook access token. signInWithFacebook registers a
 * callback on the shared LoginManager and then starts the login. On success the callback sends a
 * me request, fills a MemberDetails from its JSON and hands the token to UserManager. An
 * authorization error while a token exists logs out and starts the login again.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import android.app.Activity;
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
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IRegisterView;
import nl.zalnefen.bagelsbeans.utils.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter implements IPresenter {

    private static final String TAG = "RegisterPresenter";
    private final IRegisterView mIRegisterView;
    private Activity msActivity;
    private CallbackManager mCallbackManager;
    private MemberDetails mMemberDetails;


    public RegisterPresenter(Activity pActivity, IRegisterView pIRegisterView) {
        msActivity = pActivity;
        mIRegisterView = pIRegisterView;
    }

    /**
     * A new listener is built for each backend sign-in. Success does nothing here, and an error is
     * only logged.
     */
    private UserManager.ResultListener mResultListenerFacebook() {
        return new UserManager.ResultListener() {
            @Override
            public void OnSuccess(Object object) {
            }

            @Override
            public void OnError(Exception exception) {
                Log.e(TAG, "Exception with message: " + exception.getMessage());
                exception.printStackTrace();
            }
        };
    }


    /*FACEBOOK*/
    public void signInWithFacebook(Activity pActivity) {
        // Login starts with the passed activity, but the retry in onError uses the activity given
        // to the constructor.
        // Every call replaces mCallbackManager and registers a fresh callback on the shared
        // LoginManager.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                // The details are replaced on every graph reply. A missing field
                                // makes getString throw, which skips the setters after it. For
                                // example, with no email in the reply, none of the five fields is
                                // set.
                                mMemberDetails = new MemberDetails();
                                try {

                                    mMemberDetails.setEmail(object.getString("email"));
                                    mMemberDetails.setRegistration_date(new Date().toString());
                                    mMemberDetails.setFirst_name(object.getString("first_name"));
                                    mMemberDetails.setLast_name(object.getString("last_name"));
                                    // The picture address is built from the Facebook id at width
                                    // 200 and height 150. URL only checks its form, and toString
                                    // gives the same text back.
                                    mMemberDetails.setIcon(new URL("https://graph.facebook.com/" + object.getString("id") + "/picture?width=200&height=150").toString());
                                } catch (JSONException | MalformedURLException e) {
                                    e.printStackTrace();
                                }

                                // This sits outside the try, so the backend sign-in runs even when
                                // reading the profile failed.
                                UserManager.getInstance().signInUserWithCredentials(loginResult.getAccessToken(), mResultListenerFacebook());
                            }
                        });

                Bundle parameters = new Bundle();
                // Only id, first_name, last_name and email are read from the reply. The other
                // fields are requested but not used here.
                parameters.putString("fields", "id, first_name, last_name, email, gender, birthday, location");
                request.setParameters(parameters);
                // The request runs asynchronously, so onSuccess returns before the details exist.
                request.executeAsync();
                }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, "Exception with message: " + e.getMessage());
                if (e instanceof FacebookAuthorizationException) {
                    // logOut clears the current token, so if the retried login also fails with an
                    // authorization error, no further retry starts.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        signInWithFacebook(msActivity);
                    }
                }
                e.printStackTrace();
            }
        });

        // Login starts only after the callback is registered, so its result reaches the callback
        // just created.
        LoginManager.getInstance().logInWithReadPermissions(pActivity, Arrays.asList("email", "public_profile", "user_friends"));
    }

}
