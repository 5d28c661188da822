// Stand-in for the Adyen SDK's PaymentRequest (billing service): no payment can be made. start()
// asks the listener for payment data with a newly generated token; once the app hands the data
// back, the payment ends refused (UNPAID): the result holds a Payment whose payload says
// "Refused", for the app's server to check. cancel() ends it with the error "Cancelled". The
// listener is called on the main thread, after the call that caused it returns; one result only.
package com.adyen.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.adyen.core.interfaces.PaymentDataCallback;
import com.adyen.core.interfaces.PaymentRequestListener;
import com.adyen.core.models.Payment;
import com.adyen.core.models.PaymentRequestResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class PaymentRequest {

    private final PaymentRequestListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mFinished;

    public PaymentRequest(Context context, PaymentRequestListener listener) {
        mListener = listener;
    }

    public void start() {
        byte[] random = new byte[24];
        new SecureRandom().nextBytes(random);
        final String token = Base64.encodeToString(random, Base64.NO_WRAP);
        final PaymentDataCallback callback = new PaymentDataCallback() {
            @Override
            public void completionWithPaymentData(byte[] paymentData) {
                String payload;
                try {
                    payload = new JSONObject().put("resultCode", "Refused").put("token", token).toString();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                finish(new PaymentRequestResult(new Payment(payload)));
            }
        };
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mFinished) {
                    mListener.onPaymentDataRequested(PaymentRequest.this, token, callback);
                }
            }
        });
    }

    public void cancel() {
        finish(new PaymentRequestResult(new Throwable("Cancelled")));
    }

    private void finish(final PaymentRequestResult result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mFinished) {
                    mFinished = true;
                    mListener.onPaymentResult(PaymentRequest.this, result);
                }
            }
        });
    }
}
