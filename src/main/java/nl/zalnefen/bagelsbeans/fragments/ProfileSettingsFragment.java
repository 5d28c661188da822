/*
 * Settings screen for the user's first name, surname, email, password and favourite date, and for
 * deleting the account. Validation and saving go through mPresenter. The presenter reads the input
 * fields through the getters and answers through onSettingsUpdated, onSettingsError, onError and
 * onDeleteSuccess. Screen data comes from the User cached in SharedPref, which onResume refreshes
 * from Firebase. The favourite date can be set only once: picker, confirmation dialog, parse,
 * upload, then a cache update. The navigation drawer stays locked from onResume until onStop.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.database.DataSnapshot;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.activities.SetupActivity_;
import nl.zalnefen.bagelsbeans.models.MemberDetails;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.presenters.impl.ProfileSettingsPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IProfileSettings;
import nl.zalnefen.bagelsbeans.presenters.inter.ISettingsView;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;
import nl.zalnefen.bagelsbeans.widgets.DinRegularEditText;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DatePickerDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MyDoubleDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment for the following settings on the profile of the user: first names,
 * surname, email and password.
 */
@EFragment(R.layout.fragment_profile_settings)
public class ProfileSettingsFragment extends BaseFragment<ProfileSettingsPresenter> implements IProfileSettings, ISettingsView, ProfileSettingsPresenter.DeleteAccountListener {


    /**
     * The bound inputs are read by the presenter through the getters further down.
     */
    @ViewById(R.id.profile_settings_first_name)
    protected DinRegularEditText mFirstName;
    @ViewById(R.id.profile_settings_surname)
    protected DinRegularEditText mSurname;
    @ViewById(R.id.profile_settings_email)
    protected DinRegularEditText mEmail;
    @ViewById(R.id.profile_settings_confirm_email)
    protected DinRegularEditText mConfirmEmail;
    @ViewById(R.id.profile_settings_password)
    protected DinRegularEditText mPassword;
    @ViewById(R.id.profile_settings_confirm_password)
    protected DinRegularEditText mConfirmPassword;
    @ViewById(R.id.profile_settings_confirm_old_password)
    protected DinRegularEditText mConfirmOldPassword;
    @ViewById(R.id.profile_settings_date)
    protected TextView mDate;

    /**
     * Guards against a second save while one is running. It is set when the confirm dialog is
     * accepted and cleared in onSettingsUpdated and onSettingsError.
     */
    private boolean isLoading;
    /**
     * Epoch milliseconds parsed from the picked date. A value of 0 means no date was parsed, and
     * the upload is then skipped.
     */
    private long mFavouriteDate;
    /**
     * Picker values are stored here because the nested confirmation listener runs later. month is
     * treated as 1-based by getMonth.
     */
    private int mMonth;
    private int mYear;
    private int mDay;


    @Override
    protected void OnViewsInitialized() {
        // check if there is a favourite date and set the text
        if(SharedPref.getInstance().getUserObject().getMemberDetails().getFavouriteDate() != null){
            // Formats the cached epoch value in the default locale as full weekday, day number,
            // full month name and year. The chain assumes the cached User and its MemberDetails
            // are non-null.
            mDate.setText(getString(R.string.favourite_date)+new SimpleDateFormat("EEEE d MMMM yyyy").format(new Date(SharedPref.getInstance().getUserObject().getMemberDetails().getFavouriteDate())));
        }
    }

    @Override
    ProfileSettingsPresenter createPresenter() {
        return new ProfileSettingsPresenter(this);
    }

