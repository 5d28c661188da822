/*
 * Login screen that signs a user in with email and password, then loads that user's details,
 * stores them in SharedPref, sends an add-device Firebase command and starts MainActivity before
 * finishing the host activity. The inProgress flag and setLoading span both asynchronous steps,
 * and every failure callback resets them so another attempt is possible. Sign-in failures are
 * sorted by comparing the exception message to two fixed strings, each mapped to a dialog; any
 * other failure shows a toast. mUserManager is set only in OnViewsInitialized, so the login click
 * depends on the views having been initialised first.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.facebook.FacebookSdk;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.activities.SetupActivity;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.presenters.impl.LoginFragmentPresenter;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;
import nl.zalnefen.bagelsbeans.widgets.DinRegularEditText;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends BaseFragment<LoginFragmentPresenter> {

    // =================================
    // CONSTANTS.
    // =================================
    private static final String EXCEPTION_WRONG_PASS = "The password is invalid or the user does not have a password.";
    private static final String EXCEPTION_BAD_FORMAT = "The email address is badly formatted.";
    // =================================
    // VIEWS.
    // =================================
    @ViewById(R.id.accept)
    Button mLoginButton;
    @ViewById(R.id.view_title)
    TextView mTitleView;
    @ViewById(R.id.view_email)
    DinRegularEditText mEmailView;
    @ViewById(R.id.view_password)
    DinRegularEditText mPasswordView;
    @ViewById(R.id.view_forgot_password)
    TextView mForgotPasswordView;

    // =================================
    // VARIABLES.
    // =================================
    private boolean inProgress;
    private UserManager mUserManager;

    // =================================
    // OVERRIDING METHODS.
    // =================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToolbar();
    }

    @Override
    protected void OnViewsInitialized() {
        mUserManager = UserManager.getInstance();
    }

    @Override
    LoginFragmentPresenter createPresenter() {
        return new LoginFragmentPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void handleToolbar() {

        setTitle(R.string.menu_login);

        // The back button may be absent, so the listener is attached only when it exists; it
        // delegates to the activity's back handling.
        if (getBackButton() != null) {
            getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().onBackPressed();
                }
            });
        }
    }

    // ============================================
    // ONCLICK BUTTONS.
    // ============================================

    /**
     * Handle call of ForgotPassword fragment.
     */
    @Click(R.id.view_forgot_password)
    void onForgotPasswordButtonClick() {
        gotoFragment(ForgotPasswordFragment_.builder().build(), true);
    }

    /**
     * Dismiss virtual keyboard when clicking on root view.
     */
    @Click
    protected void parent() {
        getBaseActivity().hideSoftKeyboard();
    }

    /**
     * Handle onLogin button click. Attempt to login user and authenticate passwords.
     */
    @Click(R.id.accept)
    void onLoginButtonClick() {

        // The keyboard is hidden on every tap, even when validation then fails.
        hideSoftKeyboard();

        // validateFields runs first, so with empty fields and a login in progress the user gets
        // both the empty-fields toast and the please-wait toast.
        if (validateFields() && !inProgress) {

            // Set before the asynchronous call so a tap arriving while it runs reaches the else
            // branch.
            inProgress = true;
            setLoading(true);

            // Field text is sent as typed, with no trimming.
            mUserManager.signInUserWithEmail(mEmailView.getText().toString(), mPasswordView.getText().toString(), new UserManager.ResultListener() {
                @Override
                public void OnSuccess(Object object) {
                    // Wait a second before loading the user details.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            handleUserDetails();
                        }
                    }, 1000);
                }

                @Override
                public void OnError(Exception exception) {

                    // Reset before the dialog so the user can correct the input and retry at once.
                    inProgress = false;
                    setLoading(false);

                    handleExceptionForInputDialog(exception);
                }
            });
        } else if (inProgress) {
            Toast.makeText(getContext(), "Login in... Please wait", Toast.LENGTH_SHORT).show();
        }

    }

    // =================================
    // VALIDATION.
    // =================================

    private void handleExceptionForInputDialog(final Exception exception) {
        // Chooses the dialog by message text: the wrong-password message shows the login dialog,
        // the bad-format message the registration dialog.
        switch (exception.getMessage()) {
            case EXCEPTION_WRONG_PASS:
                showErrorDialog(getString(R.string.login_dialog_title),
                        getString(R.string.login_dialog_body),
                        getString(R.string.registration_dialog_button));
                break;
            case EXCEPTION_BAD_FORMAT:
                showErrorDialog(getString(R.string.registration_dialog_title),
                        getString(R.string.registration_dialog_body_two),
                        getString(R.string.registration_dialog_button));
                break;
            default:
                // The toast takes its context from FacebookSdk, not from the fragment.
                Toast.makeText(FacebookSdk.getApplicationContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void showErrorDialog(String title, String body, String actionName) {
        // Only the left button does anything: it dismisses the dialog; the right button is
        // ignored.
        showDialog(DialogFactory.createRegistrationDialog(title, body, actionName, new MySingleButtonDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClick(MySingleButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {

            }
        }));
    }

    /**
     * Requires a signed-in user, since it reads the uid from getCurrentUser right after sign-in
     * succeeds.
     */
    private void handleUserDetails() {
        // User is signed in.
        UserManager.getInstance().getUserDetails(UserManager.getInstance().getCurrentUser().getUid(), new UserManager.ResultListener() {
            @Override
            public void OnSuccess(Object object) {

                User userObj = (User) object;

                // The user object and the registered flag are saved before any navigation, so they
                // persist even if the fragment is detached.
                SharedPref.getInstance().setUserObject(userObj);
                SharedPref.getInstance().setRegistered(true);

                // Ensure device is added to firebase.
                DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().addDeviceCommand(), null);

                // Loading state is cleared before the activity check, so it is reset even when the
                // fragment is no longer attached.
                setLoading(false);
                inProgress = false;

                // The user has left this screen: stay where they went.
                if (getActivity() == null) {
                    return;
                }

                // The host activity is cast to SetupActivity; a null or empty deep link
                // (TextUtils.isEmpty covers both) starts MainActivity without the mDeepLink extra.
                String uri = ((SetupActivity) getActivity()).getDeepLink();
                if (!TextUtils.isEmpty(uri)) {
                    MainActivity_.intent(getActivity()).extra("mDeepLink", uri).start();
                } else {
                    MainActivity_.intent(getActivity()).start();
                }

                // Finishing the host activity takes the login screen off the back stack.
                getActivity().finish();
            }

            @Override
            public void OnError(Exception exception) {
                // Reset so the user can try again.
                inProgress = false;
                setLoading(false);
                // The stack trace is the only output here; nothing is shown to the user.
                exception.printStackTrace();
            }
        });
    }

    private boolean validateFields() {
        // Only checks for non-empty text: an email of a single space and any one-character
        // password pass, and the sign-in call decides the rest.
        if (mEmailView.getText().length() > 0 && mPasswordView.getText().length() > 0) {
            return true;
        } else {
            Toast.makeText(getContext(), "You must fill in an email address and password.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
