// Stand-in for the Adyen SDK's Payment (billing service): a processed payment; its payload is what
// the app's server checks. The stand-in's payments are always refused: the payload is JSON
// {"resultCode":"Refused","token":<token>}.
package com.adyen.core.models;

public class Payment {

    private final String mPayload;

    public Payment(String payload) {
        mPayload = payload;
    }

    public String getPayload() {
        return mPayload;
    }
}
