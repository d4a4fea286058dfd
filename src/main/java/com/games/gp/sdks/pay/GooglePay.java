/*
 * Implements Google Play in-app billing for the PayBase payment layer on top of IabHelper.
 * dealInit reads the public key from config and creates the helper. Once setup finishes, it
 * queries inventory so that any unconsumed one-time products are consumed and reported to Unity as
 * missed orders. Later buys, subscription buys, subscription upgrades, subscription validity
 * checks and price lookups all go through the same mHelper, which stays null when setup never
 * started. The host activity must forward activity results through onHandleActivityResult so that
 * purchase flows complete. Outcomes return through PayCallback or _Callback, and each step is
 * recorded through PayLogManager.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.pay.util.IabHelper;
import com.games.gp.sdks.pay.util.IabResult;
import com.games.gp.sdks.pay.util.Inventory;
import com.games.gp.sdks.pay.util.Purchase;
import com.games.gp.sdks.pay.util.SkuDetails;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class GooglePay extends PayBase {
    /**
     * Billing helper shared by every operation. It is null until dealInit creates it and is reset
     * to null when startSetup throws, so a null value is the signal that billing is unavailable.
     */
    private IabHelper mHelper;
    /**
     * Activity captured in dealInit and reused to launch every purchase and upgrade flow, so
     * dealInit must run before any buy.
     */
    private Activity mAct;

    @Override
    protected void dealInit(Activity act) {
        Logger.e("GooglePay dealInit");
        mAct = act;
        // The base64 public key comes from the SDK config under googlePayId. An empty or absent
        // value leaves mHelper null, which makes the later buy, check and detail calls fail with
        // the init-failed message.
        String base64EncodedPublicKey = DataCenter.GetStringFromConfig("googlePayId", "");
        if ("".equals(base64EncodedPublicKey)) {
            Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
            return;
        }

        Logger.d("Creating IAB helper.");
        mHelper = new IabHelper(mAct, base64EncodedPublicKey);
        if (mHelper == null)
            return;
        mHelper.enableDebugLogging(true);
        Logger.d("Starting setup.");
        try {
            // Setup is asynchronous, so everything that needs a ready helper happens inside this
            // listener.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Logger.d("Setup finished. " + "isSuccess=" + result.isSuccess() + ", msg=" + result.getMessage());

                    // Runs whether or not setup succeeded. On a worker thread it collects the
                    // normal and subscription product ids and calls the blocking queryInventory
                    // with both lists, discarding the returned inventory; exceptions are only
                    // printed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Either array may be null; the null checks below turn that into
                                // an empty list instead of a crash.
                                String[] normalProductArry = Payment.getAllNormalProducts();
                                String[] monthProductArry = Payment.getAllMonthProducts();
                                ArrayList<String> normalProductList = new ArrayList<String>();
                                ArrayList<String> monthProductList = new ArrayList<String>();

                                if (normalProductArry != null) {
                                    for (int i = 0; i < normalProductArry.length; i++) {
                                        normalProductList.add(normalProductArry[i]);
                                    }
                                }

                                if (monthProductArry != null) {
                                    for (int i = 0; i < monthProductArry.length; i++) {
                                        monthProductList.add(monthProductArry[i]);
                                    }
                                }

                                mHelper.queryInventory(true, normalProductList, monthProductList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    // Only a successful setup leads to the async inventory query whose listener
                    // consumes leftover purchases.
                    try {
                        if (result.isSuccess() && mHelper != null) {
                            Logger.d("Setup successful. Querying inventory.");
                            mHelper.queryInventoryAsync(mGotInventoryListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // A throwing startSetup clears the helper, so every later entry point that checks it
            // treats billing as unavailable.
            mHelper = null;
            Logger.printStackTrace(e);
        }
    }

    // 查询库存后消耗未消耗的普通商品并补发订单
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Receives the inventory from the setup-time query. For each configured normal product id
        // that still has an owned purchase of a non-subscription type, it consumes that purchase.
        // A successful consume is treated as a recovered order and handed to dealMissOrder, while
        // a failed consume is only logged with code 0.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try {
                Logger.d("Query inventory finished.");

                if (mHelper == null)
                    return;

                if (result.isFailure()) {
                    Logger.e("Query Fail>>>" + result.getMessage());
                    return;
                }

                Logger.d("Query inventory was successful.");

                String[] allGoods = Payment.getAllNormalProducts();
                Logger.d("Query allGoods>>>" + allGoods.length);
                if (allGoods == null || allGoods.length == 0) {
                    return;
                }

                for (int k = 0; k < allGoods.length; k++) {
                    // Ids are trimmed before lookup and blank entries are skipped, so a configured
                    // value like " gem_10 " still matches the purchase for gem_10.
                    final String goodsId = allGoods[k].trim();
                    Logger.d(k + " >>> " + goodsId);
                    if ("".equals(goodsId))
                        continue;

                    Purchase gasPurchase = inventory.getPurchase(goodsId);
                    Logger.d(goodsId + " >>> " + gasPurchase);
                    // Subscriptions are left alone here and only one-time items are consumed,
                    // because Google Play requires an owned one-time item to be consumed before it
                    // can be bought again.
                    if (gasPurchase != null && !"subs".equals(gasPurchase.getItemType())) {
                        Logger.e("Check MissOrder>>>" + goodsId + " , " + gasPurchase.getItemType());
                        try {
                            mHelper.consumeAsync(inventory.getPurchase(goodsId), new IabHelper.OnConsumeFinishedListener() {
                                public void onConsumeFinished(final Purchase purchase, IabResult result) {
                                    // A null or failed result is logged with code 0 and the order
                                    // is not delivered to the game.
                                    if (result == null || !result.isSuccess()) {
                                        try {
                                            JSONObject j = new JSONObject();
                                            j.put("code", "0");
                                            j.put("result", result == null ? "nil" : result.getMessage());
                                            j.put("payInfo", purchase == null ? "nil" : purchase.getOriginalJson());
                                            j.put("missOrderId", goodsId);
                                            PayLogManager.flush(j);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                    // goodsId comes from the enclosing loop, not from purchase, so
                                    // the missed-order id is the configured product id even when
                                    // purchase is null.
                                    dealMissOrder(goodsId, result.getMessage(), purchase == null ? "nil" : purchase.getOriginalJson());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e("onQueryInventoryFinished Error>>>>" + e.getMessage());
                e.printStackTrace();
            }
        }
    };

    /**
     * Tells the Unity side to grant a recovered order by sending goodsId to the GMGMissionOrders
     * method of the SDKLinkUI game object. It then logs the consume result with code 1 alongside
     * the raw purchase JSON.
     */
    private void dealMissOrder(String goodsId, String res, String payInfo) {
        try {
            UnityPlayer.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", goodsId);

            //Log
            JSONObject j = new JSONObject();
            j.put("code", "1");
            j.put("result", res);
            j.put("payInfo", payInfo);
            j.put("missOrderId", goodsId);

            PayLogManager.flush(j);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks which subscriptions are still active. On a worker thread it runs a blocking inventory
     * query for the given subscription ids. It then collects the chargeIndex of each BuyInfo whose
     * purchase state is 0 and returns them joined by "|" through OnSuccess.
     */
    @Override
    protected void doCheckMulMonthValidate(List<BuyInfo> dt, PayCallback callback) {
        for (int i = 0; i < dt.size(); i++) {
            Logger.e("doCheckMonthValidate " + dt.get(i).chargeId);
        }
        if (mHelper == null) {
            Logger.i("计费模块初始化失败");
            // Fails synchronously on the calling thread when billing never initialised.
            callback.OnFail("", "初始化失败");
        } else {
            final List<BuyInfo> infos = dt;
            final PayCallback callbackFinal = callback;
            // queryInventory blocks, so it runs off the calling thread, and the callbacks
            // therefore arrive on this worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Integer> resultsIds = new ArrayList<Integer>();
                    // -1 means no purchase state has been read yet. It is what OnFail reports, as
                    // the string "-1", when the inventory comes back null.
                    int state = -1;
                    try {
                        List<String> ids = new ArrayList<String>();
                        for (int i = 0; i < infos.size(); i++) {
                            ids.add(infos.get(i).chargeId);
                        }
                        // Null is passed for the normal-product list, so only the subscription ids
                        // are queried.
                        Inventory inventory = mHelper.queryInventory(true, null, ids);
                        if (inventory == null) {
                            Logger.e("inventory null");
                            callbackFinal.OnFail("", "" + state);
                            return;
                        }

                        for (int i = 0; i < infos.size(); i++) {
                            BuyInfo buyInfo = infos.get(i);
                            Purchase purchase = inventory.getPurchase(buyInfo.chargeId);
                            if (purchase != null) {
                                state = purchase.getPurchaseState();
                            } else {
                                Logger.e(buyInfo.chargeId + " purchase null");
                            }
                            Logger.e(buyInfo.chargeId + " checkMonthValidate state : " + state);
                            if (state == 0) // 包月未过期
                            {
                                resultsIds.add(buyInfo.chargeIndex);
                            }
                        }

                    } catch (Exception e) {
                        callbackFinal.OnFail("", "调用计费发生异常");
                        e.printStackTrace();
                    }
                    finally {
                        // The finally block runs on every path, including the early return for a
                        // null inventory and the catch branch, so OnSuccess is reached each time.
                        // If charges with chargeIndex 2 and 5 are active the string is "2|5", and
                        // with none it is empty.
                        String finalResult = "";
                        for (int i = 0; i < resultsIds.size(); i++) {
                            if (i == resultsIds.size() - 1)
                                finalResult += String.valueOf(resultsIds.get(i));
                            else finalResult += String.valueOf(resultsIds.get(i)) + "|";
                        }
                        callbackFinal.OnSuccess(finalResult);
                    }
                }
            }).start();
        }
    }

    /**
     * Entry point for a purchase. It refuses with the init-failed message when the helper is
     * missing; otherwise it routes subscriptions to DoBuyMonth and one-time products to DoBuy.
     */
    @Override
    protected void dealBuy(BuyInfo data) {
        if (mHelper == null) {
            Logger.i("计费模块初始化失败");
            if (data.callback != null)
                data.callback.OnFail(data.chargeId, "初始化失败");
            return;
        }
        if (data.isMonth)
            DoBuyMonth(data);
        else
            DoBuy(data);
    }

    /**
     * Replaces a subscription by launching a "subs" purchase flow for the new charge id, with a
     * list holding only the old charge id and with the account uid as the final argument. The
     * outcome goes to the callback as the purchased sku, falling back to the new charge id when no
     * Purchase is returned.
     */
    @Override
    protected void doUpgradeMonthCharge(
            BuyInfo oldData,
            BuyInfo _newData,
            PayCallback callback) {
        final BuyInfo newData = _newData;
        final PayCallback callbackFinal = callback;
        // A null helper throws inside this try, so it ends in the catch branch with the upgrade
        // failure message.
        try {
            List<String> skuList = new ArrayList<String>();
            // Logged with an empty order id, while DoBuy generates a UUID for the same slot.
            PayLogManager.startPay(_newData.chargeId, "");
            skuList.add(oldData.chargeId);
            mHelper.launchPurchaseFlow(mAct,
                    _newData.chargeId,
                    "subs",
                    skuList,
                    7901,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {
                            if (result != null) {
                                Logger.d("onIabPurchaseFinished:" + result.isSuccess() + " >> " + result.toString());
                            } else {
                                Logger.d("onIabPurchaseFinished result null");
                            }

                            if (info != null) {
                                Logger.d("onIabPurchaseFinished:" + info.toString());
                            } else {
                                Logger.d("onIabPurchaseFinished result null");
                            }

                            // Both log calls accept a null result or info and record the literal
                            // "null" instead.
                            PayLogManager.onPayResult(result == null ? "null" : result.getMessage());
                            PayLogManager.onPayInfo(info == null ? "null" : info.getOriginalJson());

                            if (result.isSuccess()) {
                                PayLogManager.onBuySuccess();
                                if (callbackFinal != null)
                                    callbackFinal.OnSuccess((info == null) ? newData.chargeId : info.getSku());
                            } else {
                                PayLogManager.onBuyFail();
                                if (callbackFinal != null)
                                    callbackFinal.OnFail((info == null) ? newData.chargeId : info.getSku(), result.getMessage());
                            }
                        }
                    },
                    RALVATIX.getUid());
        } catch (Exception e) {
            PayLogManager.onError(e == null ? "nil" : e.getMessage());
            if (callbackFinal != null)
                callbackFinal.OnFail((newData != null) ? newData.chargeId : "", "调用升级包月计费发生异常");
        }
    }

    /**
     * The host activity's onActivityResult must call this so the helper can deliver the
     * purchase-flow result to the listeners in this class. It returns false when there is no
     * helper or when handling throws.
     */
    @Override
    public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        boolean isHandled = false;
        if (mHelper != null)
            try {
                isHandled = mHelper.handleActivityResult(requestCode, resultCode, data);
            } catch (Exception localException) {
            }
        return isHandled;
    }

    /**
     * Buys a one-time product and reports success only after the purchase has been consumed. This
     * way the item can be bought again, and the game is told to grant it once consumption is
     * confirmed.
     */
    private void DoBuy(BuyInfo tempData) {
        final BuyInfo data = tempData;
        try {
            // The same random UUID is recorded in the pay log and passed as the last argument of
            // the purchase flow, linking the log entry to this request.
            String uuid = UUID.randomUUID().toString();
            PayLogManager.startPay(data.chargeId, uuid);
            mHelper.launchPurchaseFlow(mAct,
                    data.chargeId,
                    7901,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, final Purchase info) {
                            if (result != null) {
                                Logger.d("onIabPurchaseFinished:" + result.isSuccess());
                            } else {
                                Logger.d("onIabPurchaseFinished result null");
                            }
                            try {

                                PayLogManager.onPayResult(result == null ? "null" : result.getMessage());
                                PayLogManager.onPayInfo(info == null ? "null" : info.getOriginalJson());

                                // With no callback, the result is only logged and the purchase is
                                // left unconsumed.
                                if (data.callback == null) {
                                    PayLogManager.onCallbackNull();
                                    return;
                                }

                                if (result.isSuccess()) {

                                    PayLogManager.onBuySuccess();

                                    // Consume happens only after a successful buy, and its
                                    // listener, not this one, decides what the caller hears.
                                    mHelper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {
                                        public void onConsumeFinished(final Purchase purchase, IabResult result) {
                                            try {
                                                if (result != null) {
                                                    Logger.e("onConsumeFinished>>>" + result.isSuccess());
                                                }

                                                PayLogManager.onConsumeResult(result == null ? "null" : result.getMessage());
                                                PayLogManager.onConsumeInfo(purchase == null ? "null" : purchase.getOriginalJson());

                                                // A failed consume is reported as a failure of the
                                                // whole buy, even though the purchase step itself
                                                // succeeded.
                                                if (result == null || !result.isSuccess()) {
                                                    PayLogManager.onConsumeFail();

                                                    Logger.e("consume " + data.chargeId + " finished after buy fail");
                                                    data.callback.OnFail((info == null) ? data.chargeId : info.getSku(), result.getMessage());
                                                    return;
                                                }
                                                PayLogManager.onConsumeSuccess();

                                                Logger.e("consume " + data.chargeId + " finished after buy success");
                                                try {
                                                    // The sku from the purchase is preferred, and the
                                                    // requested charge id is the fallback when info is
                                                    // null.
                                                    data.callback.OnSuccess((info == null) ? data.chargeId : info.getSku());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                PayLogManager.onConsumeError(e == null ? "nil" : e.getMessage());
                                            }
                                        }
                                    });
                                } else {
                                    PayLogManager.onBuyFail();
                                    data.callback.OnFail((info == null) ? data.chargeId : info.getSku(), result.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PayLogManager.onBuyError(e == null ? "ex null" : e.getMessage());
                            }
                        }
                    },
                    uuid);
        } catch (Exception e) {
            PayLogManager.onError(e == null ? "nil" : e.getMessage());
            if (data.callback != null)
                data.callback.OnFail((data != null) ? data.chargeId : "", "调用计费发生异常");
        }
    }

    /**
     * Buys a subscription. Unlike DoBuy there is no consume step, because subscriptions stay
     * owned, and the result goes straight to the callback.
     */
    private void DoBuyMonth(BuyInfo tempData) {
        final BuyInfo data = tempData;
        Logger.d("Buy:" + data.chargeId);
        try {
            PayLogManager.startPay(data.chargeId, "");
            mHelper.launchSubscriptionPurchaseFlow(mAct, data.chargeId, 7901, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, final Purchase info) {
                    if (result != null) {
                        Logger.d("onIabPurchaseFinished:" + result.isSuccess());
                    } else {
                        Logger.d("onIabPurchaseFinished result null");
                    }

                    PayLogManager.onPayResult(result == null ? "null" : result.getMessage());
                    PayLogManager.onPayInfo(info == null ? "null" : info.getOriginalJson());

                    // When the callback is missing, only the null-callback event is logged.
                    if (data.callback != null) {
                        if (result.isSuccess()) {
                            PayLogManager.onBuySuccess();
                            data.callback.OnSuccess((info == null) ? data.chargeId : info.getSku());

                        } else {
                            PayLogManager.onBuyFail();
                            data.callback.OnFail((info == null) ? data.chargeId : info.getSku(), result.getMessage());
                        }
                        return;
                    }
                    PayLogManager.onCallbackNull();

                }
            });
        } catch (Exception e) {
            PayLogManager.onError(e == null ? "nil" : e.getMessage());
            if (data.callback != null)
                data.callback.OnFail((data != null) ? data.chargeId : "", "调用计费发生异常");
        }
    }

    /**
     * Looks up store details for the given charges. The ids are split by isMonth into one-time and
     * subscription lists for a single async query. The listener returns a JSON object keyed by
     * chargeId through the callback, or an empty string when billing is unavailable or the query
     * fails.
     */
    @Override
    public void doGetChargesDetailLogic(List<BuyInfo> infos, final _Callback callback) {
        Logger.printSku("doGetChargesDetailLogic");
        if (mHelper == null) {
            Logger.i("计费模块初始化失败");
            if (callback != null)
                callback.OnResult("");
        } else {
            final List<BuyInfo> infosFinal = infos;
            final _Callback callbackFinal = callback;
            List<String> normalChargeList = new ArrayList<String>();
            List<String> subChargeList = new ArrayList<String>();

            for (int i = 0; i < infosFinal.size(); i++) {
                BuyInfo buyInfo = infosFinal.get(i);
                // Null entries are skipped here and again when building the result, so they never
                // reach either list.
                if (buyInfo == null)
                    continue;
                if (buyInfo.isMonth) {
                    subChargeList.add(buyInfo.chargeId);
                } else {
                    normalChargeList.add(buyInfo.chargeId);
                }
            }

            try {

                Logger.printSku("queryInventoryAsync");
                mHelper.queryInventoryAsync(true, normalChargeList, subChargeList, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        try {
                            Logger.d("Query charge details finished.");
                            if (mHelper == null || result.isFailure()) {
                                Logger.e("Query Fail>>>" + result.getMessage());
                                if (callbackFinal != null)
                                    callbackFinal.OnResult("");
                                return;
                            }
                            Logger.d("Query inventory was successful.");
                            JSONObject chargeDetailResult = new JSONObject();

                            for (int j = 0; j < infosFinal.size(); j++) {
                                BuyInfo buyInfo = infosFinal.get(j);
                                if (buyInfo == null)
                                    continue;
                                Logger.d(j + " >>> " + buyInfo.chargeId);

                                // Charges the store returned no details for are left out of the
                                // result instead of failing the whole call.
                                SkuDetails skuDetails = inv.getSkuDetails(buyInfo.chargeId);
                                if (skuDetails == null) {
                                    Logger.e(buyInfo.chargeId + " skuDetails is null");
                                    continue;
                                }

                                Logger.d(buyInfo.chargeId + " >>> " + skuDetails.toString());
                                // For a one-time charge gem_10 with chargeIndex 3, this yields an
                                // entry like
                                // "gem_10":{"cIndex":3,"productId":"gem_10","is_sub":0,...}. price
                                // is the formatted store string, while price_amount_micros holds
                                // millionths of the currency unit, so 0.99 becomes 990000.
                                JSONObject itemObj = new JSONObject();
                                try {
                                    itemObj.put("cIndex", buyInfo.chargeIndex);
                                    itemObj.put("productId", skuDetails.getSku());
                                    itemObj.put("price_currency_code", skuDetails.getPriceCurrencyCode());
                                    itemObj.put("price", skuDetails.getPrice());
                                    itemObj.put("is_sub", buyInfo.isMonth ? 1 : 0);
                                    itemObj.put("title", skuDetails.getTitle());
                                    itemObj.put("description", skuDetails.getDescription());
                                    itemObj.put("price_amount_micros", skuDetails.getPriceAmountMicros());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // If filling itemObj throws partway, the partly filled object is
                                // still stored under the charge id.
                                chargeDetailResult.put(buyInfo.chargeId, itemObj);
                            }
                            if (callbackFinal != null) {
                                callbackFinal.OnResult(chargeDetailResult.toString());
                            }
                        } catch (Exception e) {
                            Logger.e("doGetChargeDetails inner Error>>>>" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                Logger.e("doGetChargeDetails outter Error>>>>" + e.getMessage());
                // An exception while starting the query yields null, unlike the empty string used
                // on the other failure paths.
                if (callbackFinal != null)
                    callbackFinal.OnResult(null);
                e.printStackTrace();
            }
        }
    }
}
