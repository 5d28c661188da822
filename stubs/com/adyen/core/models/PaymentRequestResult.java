// Stand-in for the Adyen SDK's PaymentRequestResult (billing service): either a processed payment
// (getPayment) or an error (getError; message "Cancelled" when the request was cancelled).
package com.adyen.core.models;

public class PaymentRequestResult {

    private final Payment mPayment;
    private final Throwable mError;

    public PaymentRequestResult(Payment payment) {
        mPayment = payment;
        mError = null;
    }

    public PaymentRequestResult(Throwable error) {
        mPayment = null;
        mError = error;
    }

    public Payment getPayment() {
        return mPayment;
    }

    public Throwable getError() {
        return mError;
    }
}
