/*
 * Runs the gift card purchase through the payment library's PaymentRequest, using this class as
 * its listener. createPaymentRequest stores the card details in fields and starts the request.
 * When the library asks for payment data with a token, the details and token go out as a Firebase
 * command through DataManager, and the reply's payload is returned to the library as JSON bytes.
 * When the payment ends, the result's payload goes out in a completion command, and the view is
 * told of success or failure. createPaymentRequest must run before the library asks for data,
 * since that step reads the stored fields.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adyen.core.PaymentRequest;
import com.adyen.core.interfaces.PaymentDataCallback;
import com.adyen.core.interfaces.PaymentRequestListener;
import com.adyen.core.models.PaymentRequestResult;
import com.google.firebase.database.DataSnapshot;

import java.util.HashMap;

import nl.zalnefen.bagelsbeans.presenters.inter.IGiftCardView;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.JsonUtils;

public class GiftCardPresenter implements IPresenter, PaymentRequestListener {

    private final Context mContext;
    private String mRecipientName;
    private String mRecipientEmailAddres;
    private String mSenderName;
    private String mSenderNote;
    private Double mValue;

    private IGiftCardView mGiftCardView;

    public GiftCardPresenter(IGiftCardView giftCardView, Context appContext)
    {
        mGiftCardView = giftCardView;
        mContext = appContext;
    }

    /**
     * Each call overwrites all five fields, so only the latest details are sent when the library
     * asks for payment data.
     */
    public void createPaymentRequest(Double value, String recipientName, String recipientEmailAddres, String senderName, String senderNote) {
        mValue = value;
        mRecipientName = recipientName;
        mRecipientEmailAddres = recipientEmailAddres;
        mSenderName = senderName;
        mSenderNote = senderNote;

        // The request calls back into onPaymentDataRequested and later onPaymentResult on this
        // presenter.
        PaymentRequest paymentRequest = new PaymentRequest(mContext, this);
        paymentRequest.start();
    }

    @Override
    public void onPaymentDataRequested(@NonNull PaymentRequest paymentRequest, @NonNull String token, @NonNull PaymentDataCallback paymentDataCallback) {
        // Only createPaymentRequest sets these fields, so a data request that arrives before it is
        // cancelled rather than sent.
        if (mValue != null &&
                mRecipientName != null &&
                mRecipientEmailAddres != null &&
                mSenderName != null &&
                mSenderNote != null) {
            sendGiftCardPaymentRequest(mValue, mRecipientName, mRecipientEmailAddres, mSenderName,
                    mSenderNote, token, paymentRequest, paymentDataCallback);
        } else {
            paymentRequest.cancel();
        }
    }

    @Override
    public void onPaymentResult(@NonNull PaymentRequest paymentRequest, @NonNull PaymentRequestResult paymentRequestResult) {
        // The loading state is shown before the cancellation check, so a cancelled payment shows
        // loading and then onUpgradeFailed.
        mGiftCardView.startLoading();
        if (!handleErrors(paymentRequestResult)) {
            sendCompletePaymentCommand(paymentRequestResult);
        }
    }

    private boolean handleErrors(PaymentRequestResult paymentRequestResult) {
        // Only an error whose message is exactly "Cancelled" counts as handled. Any other error,
        // or no error, returns false, and the completion command is still attempted.
        if (paymentRequestResult.getError() != null &&
                paymentRequestResult.getError().getMessage() != null &&
                paymentRequestResult.getError().getMessage().equals("Cancelled")) {
            mGiftCardView.onUpgradeFailed();
            return true;
        } else {
            return false;
        }
    }

    private void sendGiftCardPaymentRequest(Double value, String recipientName, String recipientEmailAddres,
                                           String senderName, String senderNote, String token,
                                           final PaymentRequest paymentRequest, final PaymentDataCallback paymentDataCallback) {
        // The command is built from the token and the gift card details, and the listener maps the
        // reply onto the payment callback.
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance()
                .sendGiftCardPaymentRequest(token, value, recipientName, recipientEmailAddres,
                        senderName, senderNote), new DataManager.FireBaseCommandListener() {
            @Override
            public void onSuccess(DataSnapshot dataSnapshot) {
                // If the reply has no value, nothing further happens here: the callback is neither
                // completed nor cancelled.
                if (dataSnapshot.getValue() != null) {
                    try {
                        // The "payload" child must be a map. A failed cast or a JSON conversion
                        // error falls into the catch, which cancels the payment.
                        String json = JsonUtils.toJson((HashMap<String, Object>) dataSnapshot.child("payload").getValue());
                        // getBytes() with no argument encodes in the platform default charset.
                        paymentDataCallback.completionWithPaymentData(json.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                        paymentRequest.cancel();
                    }
                }
            }

            @Override
            public void onError(DataSnapshot dataSnapshot) {
                Log.d("Adyen", "Failed to send payment request for giftCard");
                // Cancelling here ends the payment request when the server command fails.
                paymentRequest.cancel();
            }
        });
    }

    private void sendCompletePaymentCommand(PaymentRequestResult paymentRequestResult) {
        // With no payment or no payload, no command is sent and the view gets neither success nor
        // failure.
        if (paymentRequestResult.getPayment() != null &&
                paymentRequestResult.getPayment().getPayload() != null) {
            DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance()
                    .sendCompletePaymentCommand(paymentRequestResult.getPayment().getPayload()), new DataManager.FireBaseCommandListener() {
                @Override
                public void onSuccess(DataSnapshot dataSnapshot) {
                    // Success is reported only when the reply carries a value. An empty reply
                    // leaves the view in its loading state.
                    if (dataSnapshot.getValue() != null) {
                        if (dataSnapshot.getValue() != null) {
                            mGiftCardView.onUpgradeSuccess();
                        }
                    }
                }
                @Override
                public void onError(DataSnapshot dataSnapshot) {
                    Log.d("Adyen", "Failed to send complete payment request for giftCard");
                    // A failed completion command is shown to the user as a failed upgrade.
                    mGiftCardView.onUpgradeFailed();
                }
            });
        }
    }
}
