/*
 * Stand-in for the Play Billing Library (com.android.billingclient, 2.x API); see BillingClient.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;
    String oldSku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            mParams.oldSku = oldSku;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
