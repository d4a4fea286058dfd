/*
 * Stand-in for the Play Billing Library (com.android.billingclient, 2.x API); see BillingClient.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
