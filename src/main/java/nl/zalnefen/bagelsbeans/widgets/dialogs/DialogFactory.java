/*
 * Central place where screens get preconfigured dialogs: each static method creates a fresh dialog
 * instance, fills it through that dialog's chained setters and returns it unshown for the caller
 * to display. Most methods take their texts and listeners from the caller. The QR-code style
 * methods supply their own drawable and string resources, so only the listeners come from outside.
 * Many methods also mark the dialog not cancelable before returning it. The only shared state is
 * the static date picker reference: createDatePickerDialog writes it and closeDatePickerDialog
 * reads it, so closing has an effect only after a create.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import nl.zalnefen.bagelsbeans.R;

/**
 * Factory class, which construct all the different dialogs.
 */
public class DialogFactory {
    /**
     * Holds only the most recently created date picker; being static, it is shared by every caller
     * and stays referenced until the next create call overwrites it.
     */
    private static DatePickerDialog datePickerDialog;

    /**
     * Creates a new picker with the given confirm listener and records it in the static field,
     * replacing any earlier reference, so a picker created before this call can no longer be
     * dismissed through closeDatePickerDialog.
     */
    public static DatePickerDialog createDatePickerDialog(DatePickerDialog.IOnConfirmClick listener) {
        datePickerDialog = new DatePickerDialog_().setOnConfirmListener(listener);
        return datePickerDialog;
    }

    /**
     * Before any create call the field is null and this does nothing; the field is not cleared
     * after dismissing, so a second call dismisses the same instance again.
     */
    public static void closeDatePickerDialog() {
        if (datePickerDialog != null) datePickerDialog.dismiss();
    }

    /**
     * Builds a two-button dialog from caller text and one listener; the chain result is kept in a
     * local because setCancelable is called as its own statement rather than chained.
     */
    public static MyDoubleDialog createCameraRequestDialog(String title, String body, String leftButtonText, String rightButtonText, MyDoubleDialog.ButtonClickListener listener) {
        MyDoubleDialog myDoubleDialog = new MyDoubleDialog_()
                .setTitle(title)
                .setBody(body)
                .setLeftButtonText(leftButtonText)
                .setRightButtonText(rightButtonText)
                .setButtonClickListener(listener);
        myDoubleDialog.setCancelable(false);
        return myDoubleDialog;
    }

    /**
     * Same construction as createCameraRequestDialog, including the not-cancelable flag; the two
     * are separate copies, so a change to one does not carry over to the other.
     */
    public static MyDoubleDialog createConfirmSettingsDialog(String title, String body, String leftButtonText, String rightButtonText, MyDoubleDialog.ButtonClickListener listener) {
        MyDoubleDialog myDoubleDialog = new MyDoubleDialog_()
                .setTitle(title)
                .setBody(body)
                .setLeftButtonText(leftButtonText)
                .setRightButtonText(rightButtonText)
                .setButtonClickListener(listener);
        myDoubleDialog.setCancelable(false);
        return myDoubleDialog;
    }

    /**
     * Two-button dialog whose left button text is switched to red by setLeftButtonTextColorRed;
     * unlike the camera and settings variants, it leaves cancelability unchanged.
     */
    public static MyDoubleDialog createProfileDialog(String title, String body, String leftButtonText, String rightButtoText, MyDoubleDialog.ButtonClickListener listener) {
        return new MyDoubleDialog_()
                .setTitle(title)
                .setBody(body)
                .setLeftButtonText(leftButtonText)
                .setLeftButtonTextColorRed()
                .setButtonClickListener(listener)
                .setRightButtonText(rightButtoText);
    }

    /**
     * Built the same way as createProfileDialog and createNewsFeedFragmentDialog. Changing one does
     * not change the others.
     */
    public static MyDoubleDialog createDeleteSpecialDialog(String title, String body, String leftButtoText, String rightButtoText, MyDoubleDialog.ButtonClickListener listener) {
        return new MyDoubleDialog_()
                .setTitle(title)
                .setBody(body)
                .setLeftButtonText(leftButtoText)
                .setLeftButtonTextColorRed()
                .setButtonClickListener(listener)
                .setRightButtonText(rightButtoText);
    }

    /**
     * The red styling of the left button comes from the chain itself, not from the caller, so
     * every user of this method gets it.
     */
    public static MyDoubleDialog createNewsFeedFragmentDialog(String title, String body, String leftButtoText, String rightButtoText, MyDoubleDialog.ButtonClickListener listener) {
        return new MyDoubleDialog_()
                .setTitle(title)
                .setBody(body)
                .setLeftButtonText(leftButtoText)
                .setLeftButtonTextColorRed()
                .setButtonClickListener(listener)
                .setRightButtonText(rightButtoText);
    }

