/*
 * Stand-in for the purchase type of the in-app billing helper (see IabHelper): one purchase as the
 * store signed it, read from its JSON (productId, purchaseState).
 */
package com.games.gp.sdks.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final int mPurchaseState;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // Unlike the helper's Purchase, orderId and the purchase token are not read.
        mSku = o.optString("productId");
        mPurchaseState = o.optInt("purchaseState");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    @Override
    public String toString() {
        return "Purchase(" + mItemType + "): " + mOriginalJson;
    }
}
