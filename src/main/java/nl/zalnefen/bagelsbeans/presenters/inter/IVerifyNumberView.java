/*
 * Callbacks that VerifyNumberPresenter drives; displayErrorMessage takes a string resource id such
 * as R.string.something_went_wrong.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

public interface IVerifyNumberView {
    void onVerificationCodeReceived(String verificationCode);

    void onVerificationSuccess();

    void onCodeSent();

    void displayErrorMessage(int messageId);
}