    /**
     * The body setter is never called here, so the dialog keeps whatever body it has by default;
     * the left button is not turned red.
     */
    public static MyDoubleDialog createAreYouSureYouWantToLeaveDialog(String title, String leftButtoText, String rightButtoText, MyDoubleDialog.ButtonClickListener listener) {
        return new MyDoubleDialog_()
                .setTitle(title)
                .setLeftButtonText(leftButtoText)
                .setButtonClickListener(listener)
                .setRightButtonText(rightButtoText);
    }

    /**
     * Like createProfileDialog but without the red left button, and cancelability is left
     * unchanged.
     */
    public static MyDoubleDialog createLogoutProfileDialog(String title, String body, String leftButtoText, String rightButtoText, MyDoubleDialog.ButtonClickListener listener) {
        return new MyDoubleDialog_()
                .setTitle(title)
                .setBody(body)
                .setLeftButtonText(leftButtoText)
                .setButtonClickListener(listener)
                .setRightButtonText(rightButtoText);
    }

    /**
     * Single-button dialog built straight from caller values; it stays cancelable, unlike
     * createMissingMailDialog, which has the same chain.
     */
    public static MySingleButtonDialog specialsMorePointDialog(String title, String body, String buttonText, MySingleButtonDialog.ButtonClickListener listener) {
        return new MySingleButtonDialog_()
                .setTitle(title)
                .setBody(body)
                .setButtonText(buttonText)
                .setButtonClickListener(listener);
    }

    /**
     * Same four setters as specialsMorePointDialog, plus the not-cancelable flag applied after the
     * chain.
     */
    public static MySingleButtonDialog createMissingMailDialog(String title, String body, String buttonText, MySingleButtonDialog.ButtonClickListener listener) {
        MySingleButtonDialog mySingleButtonDialog = new MySingleButtonDialog_()
                .setTitle(title)
                .setBody(body)
                .setButtonText(buttonText)
                .setButtonClickListener(listener);
        mySingleButtonDialog.setCancelable(false);
        return mySingleButtonDialog;
    }

    /**
     * Two-button dialog whose left button label comes from the parameter named buttonText; there
     * is no red styling and no cancelability change.
     */
    public static MyDoubleDialog createSetFinalDateDialog(String title, String body, String buttonText, String rightButtonText, MyDoubleDialog.ButtonClickListener listener) {
        return new MyDoubleDialog_()
                .setTitle(title)
                .setBody(body)
                .setLeftButtonText(buttonText)
                .setButtonClickListener(listener)
                .setRightButtonText(rightButtonText);
    }

    /**
     * Plain single-button dialog; texts and listener are passed through unchanged and
     * cancelability is not touched.
     */
    public static MySingleButtonDialog createRegistrationDialog(String title, String body, String buttonText, MySingleButtonDialog.ButtonClickListener listener) {
        return new MySingleButtonDialog_()
                .setTitle(title)
                .setBody(body)
                .setButtonText(buttonText)
                .setButtonClickListener(listener);
    }

    /**
     * Builds a ConfirmDialog with an icon resource id supplied by the caller and a single button
     * listener, then marks it not cancelable; createWelcomeDialog uses the same chain but skips
     * that last step.
     */
    public static ConfirmDialog createClaimCongratulationsDialog(String title, String body, String buttonText, int icon, ConfirmDialog.IOnClickListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog_()
                .setTitle(title)
                .setBody(body)
                .setButtonText(buttonText)
                .setIcon(icon)
                .setButtonListener(listener);
        confirmDialog.setCancelable(false);
        return confirmDialog;
    }

    /**
     * All content comes from fixed drawable and string resources; only the listener is supplied,
     * and it is bound to the first button, the only one set.
     */
    public static QRCodeScannedDialog createCongratulationSpecialDialog(QRCodeScannedDialog.IOnClickListener listener) {
        QRCodeScannedDialog qrCodeScannedDialog = new QRCodeScannedDialog_()
                .setImage(R.drawable.yellow_dialog_luchtballonen)
                .setTitle(R.string.yellow_dialog_congratulations)
                .setMessage(R.string.yellow_dialog_earned_special)
                .setFirstButton(R.string.yellow_dialog_check_special, listener);
        qrCodeScannedDialog.setCancelable(false);
        return qrCodeScannedDialog;
    }

