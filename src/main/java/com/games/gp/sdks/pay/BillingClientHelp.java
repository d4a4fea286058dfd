/*
 * Wraps a Google Play Billing client for one activity. dealInit builds the client and connects it.
 * querySkuDetails fills an in-memory map and a persisted string store with product details.
 * initiatePurchaseFlow launches a purchase, and the purchase listener then verifies the signature,
 * consumes non-subscription items and reports the result to the latest flow's callback. dealInit
 * must run before any other request, because each of them dereferences mBillingClient. Every
 * request goes through executeServiceRequest, which runs it at once while connected and otherwise
 * reconnects first.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BillingClientHelp {
    private Activity mActivity;
    /**
     * Filled from query responses. getSkuDetail falls back to the persisted JSON when an id is not
     * found here.
     */
    private HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Passed to Security.verifyPurchase for every purchase signature check.
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "";


    public BillingClientHelp(Activity activity, String publicKey) {
        mActivity = activity;
        BASE_64_ENCODED_PUBLIC_KEY = publicKey;
    }

    private BillingClient mBillingClient;

    /**
     * Builds the client with its single purchase listener and then connects. The callback receives
     * true when setup returns OK and false otherwise.
     */
    public void dealInit(final _Callback callback) {
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // A null list is reported to the pending payment callback as null, whatever the
                // response code.
                if (purchases == null) {
                    Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> null");
                    if (mPaymentCallback != null) {
                        mPaymentCallback.OnResult(null);
                    }
                    return;
                }
                Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> " + purchases.size());
                // Only the first purchase in the update is verified and reported. Any other
                // purchases in the list are ignored here.
                Purchase purchase = purchases.get(0);
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Logger.i("verifyValidSignature Fail");
                    if (mPaymentCallback != null) {
                        mPaymentCallback.OnResult(null);
                    }
                    return;
                }
                // Subscriptions are reported without being consumed. In-app items are consumed
                // first and reported only if consumption returns OK; otherwise the callback gets
                // null even though the signature check passed.
                if (isSubsSku(purchase.getSku())) {
                    if (mPaymentCallback != null) {
                        mPaymentCallback.OnResult(purchase);
                    }
                } else {
                    consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String s) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (mPaymentCallback != null) {
                                    mPaymentCallback.OnResult(purchase);
                                }
                            } else {
                                if (mPaymentCallback != null) {
                                    mPaymentCallback.OnResult(null);
                                }
                            }
                        }
                    });
                }
            }
        }).enablePendingPurchases().build();
        //连接初始化
        startServiceConnection(callback);
    }

    /**
     * Runs through executeServiceRequest. The callback receives the purchase list, or null after
     * any error.
     */
    public void queryPurchases(final _Callback callback) {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchaseList = null;
                try {
                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    // If there are subscriptions supported, we add subscription purchases to the result
                    // Just like we do with inapp purchases.
                    if (areSubscriptionsSupported()) {
                        Purchase.PurchasesResult subscriptionResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                        if (subscriptionResult != null && subscriptionResult.getPurchasesList() != null) {
                            Logger.i("Querying subscriptions result code: " + subscriptionResult.getResponseCode()
                                    + " res: " + subscriptionResult.getPurchasesList().size());
                        } else if (subscriptionResult != null) {
                            Logger.i("Querying subscriptions result code: " + subscriptionResult.getResponseCode()
                                    + " res: null");
                        } else {
                            Logger.i("Querying subscriptions result code: " + "null");
                        }
                        if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Subscription purchases are added to the in-app result's own list, so
                            // that one list carries both kinds.
                            purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                        } else {
                            Logger.i("Got an error response trying to query subscription purchases");
                        }
                    } else if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Logger.i("Skipped subscription purchases query since they are not supported");
                    } else {
                        Logger.i("queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
                    }
                    // Returning here still runs the finally block, so the callback is invoked with
                    // purchaseList still null.
                    if (mBillingClient == null || purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Logger.i("Billing client was null or result code (" + purchasesResult.getResponseCode()
                                + ") was bad - quitting");
                        return;
                    }
                    Logger.i("Query inventory was successful.");
                    purchaseList = purchasesResult.getPurchasesList();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, after the early return and after an exception, so each
                    // executed query calls back exactly once.
                    if (callback != null) {
                        callback.OnResult(purchaseList);
                    }
                }

            }
        };
        executeServiceRequest(queryToExecute);
    }

    //查询商品详细信息
    public void querySkuDetails() {
        // Month products are queried as subscriptions and normal products as in-app items, in two
        // independent asynchronous requests. A null or empty product list is skipped.
        String[] charges = Payment.getAllMonthProducts();
        if (charges != null && charges.length > 0) {
            ArrayList<String> subSkuList = new ArrayList<>();
            for (int i = 0; i < charges.length; i++) {
                subSkuList.add(charges[i]);
            }
            querySkuDetailsAsync(BillingClient.SkuType.SUBS, subSkuList);
        }
        charges = Payment.getAllNormalProducts();
        if (charges != null && charges.length > 0) {
            ArrayList<String> inSkuList = new ArrayList<>();
            for (int i = 0; i < charges.length; i++) {
                inSkuList.add(charges[i]);
            }
            querySkuDetailsAsync(BillingClient.SkuType.INAPP, inSkuList);
        }
    }

    private void querySkuDetailsAsync(final String skuType, final ArrayList<String> skus) {
        Logger.i("querySkuDetailsAsync >> " + skuType + " >> " + Arrays.deepToString(skus.toArray()));
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params =
                        SkuDetailsParams.newBuilder();
                params.setSkusList(skus).setType(skuType);
                Logger.i("querySkuDetailsAsync >> run");
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                if (billingResult == null) {
                                    Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + null);
                                } else {
                                    Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                                }
                                // A null or empty list leaves both caches unchanged, whatever the
                                // response code. Entries cached earlier are kept.
                                if (skuDetailsList == null || skuDetailsList.size() == 0) return;
                                for (int i = 0; i < skuDetailsList.size(); i++) {
                                    SkuDetails skuDetails = skuDetailsList.get(i);
                                    Logger.i(skuDetails.getSku() + " >> " + skuDetails.toString());
                                    // Each detail is stored in the map and also persisted as its
                                    // original JSON under its SKU id, so getCacheSku can rebuild
                                    // it when the map lacks it.
                                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                    cacheSkuDetails(skuDetails);
                                }
                            }
                        });
            }
        };

        executeServiceRequest(queryRequest);
    }

    /**
     * Consumes the token through the client once connected. The listener receives the library's
     * result for that token.
     */
    public void consumeAsync(final String purchaseToken,
                             final ConsumeResponseListener listener) {
        Logger.i("consumeAsync >> " + purchaseToken);
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder consumeParams =
                        ConsumeParams.newBuilder();
                consumeParams.setPurchaseToken(purchaseToken);
                mBillingClient.consumeAsync(consumeParams.build(), listener);
            }
        };
        executeServiceRequest(consumeRequest);
    }

    /**
     * Holds the callback of the most recent purchase flow. It is set only when the flow request
     * actually runs and is never reset in this class, so later purchase updates also reach it.
     */
    private _Callback mPaymentCallback = null;

    public void initiatePurchaseFlow(final String skuId,
                                     final String oldSku,
                                     final _Callback callback) {
        try {
            // The SKU's details must be known from a query or from the persisted cache. Otherwise
            // the callback gets null at once and no flow is launched.
            final SkuDetails skuDetail = getSkuDetail(skuId);
            if (skuDetail == null) {
                if (callback != null) {
                    callback.OnResult(null);
                }
                return;
            }
            Logger.i("initiatePurchaseFlow >> " + skuDetail.toString());
            Logger.i("oldSku >> " + oldSku);
            Runnable purchaseFlowRequest = new Runnable() {
                @Override
                public void run() {
                    //回调设置
                    mPaymentCallback = callback;
                    BillingFlowParams purchaseParams;
                    // oldSku is passed to the builder exactly as the caller gave it.
                    purchaseParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetail).setOldSku(oldSku).build();
                    mBillingClient.launchBillingFlow(mActivity, purchaseParams);
                }
            };
            executeServiceRequest(purchaseFlowRequest);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.OnResult(null);
            }
        }
    }

    /**
     * When details are known, their SKU type decides the answer. Without details, the id is
     * checked against the month-product list; for example, an id found there with nothing cached
     * returns true. Any exception yields false.
     */
    public boolean isSubsSku(String purchaseId) {
        try {
            SkuDetails skuDetail = getSkuDetail(purchaseId);
            if (skuDetail == null) {
                String[] skuList = Payment.getAllMonthProducts();
                if (skuList == null || skuList.length == 0) return false;
                for (int i = 0; i < skuList.length; i++) {
                    if (purchaseId.equals(skuList[i])) {
                        return true;
                    }
                }
            } else {
                String type = skuDetail.getType();
                return BillingClient.SkuType.SUBS.equals(type) ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void cacheSkuDetails(SkuDetails skuDetails) {
        if (skuDetails != null) {
            DataCenter.SetStringToSp(skuDetails.getSku(), skuDetails.getOriginalJson());
        }
    }

    /**
     * Checks the memory map first and then the persisted JSON. Returns null when neither has the
     * id or the stored JSON fails to parse.
     */
    private SkuDetails getSkuDetail(String purchaseId) {
        SkuDetails result = null;
        if (skuDetailsMap.containsKey(purchaseId)) {
            result = skuDetailsMap.get(purchaseId);
        }
        return result == null ? getCacheSku(purchaseId) : result;
    }

    private SkuDetails getCacheSku(String sku) {
        SkuDetails result = null;
        try {
            String _sdJson = DataCenter.GetStringFromSp(sku, "");
            // A missing entry reads as the default value, which isEmpty rejects, so the method
            // returns null.
            if (!TextUtils.isEmpty(_sdJson)) {
                result = new SkuDetails(_sdJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false when the feature check returns null, returns a non-OK code, or throws.
     */
    private boolean areSubscriptionsSupported() {
        boolean isSub = false;
        try {
            BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (billingResult != null) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Logger.i("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
                }
                isSub = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSub;
    }

    /**
     * Set by an OK setup and cleared by a disconnect notice. executeServiceRequest reads it to
     * decide whether to reconnect before running a request.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Response code of the most recent setup, or -1 until a setup finishes.
     */
    private int mBillingClientResponseCode = -1;

    /**
     * A request that arrives while disconnected waits for the reconnect attempt and runs when that
     * setup reports.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(new _Callback() {
                @Override
                public void OnResult(Object o) {
                    // Runs whether setup reported true or false, so a request can reach a client
                    // that failed to connect.
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    private void startServiceConnection(final _Callback callback) {
        // Each call starts a new connection with its own listener. Only an OK code sets the
        // connected flag, and a later disconnect clears it so the next request reconnects.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.i("startServiceConnection >> onBillingSetupFinished >> " + billingResult.getResponseCode());
                if (billingResult == null) {
                    if (callback != null) {
                        callback.OnResult(false);
                    }
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (callback != null) {
                        callback.OnResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.OnResult(false);
                    }
                }
                mBillingClientResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.i("startServiceConnection >> onBillingServiceDisconnected");
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Any exception from the check counts as an invalid signature, so the purchase listener
     * reports null.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        Logger.i("verifyValidSignature");
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (Exception e) {
            Log.e("ContentValues", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

}
