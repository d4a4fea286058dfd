/*
 * Stand-in for the Play Billing Library (com.android.billingclient, 2.x API); see BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