    /**
     * Same fixed-resource pattern as createCongratulationSpecialDialog, except the message goes
     * through setMessagePoints, which receives the caller's boxed Long points together with the
     * string resource.
     */
    public static QRCodeScannedDialog createHeartCongratulationDialog(QRCodeScannedDialog.IOnClickListener listener, Long points) {
        QRCodeScannedDialog qrCodeScannedDialog = new QRCodeScannedDialog_()
                .setImage(R.drawable.big_heart)
                .setTitle(R.string.yellow_dialog_heart_congratulation)
                .setMessagePoints(R.string.yellow_dialog_earned_hearts, points)
                .setFirstButton(R.string.yellow_dialog_super, listener);
        qrCodeScannedDialog.setCancelable(false);
        return qrCodeScannedDialog;
    }

    /**
     * Shares image, title and message with createCodeNotValid, but offers a single OK button
     * instead of the try-again and return-home pair.
     */
    public static QRCodeScannedDialog createGiftCardNotValidDialog(QRCodeScannedDialog.IOnClickListener listener) {
        QRCodeScannedDialog qrCodeScannedDialog = new QRCodeScannedDialog_()
                .setImage(R.drawable.bagel)
                .setTitle(R.string.yellow_dialog_unfortunately)
                .setMessage(R.string.yellow_dialog_code_no_valid)
                .setFirstButton(R.string.dialog_btn_oke, listener);
        qrCodeScannedDialog.setCancelable(false);
        return qrCodeScannedDialog;
    }

    /**
     * firstListener is bound to the try-again button and secondListener to the return-to-home
     * button, so swapping the arguments swaps the actions.
     */
    public static QRCodeScannedDialog createCodeNotValid(QRCodeScannedDialog.IOnClickListener firstListener, QRCodeScannedDialog.IOnClickListener secondListener) {
        QRCodeScannedDialog qrCodeScannedDialog = new QRCodeScannedDialog_()
                .setImage(R.drawable.bagel)
                .setTitle(R.string.yellow_dialog_unfortunately)
                .setMessage(R.string.yellow_dialog_code_no_valid)
                .setFirstButton(R.string.qr_scan_failed_dialog_btn_try_again, firstListener)
                .setSecondButton(R.string.yellow_dialog_return_to_home, secondListener);
        qrCodeScannedDialog.setCancelable(false);
        return qrCodeScannedDialog;
    }

    /**
     * Differs from createCodeNotValid only in the message resource; button labels, order and
     * listeners match.
     */
    public static QRCodeScannedDialog createCodeAlreadyScanned(QRCodeScannedDialog.IOnClickListener firstListener, QRCodeScannedDialog.IOnClickListener secondListener) {
        QRCodeScannedDialog qrCodeScannedDialog = new QRCodeScannedDialog_()
                .setImage(R.drawable.bagel)
                .setTitle(R.string.yellow_dialog_unfortunately)
                .setMessage(R.string.yellow_dialog_code_already_scanned)
                .setFirstButton(R.string.qr_scan_failed_dialog_btn_try_again, firstListener)
                .setSecondButton(R.string.yellow_dialog_return_to_home, secondListener);
        qrCodeScannedDialog.setCancelable(false);
        return qrCodeScannedDialog;
    }

    /**
     * Title and body are set, but hideTitle and hideBody are also called, so
     * DoubleButtonDialog.init collapses both views and only the icon and the two buttons remain
     * visible. The same listener goes to both button setters; DoubleButtonDialog keeps a single
     * listener field, so this listener receives both clicks and tells them apart by which callback
     * is invoked.
     */
    public static DoubleButtonDialog createDoubleButtonDialog(String title, String body, String first_button_text, String second_button_text, int icon, DoubleButtonDialog.DoubleButtonDialogListener listener) {
        return new DoubleButtonDialog_()
                .setBody(body)
                .setTitle(title)
                .setIcon(icon)
                .hideBody()
                .hideTitle()
                .setFirstButtonText(first_button_text)
                .setSecondButtonText(second_button_text)
                .setFirstButtonListener(listener)
                .setSecondButtonListener(listener);

    }

    /**
     * Same ConfirmDialog chain as createClaimCongratulationsDialog, but without the not-cancelable
     * flag.
     */
    public static ConfirmDialog createWelcomeDialog(String title, String body, String buttonText, int icon, ConfirmDialog.IOnClickListener listener) {
        return new ConfirmDialog_()
                .setTitle(title)
                .setBody(body)
                .setButtonText(buttonText)
                .setIcon(icon)
                .setButtonListener(listener);
    }

