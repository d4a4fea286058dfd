/*
 * Stand-in for the Play Billing Library (com.android.billingclient, 2.x API); see BillingClient.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One purchase as the store signed it, read from its JSON. */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mObj;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mObj = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getSku() {
        return mObj.optString("productId");
    }

    /**
     * This stub reads only "purchaseToken". The library first reads a "token" field and falls back
     * to "purchaseToken" only when that field is missing.
     */
    public String getPurchaseToken() {
        return mObj.optString("purchaseToken");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + mOriginalJson;
    }

    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            mPurchasesList = purchasesList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
