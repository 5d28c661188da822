/*
 * Runs the e-mail registration screen. It checks the form, starts the presenter's signUpWithMail,
 * and handles the presenter's callbacks. On success, onMailSignUp writes the user with its member
 * details and sends an EULA-accept command. The write's listener then runs handleUserDetails,
 * which reads the user back, stores it in SharedPref, sends a device command and opens the main
 * activity, forwarding any deep link from the setup activity. isLoading guards against submitting
 * twice, and is reset on each error path that the code handles. The agreement link reads the EULA
 * node in Firebase, picks the child with the largest numeric key and opens that EULA's file URL in
 * a viewer.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.activities.SetupActivity;
import nl.zalnefen.bagelsbeans.models.MemberDetails;
import nl.zalnefen.bagelsbeans.models.RegistrationEula;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.presenters.impl.RegisterFragmentPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IRegisterFragmentView;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;
import nl.zalnefen.bagelsbeans.widgets.DinRegularEditText;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;

import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_register)
public class RegisterFragment extends BaseFragment<RegisterFragmentPresenter> implements IRegisterFragmentView
{

    /**
     * handleExceptionForInputDialog compares the message from onErrorRegister against these two
     * strings with exact equality. Any other text only shows as a toast.
     */
    private static final String EXCEPTION_BAD_FORMAT = "The email address is badly formatted.";
    private static final String EXCEPTION_EMAIL_IN_USE = "The email address is already in use by another account.";
    /**
     * Fields bound by id are assigned once the view has been created, and are null before that.
     */
    @ViewById(R.id.view_first_email)
    DinRegularEditText mViewFirstEmail;
    @ViewById(R.id.view_second_email)
    DinRegularEditText mViewSecondEmail;
    @ViewById(R.id.view_second_name)
    DinRegularEditText mViewSecondName;
    @ViewById(R.id.view_name)
    DinRegularEditText mViewName;
    @ViewById(R.id.view_first_password)
    DinRegularEditText mViewFirstPassowrd;
    @ViewById(R.id.view_second_password)
    DinRegularEditText mViewSecondPassowrd;
    @ViewById(R.id.keep_on_track)
    SwitchButton mKeepOnTrack;
    @ViewById(R.id.privacy_agreement)
    SwitchButton mPrivacySwitch;
    @ViewById(R.id.button_register)
    Button mButtonRegister;
    /**
     * Keys of the EULA children, parsed as numbers. A new list is made on every agreement click.
     */
    private List<Long> timestamps;

    /**
     * Continues the sign-up chain after the user record has been written. onError only logs, so
     * neither isLoading nor the loading state is cleared on that path.
     */
    private final DataManager.UserListener mUpdateUserDetailsListener = new DataManager.UserListener() {
        @Override
        public void onUserAdjusted(DataSnapshot pDataSnapshot) {
            Log.e("User", "mUpdateUserDetailsListener");
            handleUserDetails();
        }

        @Override
        public void onError(DataSnapshot pDataSnapshot) {
            Log.e("onError", "pDataSnapshot: " + pDataSnapshot);
        }
    };
    /**
     * Set when a sign-up request starts. It is cleared in onErrorRegister and when the user details
     * can't be read, and on success the activity is finished instead.
     */
    private boolean isLoading = false;

    @Override
    public void onResume() {
        super.onResume();
        setStatusBarColor(getActivity(), R.color.white, false);
    }

    @Override
    protected void OnViewsInitialized() {
        showToolbar();
        // Both password fields show each typed character as 'x' through the custom transformation
        // below.
        mViewFirstPassowrd.setTransformationMethod(new MyPasswordTransformationMethod());
        mViewSecondPassowrd.setTransformationMethod(new MyPasswordTransformationMethod());
        // Capitalizes the first letter typed into each name field.
        mViewName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mViewSecondName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    @Override
    RegisterFragmentPresenter createPresenter() {
        return new RegisterFragmentPresenter(this);
    }

    @Override
    protected void handleToolbar() {
        setTitle(R.string.menu_registration);
        hideHamburgerButton();
        // When the activity has no back button, no listener is set and the toolbar just shows the
        // title.
        if (getBackButton() != null) {
            getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseActivity().onBackPressed();
                }
            });
        }
    }

    @Click(R.id.button_register)
    void onButtonStartClick() {
        hideSoftKeyboard();

        // Because the check short-circuits, validation only runs when no request is pending. For
        // example, on a second tap during sign-up, isLoading is true, so the user gets the
        // create_account toast instead of a second request.
        if (!isLoading && validateUserInput()) {
            isLoading = true;
            setLoading(true);
            // Only the first e-mail and password fields are sent, since validateUserInput has
            // already required the confirmation fields to match them.
            mPresenter.signUpWithMail(mViewFirstEmail.getText().toString(),
                                      mViewFirstPassowrd.getText().toString(),
                                      mViewName.getText().toString(),
                                      mViewSecondName.getText().toString());
        } else if (isLoading) {
            Toast.makeText(getBaseActivity(), R.string.create_account, Toast.LENGTH_SHORT).show();
        }
    }

    @Click(R.id.panel)
    void onPanelClick() {
        hideSoftKeyboard();
    }

    /**
     * The checks run in order, and the first one that fails shows its dialog and returns false, so
     * each tap shows at most one dialog. For example, two valid but different e-mails fail at the
     * second check.
     */
    private boolean validateUserInput() {

        // Both fields must fully match Android's e-mail pattern, so an empty field fails here.
        if (!isEmailValid(mViewFirstEmail.getText()) || !isEmailValid(mViewSecondEmail.getText())) {

            showErrorDialog(getString(R.string.registration_dialog_title), getString(R.string.registration_dialog_body_two),
                            getString(R.string.button_oke));
            return false;

        } else if (!mViewFirstEmail.getText().toString().equals(mViewSecondEmail.getText().toString())) {

            showErrorDialog(getString(R.string.registration_dialog_title), getString(R.string.registration_dialog_body_three),
                            getString(R.string.button_oke));
            return false;

        } else if (!mViewFirstPassowrd.getText().toString().equals(mViewSecondPassowrd.getText().toString())) {

            showErrorDialog(getString(R.string.registration_dialog_title), getString(R.string.registration_dialog_body_three),
                            getString(R.string.button_oke));
            return false;

        } else if (mViewName.getText().toString().isEmpty()) {

            showErrorDialog(getString(R.string.registration_dialog_title), getString(R.string.registration_dialog_body_four),
                            getString(R.string.button_oke));
            return false;

        } else if (mViewSecondName.getText().toString().isEmpty()) {
            showErrorDialog(getString(R.string.registration_dialog_title), getString(R.string.registration_dialog_body_five),
                            getString(R.string.button_oke));
            return false;
        } else if (!mPrivacySwitch.isChecked()) {
            showErrorDialog(getString(R.string.registration_dialog_privacy_statement_title),
                            getString(R.string.registration_dialog_privacy_statement_body), getString(R.string.button_oke));
            return false;
        } else {
            return true;
        }
    }

    private boolean isEmailValid(CharSequence pCharSequence) {
        return Patterns.EMAIL_ADDRESS.matcher(pCharSequence).matches();
    }

    @Override
    public void onMailSignUp(MemberDetails member, FirebaseUser firebaseUser) {

        // The new record combines the signed-in Firebase user with the member details returned by
        // the presenter.
        User user = new User(firebaseUser);
        user.setMemberDetails(member);
        Log.e("User", "Member details onMailSignUp" + member.toString());
        UserManager.getInstance().updateDatabaseUserData(user, mUpdateUserDetailsListener);
        // The EULA-accept command is sent right after the write starts, with no callback, and does
        // not wait for the write's result.
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().acceptEULA(), null);
    }

    private void handleUserDetails() {
        // This needs a signed-in current user. If getCurrentUser returned null, the getUid call
        // would throw a NullPointerException.
        UserManager.getInstance().getUserDetails(
                UserManager.getInstance().getCurrentUser().getUid(),
                new UserManager.ResultListener() {
                    @Override
                    public void OnSuccess(Object result) {
                        User userData = (User) result;
                        SharedPref.getInstance().setUserObject(userData);
                        SharedPref.getInstance().setRegistered(true);
                        showSuccessEmailDialog();

                        // After the first read, the device command is sent and the details are
                        // read again. The second read stores the user and sends the device command
                        // a second time before it navigates.
                        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().addDeviceCommand(),
                                                                      null);
                        UserManager.getInstance().getUserDetails(
                                UserManager.getInstance().getCurrentUser().getUid(),
                                new UserManager.ResultListener() {
                                    @Override
                                    public void OnSuccess(Object result) {
                                        User user = (User) result;
                                        SharedPref.getInstance().setUserObject(user);
                                        SharedPref.getInstance().setRegistered(true);
                                        DataManager.getInstance()
                                                   .sendFireBaseCommand(FireBaseCommandManager.getInstance().addDeviceCommand(),
                                                                        null);
                                        // Only the loading view is cleared. isLoading stays set,
                                        // because on this path the activity is finished.
                                        setLoading(false);

                                        // The user has left this screen: stay where they went.
                                        if (getActivity() == null) {
                                            return;
                                        }

                                        // The cast requires the host activity to be a
                                        // SetupActivity. Any other host throws a
                                        // ClassCastException here.
                                        String deepLink = ((SetupActivity) getActivity()).getDeepLink();
                                        // A non-empty deep link is forwarded under the "mDeepLink"
                                        // extra, while null or "" starts the main activity without
                                        // it.
                                        if (!TextUtils.isEmpty(deepLink)) {
                                            MainActivity_.intent(getActivity()).extra("mDeepLink", deepLink)
                                                         .start();
                                        } else {
                                            MainActivity_.intent(getActivity()).start();
                                        }
                                        // Finishing the setup activity keeps Back from returning
                                        // to registration after sign-up.
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void OnError(Exception exception) {
                                        // Clearing both flags lets the user tap register again
                                        // after a failed read.
                                        setLoading(false);
                                        isLoading = false;
                                        exception.printStackTrace();
                                    }
                                });
                    }

                    @Override
                    public void OnError(Exception pE) {
                        setLoading(false);
                        isLoading = false;
                        pE.printStackTrace();
                    }
                });
    }

    @Click(R.id.link_agreement)
    public void agreementClicked() {
        timestamps = new ArrayList<>();
        final FirebaseDatabase dbEula = FirebaseDatabase.getInstance();
        // A one-time read of the whole EULA node, with one child per version.
        dbEula.getReference().child("EULA").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getKey() != null) {
                    for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                        // Each child key must parse as a long, or Long.valueOf throws a
                        // NumberFormatException. For example, keys "1500" and "1600" lead to
                        // opening child "1600".
                        Long timestamp = Long.valueOf(childDataSnapshot.getKey());
                        timestamps.add(timestamp);
                    }
                    // The largest key is taken as the newest EULA. When "EULA" has no children
                    // there is nothing to open.
                    if (!timestamps.isEmpty())
                        getLatestEulaFromFirebase(Collections.max(timestamps));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            private void getLatestEulaFromFirebase(Long timestamp) {

                // A second one-time read fetches only the chosen child. Its key is rebuilt from
                // the Long, so a key such as "0150" would be looked up as "150".
                dbEula.getReference().child("EULA").child(timestamp.toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null) {
                            // The child is mapped onto RegistrationEula, and its file URL is
                            // opened with ACTION_VIEW in whatever app handles it.
                            RegistrationEula latestEula = dataSnapshot.getValue(RegistrationEula.class);

                            if (latestEula != null) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(latestEula.getFile().getUrl()));
                                startActivity(i);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });
    }

    @CheckedChange(R.id.privacy_agreement)
    void changePrivacyBackgroundColor() {
        // A green track marks the switch as on, and a white track marks it as off.
        if (mPrivacySwitch.isChecked()) {
            mPrivacySwitch.setBackColorRes(R.color.khaki_green);
        } else {
            mPrivacySwitch.setBackColorRes(R.color.white);
        }
    }

    @CheckedChange(R.id.keep_on_track)
    void changeKeepOnTrackBackgroundColor() {
        if (mKeepOnTrack.isChecked()) {
            mKeepOnTrack.setBackColorRes(R.color.khaki_green);
        } else {
            mKeepOnTrack.setBackColorRes(R.color.white);
        }
    }

    @Override
    public void onErrorLogin(String message) {
        // A login error makes no attempt to recover. It only leaves the screen as a Back press
        // would.
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onErrorRegister(String message) {
        setLoading(false);
        // The dialog is shown only while the view still exists, but isLoading is reset in either
        // case so a new attempt is possible.
        if (getView() != null) {
            handleExceptionForInputDialog(message);
        }
        isLoading = false;
    }

    @Override
    public void backPress() {
        setLoading(false);
        getBaseActivity().onBackPressed();
    }

    private void handleExceptionForInputDialog(String message) {
        // A switch on a String compares with equals and throws a NullPointerException for a null
        // message.
        switch (message) {
            case EXCEPTION_EMAIL_IN_USE:
                showErrorDialog(getString(R.string.registration_dialog_title), getString(R.string.registration_dialog_body),
                                getString(R.string.registration_dialog_button));
                break;
            case EXCEPTION_BAD_FORMAT:
                showErrorDialog(getString(R.string.registration_dialog_title), getString(R.string.registration_dialog_body_two),
                                getString(R.string.registration_dialog_button));
                break;
            default:
                // The toast uses the application context from FacebookSdk rather than the
                // fragment's, so it does not depend on the fragment still being attached.
                Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showSuccessEmailDialog() {
    }

    private void showErrorDialog(String title, String description, String button) {
        // The dialog has one active button: the left button dismisses it, and the right-button
        // callback does nothing.
        showDialog(DialogFactory.createRegistrationDialog(title, description, button, new MySingleButtonDialog.ButtonClickListener() {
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
     * Replaces the platform's password masking, so the fields display 'x' in place of each
     * character.
     */
    private class MyPasswordTransformationMethod extends PasswordTransformationMethod
    {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Wraps the live source text. length and subSequence pass through to it, so the displayed
         * length always follows the real text.
         */
        private class PasswordCharSequence implements CharSequence
        {
            private CharSequence mSource;

            PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public int length() {
                return mSource.length(); // Return default
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }

            @Override
            public char charAt(int index) {
                // The index is ignored, so "abc" displays as "xxx".
                return 'x'; // Mask every character
            }
        }
    }

}