    /**
     * One-line form of the single-button chain; the dialog stays cancelable.
     */
    public static MySingleButtonDialog createFacebookAcceptanceAgreementDialog(String title, String body, String buttonText, MySingleButtonDialog.ButtonClickListener listener) {
        return new MySingleButtonDialog_().setTitle(title).setBody(body).setButtonText(buttonText).setButtonClickListener(listener);
    }

    /**
     * Same chain as the method above, kept as a separate method with its own name.
     */
    public static MySingleButtonDialog createSpecialOutDatedDialog(String title, String body, String buttonText, MySingleButtonDialog.ButtonClickListener listener) {
        return new MySingleButtonDialog_().setTitle(title).setBody(body).setButtonText(buttonText).setButtonClickListener(listener);
    }

    /**
     * Same single-button setters as the two methods above, but marked not cancelable, like the
     * three methods that follow.
     */
    public static MySingleButtonDialog createFacebookSettingsDialog(String title, String body, String buttonText, MySingleButtonDialog.ButtonClickListener listener) {
        MySingleButtonDialog mySingleButtonDialog = new MySingleButtonDialog_().
                setTitle(title)
                .setBody(body)
                .setButtonText(buttonText)
                .setButtonClickListener(listener);
        mySingleButtonDialog.setCancelable(false);
        return mySingleButtonDialog;
    }


    /**
     * Identical to the method above; only the method name differs.
     */
    public static MySingleButtonDialog createFavoriteDateAlreadySetDialog(String title, String body, String buttonText, MySingleButtonDialog.ButtonClickListener listener) {
        MySingleButtonDialog mySingleButtonDialog = new MySingleButtonDialog_().
                setTitle(title)
                .setBody(body)
                .setButtonText(buttonText)
                .setButtonClickListener(listener);
        mySingleButtonDialog.setCancelable(false);
        return mySingleButtonDialog;
    }

    /**
     * Identical chain and not-cancelable flag as the two methods above.
     */
    public static MySingleButtonDialog createFeatureMissingDialog(String title, String body, String buttonText, MySingleButtonDialog.ButtonClickListener listener) {
        MySingleButtonDialog mySingleButtonDialog = new MySingleButtonDialog_().
                setTitle(title)
                .setBody(body)
                .setButtonText(buttonText)
                .setButtonClickListener(listener);
        mySingleButtonDialog.setCancelable(false);
        return mySingleButtonDialog;
    }

    /**
     * Identical chain and not-cancelable flag as the three methods above.
     */
    public static MySingleButtonDialog createMissingPasswordDialog(String title, String body, String buttonText, MySingleButtonDialog.ButtonClickListener listener) {
        MySingleButtonDialog mySingleButtonDialog = new MySingleButtonDialog_().
                setTitle(title)
                .setBody(body)
                .setButtonText(buttonText)
                .setButtonClickListener(listener);
        mySingleButtonDialog.setCancelable(false);
        return mySingleButtonDialog;
    }

    /**
     * Three-button rating dialog; the three label parameters map in order to the top, middle and
     * bottom buttons, and one listener object is passed for the whole dialog.
     */
    public static RatingTripleButtonDialog createFeedbackStep1Dialog(String title, String body, String topButtonText, String middleButtonText, String bottomButtonText, RatingTripleButtonDialog.ButtonClickListener listener) {
        return new RatingTripleButtonDialog_()
                .setTitle(title)
                .setBody(body)
                .setTopButtonText(topButtonText)
                .setMiddleButtonText(middleButtonText)
                .setBottomButtonText(bottomButtonText)
                .setButtonClickListener(listener);
    }

    /**
     * Two-button counterpart of createFeedbackStep1Dialog using RatingDoubleButtonDialog, with top
     * and bottom labels only.
     */
    public static RatingDoubleButtonDialog createFeedbackStep2Dialog(String title, String body, String topButtonText, String bottomButtonText, RatingDoubleButtonDialog.ButtonClickListener listener) {
        return new RatingDoubleButtonDialog_()
                .setTitle(title)
                .setBody(body)
                .setTopButtonText(topButtonText)
                .setBottomButtonText(bottomButtonText)
                .setButtonClickListener(listener);
    }

