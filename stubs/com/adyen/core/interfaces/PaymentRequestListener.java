// Stand-in for the Adyen SDK's PaymentRequestListener (billing service): told when the payment
// needs the merchant's payment data, and of the result.
package com.adyen.core.interfaces;

import com.adyen.core.PaymentRequest;
import com.adyen.core.models.PaymentRequestResult;

public interface PaymentRequestListener {

    void onPaymentDataRequested(PaymentRequest paymentRequest, String token, PaymentDataCallback callback);

    void onPaymentResult(PaymentRequest paymentRequest, PaymentRequestResult paymentRequestResult);
}
