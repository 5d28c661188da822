/*
 * Drives a two-step phone verification screen. The user first types a number, which goes to the
 * presenter; when the presenter calls back onCodeSent, the same input field is reused for the
 * received code. The mState field decides which texts, hint and buttons handleState shows, and
 * onNextButtonClicked dispatches on it to the number or code handler. mIsLoading is set when a
 * request starts and cleared by each presenter callback, and it blocks repeated taps in between.
 * The toolbar back button offers a logout dialog, and a successful check is reported to the
 * listener given to setListener.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.activities.SetupActivity_;
import nl.zalnefen.bagelsbeans.presenters.impl.VerifyNumberPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IVerifyNumberView;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.widgets.DinRegularEditText;
import nl.zalnefen.bagelsbeans.widgets.FontableButton;
import nl.zalnefen.bagelsbeans.widgets.FontableTextView;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MyDoubleDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_verify_number)
public class VerifyNumberFragment extends BaseFragment<VerifyNumberPresenter> implements IVerifyNumberView {

    /**
     * True from the moment a number or code is sent until onCodeSent, displayErrorMessage or
     * onVerificationSuccess clears it; while it is true the next button does nothing.
     */
    private boolean mIsLoading;

    /**
     * The step the screen is on. Calling setState before the views exist picks the first UI,
     * because OnViewsInitialized renders whatever mState holds.
     */
    public enum State {
        INPUT_NUMBER_STATE,
        INPUT_VALIDATION_CODE_STATE
    }

    @ViewById(R.id.input_edit_text)
    DinRegularEditText mInputEditText;

    @ViewById(R.id.body_text)
    TextView mBodyText;

    @ViewById(R.id.reset_button)
    FontableButton mResetButton;

    @ViewById(R.id.next_button)
    FontableButton mNextButton;

    @ViewById(R.id.reset_description_text)
    FontableTextView mResetDescriptionText;

    @ViewById(R.id.verify_number_bottom_text)
    TextView mVerifyNumberBottomText;

    private State mState = State.INPUT_NUMBER_STATE;
    /**
     * Text put back into the field each time the number step is shown. It starts as this literal
     * prefix and is replaced by the last number that passed validateNumber, so returning through
     * reset shows what was sent.
     */
    private String mFilledInNumber = "+316";

    private VerifyNumberFragmentListener mListener;

    /**
     * Only stores the step. Callers whose views already exist must follow it with handleState, as
     * onResetButtonClicked and onCodeSent do.
     */
    public void setState(@NonNull State state) {
        mState = state;
    }

    /**
     * May stay null; onVerificationSuccess then just ends loading without notifying anyone.
     */
    public void setListener(VerifyNumberFragmentListener listener) {
        mListener = listener;
    }

    @Override
    VerifyNumberPresenter createPresenter() {
        return new VerifyNumberPresenter(this);
    }

    /**
     * Runs from onViewChanged after the view fields are bound, so the first render reflects any
     * state set earlier.
     */
    @Override
    protected void OnViewsInitialized() {
        handleState(mState);
    }

    @Override
    protected void handleToolbar() {
        setTitle(R.string.menu_verify_number_title);
        hideHamburgerButton();
        // The back button is shown but rewired to the logout dialog, so the user cannot simply
        // leave this screen while unverified.
        getBackButton().setVisibility(View.VISIBLE);
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayLogoutDialog();
            }
        });

    }

    @Override
    public void onResume() {
        // Locks the drawer and suppresses the coins dialog while this screen is visible; onPause
        // undoes both, so the two overrides must stay paired.
        super.onResume();
        ((MainActivity) getActivity()).lockNavigationDrawer();
        ((MainActivity) getActivity()).setShouldShowCoinsDialog(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).unLockNavigationDrawer();
        ((MainActivity) getActivity()).setShouldShowCoinsDialog(true);
    }

    private void handleState(State state) {
        switch (state) {
            case INPUT_NUMBER_STATE:
                handleInputNumberUI();
                break;
            case INPUT_VALIDATION_CODE_STATE:
                handleInputValidationCodeUI();
                break;
        }
    }

    /**
     * Number step: restores mFilledInNumber and hides the reset controls and the bottom text,
     * which belong only to the code step.
     */
    private void handleInputNumberUI() {
        mBodyText.setText(getString(R.string.verify_number_body_text));
        mInputEditText.setHint(R.string.input_number_hint);
        mNextButton.setText(R.string.verify_number_confirm);
        mInputEditText.setText(mFilledInNumber);
        mResetButton.setVisibility(View.GONE);
        mResetDescriptionText.setVisibility(View.GONE);
        mVerifyNumberBottomText.setVisibility(View.GONE);
    }

    /**
     * Code step: empties the field so the number is not submitted as a code, and shows reset so
     * the user can go back.
     */
    private void handleInputValidationCodeUI() {
        mBodyText.setText(R.string.verify_number_fill_in_verification_code);
        mInputEditText.setHint("000000");
        mNextButton.setText(R.string.verify_number_confirm_code);
        mInputEditText.setText("");
        mResetButton.setVisibility(View.VISIBLE);
        mResetDescriptionText.setVisibility(View.VISIBLE);
        mVerifyNumberBottomText.setVisibility(View.VISIBLE);
    }

    /**
     * Length is the only check. The prefilled "+316" has 4 characters and is rejected with a
     * toast; any input of 11 or more characters passes.
     */
    private boolean validateNumber(String number) {
        if (number.length() < 11) {
            Toast.makeText(getContext(), R.string.verify_number_invalid_format_error_message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void handleInputNumberButtonClick() {
        String number = mInputEditText.getText().toString();
        if (validateNumber(number)) {
            // Stored before the request so a later reset shows this number again.
            mFilledInNumber = number;
            mPresenter.verifyPhoneNumber(number, getActivity());
            // Loading is switched on after the presenter call; the callbacks that switch it off
            // are onCodeSent and displayErrorMessage.
            setLoading(true);
            mIsLoading = true;
        }
    }

    private void handleInputValidationCodeButtonClick() {
        String code = mInputEditText.getText().toString();
        // An empty code is ignored silently, with no toast and no loading state.
        if (!code.isEmpty()) {
            mPresenter.verifyValidationCode(code);
            setLoading(true);
            mIsLoading = true;
        }
    }

    private void displayLogoutDialog() {
        // Left button ("no") only closes the dialog; right button ("yes") closes it and logs out.
        this.showDialog(DialogFactory.createLogoutProfileDialog(
                getString(R.string.profile_confirmation_dialog_title),
                getString(R.string.verify_number_logout_message),
                getString(R.string.button_no),
                getString(R.string.button_yes),
                new MyDoubleDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(MyDoubleDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(MyDoubleDialog dialog) {
                        dialog.dismiss();
                        logOutUser();
                    }
                }));
    }

    /**
     * Clears the stored registration flag, user object and welcome popup time. The device removal
     * command is sent before FirebaseAuth.signOut and DataManager.reset run. Finally the hosting
     * activity is finished and SetupActivity_ is started.
     */
    private void logOutUser() {
        SharedPref.getInstance().setRegistered(false);
        SharedPref.getInstance().setUserObject(null);
        SharedPref.getInstance().setSeenWelcomePopupTime(0L);
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().removeDeviceCommand(), null);
        FirebaseAuth.getInstance().signOut();
        DataManager.reset();
        getActivity().finish();
        SetupActivity_.intent(this).start();
    }

    @Click(R.id.next_button)
    void onNextButtonClicked() {
        if (!mIsLoading) {
            // The keyboard is hidden even when validation then fails and only a toast appears.
            getBaseActivity().hideSoftKeyboard();
            if (mState == State.INPUT_NUMBER_STATE) {
                handleInputNumberButtonClick();
            } else if (mState == State.INPUT_VALIDATION_CODE_STATE) {
                handleInputValidationCodeButtonClick();
            }
        }
    }

    @Click(R.id.reset_button)
    void onResetButtonClicked() {
        // Clears the busy flag so a new number can be sent at once, even if a request is still
        // pending, then shows the number step with mFilledInNumber.
        mIsLoading = false;
        getBaseActivity().hideSoftKeyboard();
        setState(State.INPUT_NUMBER_STATE);
        handleState(mState);

    }

    @Override
    public void onCodeSent() {
        // Switching to the code step also empties the field, through handleInputValidationCodeUI.
        setState(State.INPUT_VALIDATION_CODE_STATE);
        handleState(mState);
        setLoading(false);
        mIsLoading = false;
    }

    @Override
    public void displayErrorMessage(int messageResId) {
        // Any failure returns the screen to an idle state on the current step and shows the given
        // string resource.
        setLoading(false);
        mIsLoading = false;
        Toast.makeText(getContext(), messageResId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVerificationSuccess() {
        mIsLoading = false;
        setLoading(false);
        if (mListener != null) {
            mListener.onNumberVerified();
        }
    }

    @Override
    public void onVerificationCodeReceived(String code) {
        // Only fills the field; the user still has to tap next to submit the code.
        mInputEditText.setText(code);
    }

    public interface VerifyNumberFragmentListener {
        void onNumberVerified();
    }
}
