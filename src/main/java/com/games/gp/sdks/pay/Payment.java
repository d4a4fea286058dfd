package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.util.DataCenter;

/**
 * The SDK's payment entry. InitPay picks the pay channel from the config (cha.chg through
 * DataCenter) and sets it up; the product ids come from the same config.
 */
public class Payment {
    /**
     * Null when the config has no pay channel; onHandleActivityResult then returns false.
     */
    static PayBase mPay = null;

    public static void InitPay(Activity act) {
        if (DataCenter.hasGPPay()) {
            mPay = new GooglePay();
        } else {
            // Cleared, so a repeated InitPay without a channel drops the earlier one.
            mPay = null;
            Logger.e("Payment: no pay channel in the config");
            return;
        }
        mPay.dealInit(act);
    }

    /** Called by SDKMainActivity.onActivityResult. */
    public static boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
        return mPay != null && mPay.onHandleActivityResult(requestCode, resultCode, data);
    }

    /** One-off products: config key "normalProducts", ids separated by commas; null when unset. */
    public static String[] getAllNormalProducts() {
        return getProducts("normalProducts");
    }

    /** Subscriptions: config key "monthProducts", ids separated by commas; null when unset. */
    public static String[] getAllMonthProducts() {
        return getProducts("monthProducts");
    }

    private static String[] getProducts(String key) {
        String ids = DataCenter.GetStringFromConfig(key, "");
        // Example: "a,b" gives {"a","b"}. Ids are not trimmed, so "a, b" gives " b".
        return TextUtils.isEmpty(ids) ? null : ids.split(",");
    }
}
