/*
 * Stand-in for the Play Billing Library (com.android.billingclient, 2.x API); see BillingClient.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    List<String> skus = new ArrayList<String>();
    String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            mParams.skus = new ArrayList<String>(skusList);
            return this;
        }

        public Builder setType(String type) {
            mParams.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return mParams;
        }
    }
}