    /**
     * Failure dialog with its own image and message resources; the first button runs firstListener
     * and the second runs secondListener. Its retry and home labels use different string resources
     * from those in createCodeNotValid.
     */
    public static QRCodeScannedDialog createUpgradeFailedDialog(QRCodeScannedDialog.IOnClickListener firstListener, QRCodeScannedDialog.IOnClickListener secondListener) {
        QRCodeScannedDialog qrCodeScannedDialog = new QRCodeScannedDialog_()
                .setImage(R.drawable.gebrokenbagel_09)
                .setTitle(R.string.yellow_dialog_unfortunately)
                .setMessage(R.string.upgrade_failed_dialog_body)
                .setFirstButton(R.string.dialog_btn_try_again, firstListener)
                .setSecondButton(R.string.button_back_to_home, secondListener);
        qrCodeScannedDialog.setCancelable(false);
        return qrCodeScannedDialog;
    }

    /**
     * Success counterpart of createUpgradeFailedDialog, with a single OK button and one listener.
     */
    public static QRCodeScannedDialog createUpgradeSuccessDialog(QRCodeScannedDialog.IOnClickListener listener) {
        QRCodeScannedDialog qrCodeScannedDialog = new QRCodeScannedDialog_()
                .setImage(R.drawable.yellow_dialog_luchtballonen)
                .setTitle(R.string.yellow_special_detail_congratulations_title)
                .setMessage(R.string.upgrade_success_dialog_body)
                .setFirstButton(R.string.dialog_btn_oke, listener);
        qrCodeScannedDialog.setCancelable(false);
        return qrCodeScannedDialog;
    }

    /**
     * Differs from createUpgradeSuccessDialog only in the message resource.
     */
    public static QRCodeScannedDialog createGiftSendCardSuccessDialog(QRCodeScannedDialog.IOnClickListener listener) {
        QRCodeScannedDialog qrCodeScannedDialog = new QRCodeScannedDialog_()
                .setImage(R.drawable.yellow_dialog_luchtballonen)
                .setTitle(R.string.yellow_special_detail_congratulations_title)
                .setMessage(R.string.yellow_special_detail_gift_card_send_success_body)
                .setFirstButton(R.string.dialog_btn_oke, listener);
        qrCodeScannedDialog.setCancelable(false);
        return qrCodeScannedDialog;
    }

    /**
     * Uses the received-card message and its own button label resource instead of the generic OK
     * label.
     */
    public static QRCodeScannedDialog createGiftReceivedCardSuccessDialog(QRCodeScannedDialog.IOnClickListener listener) {
        QRCodeScannedDialog qrCodeScannedDialog = new QRCodeScannedDialog_()
                .setImage(R.drawable.yellow_dialog_luchtballonen)
                .setTitle(R.string.yellow_special_detail_congratulations_title)
                .setMessage(R.string.yellow_special_detail_gift_card_received_success_body)
                .setFirstButton(R.string.yellow_special_detail_gift_card_received_success_btn, listener);
        qrCodeScannedDialog.setCancelable(false);
        return qrCodeScannedDialog;
    }

    /**
     * Only the body is caller text; the title and button label are passed as string resource ids,
     * so MySingleButtonDialog must offer int overloads of setTitle and setButtonText besides the
     * String ones used elsewhere.
     */
    public static MySingleButtonDialog createPaymentErrorDialog(String body, MySingleButtonDialog.ButtonClickListener listener) {
        MySingleButtonDialog mySingleButtonDialog = new MySingleButtonDialog_().
                setTitle(R.string.oops)
                .setBody(body)
                .setButtonText(R.string.dialog_btn_oke)
                .setButtonClickListener(listener);
        mySingleButtonDialog.setCancelable(false);
        return mySingleButtonDialog;
    }

    /**
     * The message is a ready string from the caller, passed through the String form of setMessage
     * rather than the resource-id form the other QR methods use; the image resource differs from
     * the one in createHeartCongratulationDialog.
     */
    public static QRCodeScannedDialog createPointsReceivedDialog(String message,QRCodeScannedDialog.IOnClickListener listener) {
        QRCodeScannedDialog qrCodeScannedDialog = new QRCodeScannedDialog_()
                .setImage(R.drawable.brown_heart)
                .setTitle(R.string.yellow_dialog_heart_congratulation)
                .setMessage(message)
                .setFirstButton(R.string.yellow_dialog_super, listener);
        qrCodeScannedDialog.setCancelable(false);
        return qrCodeScannedDialog;
    }
}
