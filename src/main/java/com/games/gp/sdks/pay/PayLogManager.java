package com.games.gp.sdks.pay;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.URLConfig;

import org.json.JSONObject;

/**
 * Pay log. The steps of the purchase in progress (startPay, then results and outcome) are gathered
 * into one record, which is posted to the pay log endpoint when a stage ends (the buy, then the
 * consume); flush posts a finished record, e.g. a missed order, as it is.
 */
public class PayLogManager {
    /**
     * The record of the purchase in progress; startPay replaces it, and so does each end.
     */
    private static JSONObject mRecord = new JSONObject();

    /** Posts the record on a worker thread, as field "data". */
    public static void flush(final JSONObject j) {
        // A new thread per post, so the caller never waits on the network. end replaces mRecord
        // right after, so the posted object is not written again here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = HttpClientUtil.postString(URLConfig.URL_PAY_LOG, "data", j);
                Logger.d("pay log >>> " + j + " >>> " + res);
            }
        }).start();
    }

    public static synchronized void startPay(String chargeId, String orderId) {
        mRecord = new JSONObject();
        put("chargeId", chargeId);
        put("orderId", orderId);
        put("time", System.currentTimeMillis());
    }

    /**
     * Not synchronized itself; put takes the lock.
     */
    public static void onPayResult(String result) {
        put("payResult", result);
    }

    public static void onPayInfo(String info) {
        put("payInfo", info);
    }

    public static void onBuySuccess() {
        end("buySuccess");
    }

    public static void onBuyFail() {
        end("buyFail");
    }

    public static void onBuyError(String msg) {
        put("error", msg);
        end("buyError");
    }

    /** The purchase screen could not be opened. */
    public static void onError(String msg) {
        put("error", msg);
        end("error");
    }

    public static void onCallbackNull() {
        end("callbackNull");
    }

    public static void onConsumeResult(String result) {
        put("consumeResult", result);
    }

    public static void onConsumeInfo(String info) {
        put("consumeInfo", info);
    }

    public static void onConsumeSuccess() {
        end("consumeSuccess");
    }

    public static void onConsumeFail() {
        end("consumeFail");
    }

    public static void onConsumeError(String msg) {
        put("error", msg);
        end("consumeError");
    }

    private static synchronized void put(String key, Object value) {
        try {
            // A null value is stored as the string "null", because JSONObject.put with null would
            // remove the key.
            mRecord.put(key, value == null ? "null" : value);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /** Posts the record with its last step; the next stage of the same purchase keeps its ids. */
    private static synchronized void end(String step) {
        put("step", step);
        flush(mRecord);
        JSONObject next = new JSONObject();
        try {
            // After onBuySuccess the new record holds only chargeId and orderId, so the consume
            // steps post under the same order. An id that was never set comes back null from opt
            // and is left out.
            next.put("chargeId", mRecord.opt("chargeId"));
            next.put("orderId", mRecord.opt("orderId"));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        mRecord = next;
    }
}
