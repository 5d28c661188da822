/*
 * Runs a payment for an upgrade through an Adyen PaymentRequest, with this presenter as its
 * listener. createPaymentRequest stores the amount and starts the request. When the SDK asks for
 * payment data, the amount and token go to the backend as a Firebase command, and the reply's
 * "payload" is handed back through the SDK callback. When the result arrives, the view starts
 * loading. A "Cancelled" error reports failure; otherwise the payment payload is sent as a
 * complete-payment command whose reply reports success or failure.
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

import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IUpgradeView;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.JsonUtils;

public class UpgradePresenter implements IPresenter, PaymentRequestListener {

    private final Context mContext;
    private IUpgradeView mUpgradeView;
    /**
     * Shared between createPaymentRequest and onPaymentDataRequested; a null value makes the
     * request cancel.
     */
    private Double amount;

    public UpgradePresenter(IUpgradeView view, Context context){
        mUpgradeView = view;
        this.mContext = context;
    }

    public void createPaymentRequest(Double amount){
        // This must be set before start(), since the data callback reads it.
        this.amount = amount;
        new PaymentRequest(this.mContext, this).start();
    }

    @Override
    public void onPaymentDataRequested(@NonNull PaymentRequest paymentRequest, @NonNull String token, @NonNull PaymentDataCallback callback) {
        // A null amount, as from createPaymentRequest(null), cancels the request without
        // contacting the backend.
        if (amount != null) {
            sendUpgradePaymentRequest(paymentRequest, token, callback);
        }
        else{
            paymentRequest.cancel();
        }
    }

    @Override
    public void onPaymentResult(@NonNull PaymentRequest paymentRequest, @NonNull PaymentRequestResult paymentRequestResult) {
        // Loading starts before the result is examined, including for a cancelled payment.
        mUpgradeView.startLoading();
        if(!handleErrors(paymentRequestResult)) {
            sendCompletePaymentCommand(paymentRequestResult);
        }
    }

    /**
     * Returns true only for an error whose message is exactly "Cancelled". Other errors, or no
     * error, return false and go on to completion.
     */
    private boolean handleErrors(PaymentRequestResult paymentRequestResult){
        if(paymentRequestResult.getError() != null && paymentRequestResult.getError().getMessage() != null && paymentRequestResult.getError().getMessage().equals("Cancelled")){
            mUpgradeView.onUpgradeFailed();
            return true;
        }
        return false;
    }

    private void sendUpgradePaymentRequest(final PaymentRequest paymentRequest, final String token, final PaymentDataCallback callback){
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().sendUpgradePaymentRequest(amount, token), new DataManager.FireBaseCommandListener() {
            @Override
            public void onSuccess(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() != null){
                    try {
                        // The payload child must be a map; a failed cast or JSON conversion is
                        // caught and cancels the payment.
                        String json = JsonUtils.toJson((HashMap) dataSnapshot.child("payload").getValue());
                        // resume payment with payment data.
                        callback.completionWithPaymentData(json.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                        paymentRequest.cancel();
                    }
                }
            }

            @Override
            public void onError(DataSnapshot dataSnapshot) {
                Log.d("Adyen", "Failed to send payment request for upgrade");
                // Cancel payment.
                paymentRequest.cancel();
            }
        });
    }

    private void sendCompletePaymentCommand(PaymentRequestResult paymentRequestResult){
        // Only a result carrying a payment with a payload is completed; for anything else no
        // command is sent.
        if (paymentRequestResult.getPayment() != null && paymentRequestResult.getPayment().getPayload() != null) {
            DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().sendCompletePaymentCommand(paymentRequestResult.getPayment().getPayload()), new DataManager.FireBaseCommandListener() {
                @Override
                public void onSuccess(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        mUpgradeView.onUpgradeSuccess();
                    }
                }

                @Override
                public void onError(DataSnapshot dataSnapshot) {
                    mUpgradeView.onUpgradeFailed();
                }
            });
        }
    }
}
