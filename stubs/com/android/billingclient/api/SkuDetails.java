/*
 * Stand-in for the Play Billing Library (com.android.billingclient, 2.x API); see BillingClient.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the store lists it, read from its JSON (productId, type, ...). */
public class SkuDetails {
    private final String mOriginalJson;
    private final JSONObject mObj;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mOriginalJson = jsonSkuDetails;
        mObj = new JSONObject(jsonSkuDetails);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSku() {
        return mObj.optString("productId");
    }

    public String getType() {
        return mObj.optString("type");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mOriginalJson;
    }
}
