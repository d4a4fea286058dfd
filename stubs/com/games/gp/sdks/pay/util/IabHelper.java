/*
 * Stand-in for the in-app billing helper and the Play Store billing service it talks to (the store
 * is not part of this build). The store's side is kept here in memory: it is reachable and holds
 * no purchases and no products, and its purchase screen is answered by a player who cancels. Only
 * a test's own call (setBillingAvailable, putPurchase, putProduct, payNextFlow, reset) changes
 * that. A purchase reaches the app only when its signature verifies against the app's public key
 * (pay.Security). Async results come on the main thread; the purchase screen answers through the
 * Activity's onActivityResult, which hands it back to handleActivityResult.
 */
package com.games.gp.sdks.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.games.gp.sdks.pay.Security;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    // The store: owned purchases by product id {itemType, json, signature}, products {itemType, json}.
    private static boolean sAvailable = true;
    private static final Map<String, String[]> sOwned = new LinkedHashMap<String, String[]>();
    private static final Map<String, String[]> sProducts = new LinkedHashMap<String, String[]>();
    private static String[] sNextPayment = null;

    /** Test call: whether the device's store answers the billing setup. */
    public static synchronized void setBillingAvailable(boolean available) {
        sAvailable = available;
    }

    /** Test call: puts a purchase, as the store signed it, among what the player owns. */
    public static synchronized void putPurchase(String itemType, String json, String signature) {
        sOwned.put(skuOf(json), new String[]{itemType, json, signature});
    }

    /** Test call: lists a product in the store. */
    public static synchronized void putProduct(String itemType, String json) {
        sProducts.put(skuOf(json), new String[]{itemType, json});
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

    private static String skuOf(String json) {
        try {
            return new JSONObject(json).optString("productId");
        } catch (Exception e) {
            return "";
        }
    }

    private final Context mContext;
    private final String mSignatureBase64;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private volatile boolean mSetupDone = false;
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("billing is not set up, cannot " + operation);
    }

    /**
     * Unlike the billing sample's helper, which throws IllegalStateException when it is set up a
     * second time, this stub runs setup again and just reports the store's current availability.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        final boolean available;
        synchronized (IabHelper.class) {
            available = sAvailable;
        }
        logDebug("binding the billing service of " + mContext.getPackageName());
        mMain.post(() -> {
            mSetupDone = available;
            listener.onIabSetupFinished(available
                    ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                    : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        });
    }

    /** Owned purchases whose signature verifies, and the details of the products asked for. */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws Exception {
        checkSetupDone("queryInventory");
        Inventory inv = new Inventory();
        synchronized (IabHelper.class) {
            List<String> itemSkus = new ArrayList<String>();
            List<String> subsSkus = new ArrayList<String>();
            for (String[] p : sOwned.values()) {
                if (!Security.verifyPurchase(mSignatureBase64, p[1], p[2])) {
                    logDebug("purchase signature does not verify, skipped: " + p[1]);
                    continue;
                }
                Purchase purchase = new Purchase(p[0], p[1], p[2]);
                inv.addPurchase(purchase);
                (ITEM_TYPE_SUBS.equals(p[0]) ? subsSkus : itemSkus).add(purchase.getSku());
            }
            if (!querySkuDetails) return inv;
            if (moreItemSkus != null) itemSkus.addAll(moreItemSkus);
            if (moreSubsSkus != null) subsSkus.addAll(moreSubsSkus);
            for (String sku : itemSkus) addDetails(inv, ITEM_TYPE_INAPP, sku);
            for (String sku : subsSkus) addDetails(inv, ITEM_TYPE_SUBS, sku);
        }
        return inv;
    }

    private static void addDetails(Inventory inv, String itemType, String sku) throws Exception {
        String[] d = sProducts.get(sku);
        if (d != null && d[0].equals(itemType)) inv.addSkuDetails(new SkuDetails(itemType, d[1]));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        new Thread(() -> {
            Inventory inv = null;
            IabResult result;
            try {
                inv = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            } catch (Exception e) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e.getMessage());
            }
            final Inventory found = inv;
            final IabResult res = result;
            mMain.post(() -> listener.onQueryInventoryFinished(res, found));
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        new Thread(() -> {
            IabResult result;
            synchronized (IabHelper.class) {
                String[] owned = sOwned.get(purchase.getSku());
                if (ITEM_TYPE_SUBS.equals(purchase.getItemType())) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "A subscription cannot be consumed.");
                } else if (owned == null || !owned[1].equals(purchase.getOriginalJson())) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
                } else {
                    sOwned.remove(purchase.getSku());
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku());
                }
            }
            final IabResult res = result;
            mMain.post(() -> listener.onConsumeFinished(purchase, res));
        }).start();
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, null, requestCode, listener, "");
    }

    /** Opens the store's purchase screen; a subscription bought with oldSkus replaces them. */
    public void launchPurchaseFlow(final Activity act, String sku, String itemType, List<String> oldSkus,
                                   final int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // The billing sample's helper throws IllegalStateException while another async operation
        // is still running; this stub keeps no such flag, overwrites any pending request code and
        // listener, and never asks whether subscriptions are supported.
        checkSetupDone("launchPurchaseFlow");
        logDebug("purchase screen for " + sku + " (" + itemType + "), payload " + extraData);
        mRequestCode = requestCode;
        mPurchasingItemType = itemType;
        mPurchaseListener = listener;
        final Intent data = new Intent();
        final int resultCode;
        synchronized (IabHelper.class) {
            String[] pay = sNextPayment;
            if (pay != null && sku.equals(skuOf(pay[0]))) {
                sNextPayment = null;
                if (oldSkus != null) sOwned.keySet().removeAll(oldSkus);
                sOwned.put(sku, new String[]{itemType, pay[0], pay[1]});
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
                data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, pay[0]);
                data.putExtra(RESPONSE_INAPP_SIGNATURE, pay[1]);
                resultCode = Activity.RESULT_OK;
            } else {
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
                resultCode = Activity.RESULT_CANCELED;
            }
        }
        // The screen closes: Android hands its result to the Activity that started it.
        mMain.post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(act, requestCode, resultCode, data);
            } catch (Exception e) {
                Log.e("IabHelper", "purchase screen result not delivered", e);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // A null data Intent gives response 6 here, while the sample fails at once with its own
        // bad-response code; a missing RESPONSE_CODE counts as success, as in the sample.
        int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_CANCELED) {
            // The sample reports a cancel with its own negative helper code, not the store's
            // response 1; isFailure holds either way.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            return true;
        }
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
            return true;
        }
        String json = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        Purchase purchase = null;
        try {
            if (Security.verifyPurchase(mSignatureBase64, json, signature))
                purchase = new Purchase(mPurchasingItemType, json, signature);
        } catch (Exception e) {
            Log.e("IabHelper", "purchase data unreadable", e);
        }
        if (purchase == null) {
            // The sample reports a failed signature with its own verification-failed code; here it
            // is response 6.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Signature verification failed."), null);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }
}