    @Override
    protected void handleToolbar() {
        // The toolbar back button pops this fragment off the back stack. The option button is
        // hidden on this screen.
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popBackStack();
            }
        });
        hideOptionButton();

    }


    /**
     * Button has been pressed to confirm the changes made to the profile.
     */
    @Click(R.id.button_confirm)
    void onConfirmClicked() {
        showDialog(DialogFactory.createConfirmSettingsDialog(
                getString(R.string.profile_confirmation_dialog_title_change_setting_title),
                getString(R.string.profile_confirmation_dialog_body_five),
                getString(R.string.button_no),
                getString(R.string.button_yes),
                new MyDoubleDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(MyDoubleDialog doubleDialog) {
                        doubleDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(MyDoubleDialog doubleDialog) {
                        // Only the first accepted confirm starts a save and closes the dialog. A
                        // tap while saving leaves the dialog open and shows a toast.
                        if(!isLoading){
                            setLoading(true);
                            isLoading = true;
                            mPresenter.onConfirmClicked();
                            doubleDialog.dismiss();
                        }else {
                            Toast.makeText(getContext(), R.string.saving_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Disable settings change when user logged in through facebook
     */
    @Click({R.id.profile_settings_first_name, R.id.profile_settings_surname,
            R.id.profile_settings_email, R.id.profile_settings_confirm_email, R.id.profile_settings_password, R.id.profile_settings_confirm_password, R.id.profile_settings_confirm_old_password})
    void onEditTextClick() {
        // showFacebookDialog does nothing for non-Facebook users, so for them the tap only focuses
        // the field as usual.
        showFacebookDialog();
    }

    /**
     * Open dialogs
     */
    @Click(R.id.profile_settings_date)
    void onDatePickClick(){

        // A date that is already cached blocks the picker and shows an information dialog instead,
        // which enforces one favourite date per user.
        if(SharedPref.getInstance().getUserObject().getMemberDetails().getFavouriteDate() == null){

            showDialog(DialogFactory.createDatePickerDialog(new DatePickerDialog.IOnConfirmClick() {
                @Override
                public void onDateSelectedClick(int month, int day, int year) {
                    mMonth = month;
                    mYear = year;
                    mDay = day;
                    showDialog(DialogFactory.createSetFinalDateDialog(
                            getString(R.string.profile_confirmation_dialog_title),
                            getString(R.string.profile_confirmation_dialog_body),
                            getString(R.string.button_no),
                            getString(R.string.button_yes),
                            new MyDoubleDialog.ButtonClickListener() {
                                @Override
                                public void onLeftButtonClick(MyDoubleDialog doubleDialog) {
                                    doubleDialog.dismiss();
                                }
                                @Override
                                public void onRightButtonClick(MyDoubleDialog doubleDialog) {
                                    // Reset first so that a failed parse leaves 0 and the upload
                                    // below is skipped.
                                    mFavouriteDate = 0;
                                    doubleDialog.dismiss();
                                    // For example, day 5 and month 3 give "5/", the default
                                    // locale's third month name, "/" and the year. The label is
                                    // set before parsing, so it shows even if parsing fails.
                                    final String date= mDay+"/"+getMonth(month)+"/"+mYear;
                                    mDate.setText(String.format("%s%s",getString(R.string.favorite_date),date));
                                    try {
                                        // The full month name ("MMMM") is parsed in the same
                                        // default locale that DateFormatSymbols used, so the two
                                        // match. "dd" also accepts the one-digit day built above.
                                        // The result is local midnight of that day.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMMM/yyyy");
                                        mFavouriteDate  = dateFormat.parse(date).getTime();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    DialogFactory.closeDatePickerDialog();
                                    // Only a successfully parsed date is sent to the database.
                                    if(mFavouriteDate !=0){
                                        // Send the favourite date to the database
                                        DataManager.getInstance().
                                                sendFireBaseCommand(FireBaseCommandManager.getInstance()
                                                        .sendFavoriteDate(mFavouriteDate), new DataManager.FireBaseCommandListener() {
                                                    @Override
                                                    public void onSuccess(DataSnapshot dataSnapshot) {
                                                        // After the upload, the cached User gets the date so
                                                        // later taps on the date hit the already-set branch.
                                                        // The presenter's save then runs as well, without
                                                        // touching isLoading.
                                                        User user = SharedPref.getInstance().getUserObject();
                                                        MemberDetails memberDetails = user.getMemberDetails();
                                                        memberDetails.setFavouriteDate(mFavouriteDate);
                                                        user.setMemberDetails(memberDetails);
                                                        SharedPref.getInstance().setUserObject(user);
                                                        mPresenter.onConfirmClicked();
                                                    }

                                                    @Override
                                                    public void onError(DataSnapshot dataSnapshot) {
                                                        // On failure the cache is left unchanged, so the
                                                        // user can pick a date again.
                                                        Toast.makeText(getContext(), R.string.Something_went_wrong, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                }
                            }));
                }
            }));
        }else{
            showDialog(DialogFactory.createFavoriteDateAlreadySetDialog(
                    getString(R.string.profile_confirmation_dialog_title_two),
                    getString(R.string.profile_confirmation_dialog_body_four),
                    getString(R.string.dialog_btn_oke),
                    new MySingleButtonDialog.ButtonClickListener() {
                        @Override
                        public void onLeftButtonClick(MySingleButtonDialog singleButtonDialog) {
                            singleButtonDialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClick() {

                        }
                    }));
        }
    }

    // get the string of month
    public String getMonth(int month) {
        // getMonths is indexed from 0, so month 1 to 12 maps to index 0 to 11. Month 13 reaches
        // the array's trailing empty entry, and 0 or less throws ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols().getMonths()[month-1];
    }

    /**
     * Delete account button is pressed
     */
    @Click(R.id.profile_settings_delete_account)
    void onDeleteAccountClicked() {
        // In this dialog the left button is the destructive "delete" and the right one cancels,
        // the reverse of the confirm dialog above.
        showDialog(DialogFactory.createProfileDialog(
                getString(R.string.profile_confirmation_dialog_title_remove_account),
                getString(R.string.profile_confirmation_dialog_body_six),
                getString(R.string.delete),
                getString(R.string.button_cancel),
                new MyDoubleDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(MyDoubleDialog doubleDialog) {
                        mPresenter.deleteAccount();
                        doubleDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(MyDoubleDialog doubleDialog) {
                        doubleDialog.dismiss();
                    }
                }));
    }

    /**
     * The cancel button has been pressed.
     */
    @Click(R.id.profile_settings_cancel_textview)
    void onCancel() {
        // Cancel behaves exactly like the back key; nothing typed is saved.
        getBaseActivity().onBackPressed();
    }


    @Override
    @SuppressLint("DefaultLocale")
    public void onResume() {
        super.onResume();
        // The delete listener is set again on every resume.
        mPresenter.setDeleteAccountListener(this);
        ((MainActivity)getActivity()).lockNavigationDrawer();
        // disable the edittext box's when user is loged in throw facebook
        if (SharedPref.getInstance().isLogedInFacebook()) {
            // For Facebook users the fields cannot take focus, so a tap reaches onEditTextClick
            // and its explanatory dialog instead of opening the keyboard.
            mFirstName.setFocusable(false);
            mSurname.setFocusable(false);
            mEmail.setFocusable(false);
            mConfirmEmail.setFocusable(false);
            mConfirmOldPassword.setFocusable(false);
            mPassword.setFocusable(false);
            mConfirmPassword.setFocusable(false);
        }
        // The text fields are filled from the cached User before the remote fetch. The fetched
        // User replaces the cache but does not refill these fields.
        User user = SharedPref.getInstance().getUserObject();
        // set the name and surname of the user
        mFirstName.setText(user.getMemberDetails().getFirst_name());
        mSurname.setText(user.getMemberDetails().getLast_name());
        mEmail.setText(user.getMemberDetails().getEmail());

        // Get user object from firebase and favourite date
        DataManager.getInstance().getUserDetail(UserManager.getInstance().getCurrentUser().getUid(), new UserManager.ResultListener() {
            @Override
            public void OnSuccess(Object object) {
                User user =(User) object;
                SharedPref.getInstance().setUserObject(user);
            }
            @Override
            public void OnError(Exception e) {
            }
        },new DataManager.FavouriteDateListener() {
            @Override
            public void onFavoriteDateFound(Long date) {
                User user = SharedPref.getInstance().getUserObject();
                // The found date, even null, is written into the cache, so a null clears a cached
                // date and lets the picker open again.
                user.getMemberDetails().setFavouriteDate(date);
                SharedPref.getInstance().setUserObject(user);
                if(date != null){
                    // Here the label shows only the formatted date, without the prefix text that
                    // OnViewsInitialized adds.
                    mDate.setText(new SimpleDateFormat("EEEE d MMMM yyyy").format(new Date(date)));
                }
            }
        });

    }

    @Override
    public void onStop() {
        // Unlocks the drawer locked in onResume.
        super.onStop();
        ((MainActivity)getActivity()).unLockNavigationDrawer();
    }

    /**
     * Inform a Facebook user that these settings can't be changed here.
     */
    private void showFacebookDialog() {

        // For non-Facebook users no dialog is shown.
        if (SharedPref.getInstance().isLogedInFacebook())
            showDialog(DialogFactory.createFacebookSettingsDialog(
                    getString(R.string.dialog_facebook_settings_title),
                    getString(R.string.dialog_facebook_settings_body),
                    getString(R.string.dialog_btn_oke),
                    new MySingleButtonDialog.ButtonClickListener() {
                        @Override
                        public void onLeftButtonClick(MySingleButtonDialog singleButtonDialog) {
                            singleButtonDialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClick() {
                           // Un used
                        }
                    }));
    }

    /**
     * Password are required to make changes in profile
     */
    private void passwordRequired() {
        showDialog(DialogFactory.createMissingPasswordDialog(
                getString(R.string.oops),
                getString(R.string.must_fill_old_password),
                getString(R.string.dialog_btn_oke),
                new MySingleButtonDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(MySingleButtonDialog singleButtonDialog) {
                        singleButtonDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick() {
                        // Un used
                    }
                }));
    }

    /**
     * Inform the user that deleting the account requires a login.
     */
    private void loginRequiredDialog() {
        showDialog(DialogFactory.createMissingPasswordDialog(
                "Oops",
                getString(R.string.dialog_delete_account_body),
                getString(R.string.dialog_btn_oke),
                new MySingleButtonDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(MySingleButtonDialog singleButtonDialog) {
                        singleButtonDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick() {
                        // Un used
                    }
                }));
    }

    private void logOutUser() {
        //Update pref object
        SharedPref.getInstance().setRegistered(false);
        SharedPref.getInstance().setUserObject(null);
        SharedPref.getInstance().setSeenWelcomePopupTime(0L);
        DataManager.reset();
        // Go to login activity
        getActivity().finish();
        SetupActivity_.intent(this).start();
    }


    @Override
    public EditText getFirstName() {
        // These getters give the presenter direct access to the input widgets it validates.
        return mFirstName;
    }

    @Override
    public EditText getSurname() {
        return mSurname;
    }

    @Override
    public EditText getEmail() {
        return mEmail;
    }

    @Override
    public EditText getConfirmEmail() {
        return mConfirmEmail;
    }

    @Override
    public EditText getNewPassword() {
        return mPassword;
    }

    @Override
    public EditText getConfirmPassword() {
        return mConfirmPassword;
    }

    @Override
    public EditText getOldPassword() {
        return mConfirmOldPassword;
    }


    @Override
    public void onSettingsUpdated(int message) {
        // Only the three success messages close the screen. Any other message just hides the
        // loading state and allows another confirm.
        isLoading = false;
        setLoading(false);
        // The three success branches do the same thing: toast the message and leave the screen.
        if(message == R.string.profile_settings_success_profile_update ){
            Toast.makeText(getContext(),getString(message),Toast.LENGTH_SHORT).show();
            getBaseActivity().onBackPressed();
        }else if(message == R.string.profile_settings_success_email_update){
            Toast.makeText(getContext(),getString(message),Toast.LENGTH_SHORT).show();
            getBaseActivity().onBackPressed();
        }else if(message == R.string.profile_settings_success_password_update){
            Toast.makeText(getContext(),getString(message),Toast.LENGTH_SHORT).show();
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void onSettingsError(ErrorType type) {
        isLoading = false;
        setLoading(false);

        switch (type) {
            case shortPassword:
                isLoading = false;
                // Both new-password fields shake for 1025 ms, along with a toast asking for a
                // longer password.
                YoYo.with(Techniques.Shake).duration(1025).playOn(mPassword);
                YoYo.with(Techniques.Shake).duration(1025).playOn(mConfirmPassword);
                Toast.makeText(getContext(), R.string.need_longer_password,Toast.LENGTH_SHORT).show();
                break;
            case emptyEmail:
                isLoading = false;
                Toast.makeText(getContext(), R.string.you_need_to_fill_a_email,Toast.LENGTH_SHORT).show();
                break;
            case inCorrectOldPassword:
                isLoading = false;
                YoYo.with(Techniques.Shake).duration(1025).playOn(mConfirmOldPassword);
                break;
            case passwordNoMatch:
                isLoading = false;
                YoYo.with(Techniques.Shake).duration(1025).playOn(mPassword);
                YoYo.with(Techniques.Shake).duration(1025).playOn(mConfirmPassword);
                break;
            case emptySecondNameInput:
                isLoading = false;
                YoYo.with(Techniques.Shake).duration(1025).playOn(mSurname);
                break;
            case emptyFirstNameInput:
                isLoading = false;
                YoYo.with(Techniques.Shake).duration(1025).playOn(mFirstName);
                break;
            case emptyPasswordInput:
                isLoading = false;
                YoYo.with(Techniques.Shake).duration(1025).playOn(mConfirmOldPassword);
                break;
            case emptySecondPasswordInput:
                isLoading = false;
                YoYo.with(Techniques.Shake).duration(1025).playOn(mConfirmPassword);
                break;
            case saveError:
                isLoading = false;
                // A failed save is reported through the activity's own toast helper.
                getBaseActivity().makeToast(R.string.toast_settings_unsuccessful,
                        Toast.LENGTH_SHORT);
                break;
            case emailsDontMatch:
                isLoading = false;
                YoYo.with(Techniques.Shake).duration(1025).playOn(mEmail);
                YoYo.with(Techniques.Shake).duration(1025).playOn(mConfirmEmail);
                break;
            case emailAlreadyInUse:
                // This case only shows a toast; no field shakes.
                Toast.makeText(getContext(), "The email address is already in use", Toast.LENGTH_SHORT).show();
                break;
            case passwordRequired:
                // Asks the user to fill in the old password before changes can be saved.
                passwordRequired();
                break;
        }
    }

    @Override
    public void onError(ErrorType type) {
        // The error type is ignored; every call shows the login-required dialog.
        loginRequiredDialog();
    }

    @Override
    public void onDeleteSuccess() {
        // A successful deletion ends the session the same way a logout does.
        logOutUser();
    }

    /**
     * Different settings error types returned by the presenter
     */
    public enum ErrorType {
        /**
         * Error types the presenter can report. loginRequired and somethingwentwrong have no case
         * in onSettingsError, so for them that method only clears the loading state.
         */
        emptyEmail,
        inCorrectOldPassword,
        shortPassword,
        passwordNoMatch,
        emptyFirstNameInput,
        emptySecondNameInput,
        emptyPasswordInput,
        emptySecondPasswordInput,
        saveError,
        emailsDontMatch,
        passwordRequired, emailAlreadyInUse,loginRequired,somethingwentwrong
    }
}
