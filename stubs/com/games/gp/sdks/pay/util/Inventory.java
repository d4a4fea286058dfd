/*
 * Stand-in for the inventory type of the in-app billing helper (see IabHelper): what a store query
 * found, the owned purchases and the product details, by product id.
 */
package com.games.gp.sdks.pay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Lacks the helper's hasPurchase, erasePurchase and getAllPurchases.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchases.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuDetails.put(d.getSku(), d);
    }
}
