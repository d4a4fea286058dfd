/*
 * Stand-in for the product-details type of the in-app billing helper (see IabHelper): a product
 * as the store lists it, read from its JSON.
 */
package com.games.gp.sdks.pay.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mItemType;
    private final String mJson;
    private final JSONObject mObj;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        mObj = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mObj.optString("productId");
    }

    public String getType() {
        return mItemType;
    }

    public String getPrice() {
        return mObj.optString("price");
    }

    public long getPriceAmountMicros() {
        return mObj.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mObj.optString("price_currency_code");
    }

    public String getTitle() {
        return mObj.optString("title");
    }

    public String getDescription() {
        return mObj.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mJson;
    }
}
