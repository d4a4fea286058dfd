/*
 * Stand-in for the result type of the in-app billing helper (see IabHelper): the store's response
 * code (0 is success) and a message.
 */
package com.games.gp.sdks.pay.util;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    /**
     * Unlike the helper's, no response description is appended.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
