/*
 * Stand-in for the Play Billing Library (com.android.billingclient, 2.x API) and the Play Store
 * billing service behind it (the store is not part of this build). The store's side is kept here
 * in memory: it connects and holds no purchases and no products, and its purchase screen is
 * answered by a player who cancels. Only a test's own call (setBillingAvailable, putPurchase,
 * putProduct, payNextFlow, reset) changes that. Like the library, it hands purchases over as the
 * store signed them; checking the signature is the app's job. Listeners are called on the main
 * thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    // The store: owned purchases by token {type, json, signature}; products by id (their JSON).
    private static boolean sAvailable = true;
    private static final Map<String, String[]> sOwned = new LinkedHashMap<String, String[]>();
    private static final Map<String, String> sProducts = new LinkedHashMap<String, String>();
    private static String[] sNextPayment = null;

    /** Test call: whether the device's store accepts the connection. */
    public static synchronized void setBillingAvailable(boolean available) {
        sAvailable = available;
    }

    /** Test call: puts a purchase, as the store signed it, among what the player owns. */
    public static synchronized void putPurchase(String skuType, String json, String signature) {
        sOwned.put(field(json, "purchaseToken"), new String[]{skuType, json, signature});
    }

    /** Test call: lists a product (its details JSON: productId, type, ...) in the store. */
    public static synchronized void putProduct(String json) {
        sProducts.put(field(json, "productId"), json);
    }

    /** Test call: the player pays the next purchase screen of this purchase's product with it. */
    public static synchronized void payNextFlow(String json, String signature) {
        sNextPayment = new String[]{json, signature};
    }

    /** Test call: back to a reachable store with nothing in it. */
    public static synchronized void reset() {
        sAvailable = true;
        sOwned.clear();
        sProducts.clear();
        sNextPayment = null;
    }

    private static String field(String json, String name) {
        try {
            return new JSONObject(json).optString(name);
        } catch (Exception e) {
            return "";
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * This does nothing, and build() does not require it; the 2.x library's build() throws
         * unless pending purchases are enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (mListener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(mListener);
        }
    }

    private final PurchasesUpdatedListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile boolean mConnected = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * This stub never calls onBillingServiceDisconnected, while the library calls it when the
     * store connection drops.
     */
    public void startConnection(final BillingClientStateListener listener) {
        final boolean available;
        synchronized (BillingClient.class) {
            available = sAvailable;
        }
        mMain.post(() -> {
            mConnected = available;
            listener.onBillingSetupFinished(new BillingResult(available ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        // Any feature counts as supported while connected here, while the library asks the store
        // about the named feature.
        return new BillingResult(mConnected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!mConnected) return new Purchase.PurchasesResult(BillingResponseCode.SERVICE_DISCONNECTED, null);
        List<Purchase> list = new ArrayList<Purchase>();
        synchronized (BillingClient.class) {
            for (String[] p : sOwned.values()) {
                if (!p[0].equals(skuType)) continue;
                try {
                    list.add(new Purchase(p[1], p[2]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<SkuDetails>();
        final int code = mConnected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        if (mConnected) {
            synchronized (BillingClient.class) {
                for (String sku : params.skus) {
                    String json = sProducts.get(sku);
                    if (json == null || !params.type.equals(field(json, "type"))) continue;
                    try {
                        found.add(new SkuDetails(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        mMain.post(() -> listener.onSkuDetailsResponse(new BillingResult(code), code == BillingResponseCode.OK ? found : null));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (mConnected) {
            synchronized (BillingClient.class) {
                String[] p = sOwned.get(params.purchaseToken);
                code = p == null || SkuType.SUBS.equals(p[0]) ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
                if (code == BillingResponseCode.OK) sOwned.remove(params.purchaseToken);
            }
        }
        final int result = code;
        mMain.post(() -> listener.onConsumeResponse(new BillingResult(result), params.purchaseToken));
    }

    /** Opens the store's purchase screen; its answer, or the failure to open it, goes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!mConnected) {
            mMain.post(() -> mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        Purchase bought = null;
        synchronized (BillingClient.class) {
            String[] pay = sNextPayment;
            String sku = params.skuDetails.getSku();
            if (pay != null && sku.equals(field(pay[0], "productId"))) {
                sNextPayment = null;
                for (Iterator<String[]> it = sOwned.values().iterator(); it.hasNext(); ) {
                    String ownedSku = field(it.next()[1], "productId");
                    if (ownedSku.equals(params.oldSku)) it.remove();
                }
                sOwned.put(field(pay[0], "purchaseToken"), new String[]{params.skuDetails.getType(), pay[0], pay[1]});
                try {
                    bought = new Purchase(pay[0], pay[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        final List<Purchase> purchases = bought == null ? null : Collections.singletonList(bought);
        final int code = bought == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK;
        mMain.post(() -> mListener.onPurchasesUpdated(new BillingResult(code), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }
}
