/*
 * Sends a password reset request for an email through UserManager and shows a single-button dialog
 * with the outcome, using texts from the given context. The success dialog dismisses and returns
 * to the previous screen; the failure dialog only dismisses.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import android.content.Context;

import com.google.firebase.auth.FirebaseUser;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.BaseActivity;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.utils.UserManager;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;

public class ForgotPasswordPresenter implements IPresenter {
    private BaseActivity mBaseActivity;
    private Context mContext;

    public ForgotPasswordPresenter(BaseActivity baseActivity, Context applicationContext) {
        this.mBaseActivity = baseActivity;
        this.mContext = applicationContext;
    }

    /**
     * On failure it prints the stack trace and reuses the login and registration dialog texts.
     */
    public void resetPassword(String email) {
        // request a password reset
        UserManager.getInstance().resetUserPassword(email, new UserManager.ResultListener<FirebaseUser>() {
            @Override
            public void OnSuccess(FirebaseUser result) {
                showSuccessDialog(mContext.getString(R.string.new_password_title), mContext.getString(R.string.new_password_body), mContext.getString(R.string.dialog_btn_oke));
            }

            @Override
            public void OnError(Exception e) {
                e.printStackTrace();
                showFailureDialog(mContext.getString(R.string.login_dialog_title), mContext.getString(R.string.login_dialog_body), mContext.getString(R.string.registration_dialog_button));
            }
        });
    }

    /**
     * Both dialogs come from createRegistrationDialog, and only the left button is wired; here it
     * closes the dialog and then goes back.
     */
    private void showSuccessDialog(String title, String message, String oke) {
        mBaseActivity.showDialog(DialogFactory.createRegistrationDialog(title, message, oke, new MySingleButtonDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClick(MySingleButtonDialog dialog) {
                dialog.dismiss();
                // go back to the previous screen
                mBaseActivity.onBackPressed();
            }

            @Override
            public void onRightButtonClick() {
                // not used
            }
        }));
    }

    /**
     * After dismissing, the user stays on the current screen.
     */
    private void showFailureDialog(String title, String message, String button) {
        mBaseActivity.showDialog(DialogFactory.createRegistrationDialog(title, message, button, new MySingleButtonDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClick(MySingleButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                // not used
            }
        }));
    }
}
