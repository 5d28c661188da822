// Stand-in for the Adyen SDK's PaymentDataCallback (billing service): the app hands back the
// payment data its server got for the token.
package com.adyen.core.interfaces;

public interface PaymentDataCallback {

    void completionWithPaymentData(byte[] paymentData);
}
