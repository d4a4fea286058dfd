/*
 * Checks payment setup and buying with no valid verification key. setUp resets IabHelper,
 * BillingClient, the log and DataCenter's adSpf, then starts the app. configurePay writes product
 * ids and a non-key into DataCenter's cache, which tearDown replaces. Tests trigger init or a buy,
 * then poll with waitFor until a log line, a PayCallback result or a DataCenter value appears.
 * Finally they check that nothing reached SDKLinkUI and that failures carry the expected messages.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.games.gp.sdks.account.AccountTestSupport;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.SDKCallbacks;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.pay.util.IabHelper;
import com.unity3d.player.UnityPlayer;
import com.welvodor.dreammarket.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Payment init as RALVATIX.initAPI runs it, and GooglePay / BillingClientHelp against the billing
 * stand-ins, which answer unpaid. The purchase check stays in force: the tests hold no key, so no
 * purchase the store hands over can verify.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /** A googlePayId that is no key at all: every signature check fails. */
    private static final String NOT_A_KEY = "not-a-key";
    /**
     * Any signature text will do: with no key, verification fails whatever it is.
     */
    private static final String SOME_SIGNATURE = "c2lnbmF0dXJl";
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        IabHelper.reset();
        BillingClient.reset();
        // logged() scans every entry since the last clear, so clearing here keeps earlier tests'
        // lines from matching.
        ShadowLog.clear();
        staticField("adSpf").set(null, null);
        activity = AccountTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        // configurePay writes into the shared static cache map; a fresh map keeps those entries
        // out of the next test.
        staticField("cache").set(null, new HashMap<String, String>());
        SDKCallbacks.mInf = null;
    }

    /**
     * setAccessible lets the test read and write DataCenter's static fields whatever access they
     * are declared with.
     */
    private static Field staticField(String name) throws Exception {
        Field f = DataCenter.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A pay config as cha.chg would hold it, but with no key in it; the product ids. */
    @SuppressWarnings("unchecked")
    private static void configurePay() throws Exception {
        Map<String, String> cache = (Map<String, String>) staticField("cache").get(null);
        cache.put("googlePayId", NOT_A_KEY);
        cache.put("normalProducts", "gem_100,gem_500");
        cache.put("monthProducts", "vip_month");
    }

    /**
     * Builds purchase JSON from sku and token. For example, purchase("gem_100", "tok-2") yields
     * orderId GPA.tok-2, productId gem_100 and purchaseToken tok-2, with a fixed time and
     * purchaseState 0.
     */
    private static String purchase(String sku, String token) {
        return "{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.welvodor.dreammarket\",\"productId\":\""
                + sku + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}";
    }

    /**
     * Idles the main looper before each check so posted callbacks can run, and polls every 20 ms.
     * It fails with "timed out" only when a check made past the 10 s deadline still returns false.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    private static int sentTo(String object) {
        int n = 0;
        // Holding the list's lock while iterating keeps writers that lock the same list from
        // changing it during the count.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (object.equals(m[0])) n++;
            }
        }
        return n;
    }

    /** Result of a PayCallback: {id} on success, {id, msg} on failure. */
    private static class Result implements PayCallback {
        /**
         * Declared volatile so a result set on another thread is seen by waitFor's polling on the
         * test thread.
         */
        volatile String[] got;

        public void OnSuccess(String id) {
            got = new String[]{id};
        }

        public void OnFail(String id, String msg) {
            got = new String[]{id, msg};
        }
    }

    private static String[] buy(String chargeId) throws Exception {
        final Result r = new Result();
        BuyInfo info = new BuyInfo();
        info.chargeId = chargeId;
        info.callback = r;
        // buy needs InitPay to have set mPay first.
        Payment.mPay.dealBuy(info);
        waitFor(() -> r.got != null);
        return r.got;
    }

    @Test
    public void initApiAsBuiltSetsUpNoPayChannel() throws Exception {
        RALVATIX.initAPI(activity, false, null, "Game");
        AccountTestSupport.awaitMessage("onGotPackListData");
        // The login runs on its own thread; its end (the mail count) comes after the pack list.
        AccountTestSupport.awaitMessage("onMailCountChanged");
        shadowOf(Looper.getMainLooper()).idle();
        // Initialising through initAPI with these arguments leaves mPay null, and an activity
        // result given to Payment is then not handled.
        assertNull(Payment.mPay);
        assertFalse(Payment.onHandleActivityResult(7901, Activity.RESULT_OK, new Intent()));
        assertEquals(0, sentTo("SDKLinkUI"));
    }

    @Test
    public void restoreReportsNothingTheCheckDoesNotPass() throws Exception {
        configurePay();
        Payment.InitPay(activity);
        waitFor(() -> logged("Query inventory was successful."));
        assertEquals(0, sentTo("SDKLinkUI"));

        // A purchase the test put in the store: not verified, so not restored and not consumed.
        IabHelper.putPurchase("inapp", purchase("gem_500", "tok-1"), SOME_SIGNATURE);
        // Cleared so the wait below matches the second inventory query, not the first.
        ShadowLog.clear();
        Payment.InitPay(activity);
        waitFor(() -> logged("Query inventory was successful."));
        assertFalse(logged("Check MissOrder"));
        assertEquals(0, sentTo("SDKLinkUI"));
    }

    @Test
    public void buyFailsWhenCancelledOrNotVerified() throws Exception {
        configurePay();
        Payment.InitPay(activity);
        waitFor(() -> logged("Query inventory was successful."));
        assertArrayEquals(new String[]{"gem_100", "User canceled."}, buy("gem_100"));

        // The queued purchase is returned by the next flow but fails the signature check, so the
        // buy fails instead of succeeding.
        IabHelper.payNextFlow(purchase("gem_100", "tok-2"), SOME_SIGNATURE);
        assertArrayEquals(new String[]{"gem_100", "Signature verification failed."}, buy("gem_100"));
    }

    @Test
    public void storeRefusingSetupRestoresNothingAndBuysFail() throws Exception {
        configurePay();
        IabHelper.setBillingAvailable(false);
        IabHelper.putPurchase("inapp", purchase("gem_500", "tok-3"), SOME_SIGNATURE);
        Payment.InitPay(activity);
        waitFor(() -> logged("Setup finished. isSuccess=false"));
        // After setup fails, a buy is answered with the fixed failure message in its second
        // element.
        assertEquals("调用计费发生异常", buy("gem_100")[1]);
        assertEquals(0, sentTo("SDKLinkUI"));
    }

    @Test
    public void billingClientHelpRefusesUnverifiedPurchases() throws Exception {
        configurePay();
        BillingClient.putProduct("{\"productId\":\"gem_100\",\"type\":\"inapp\",\"price\":\"$0.99\"}");
        BillingClientHelp help = new BillingClientHelp(activity, NOT_A_KEY);
        // "none" marks that no answer has come yet, since null is itself an answer the purchase
        // callbacks can give.
        final Object[] got = {"none"};
        help.dealInit(o -> got[0] = o);
        waitFor(() -> Boolean.TRUE.equals(got[0]));
        help.querySkuDetails();
        // querySkuDetails stores the product under its id through DataCenter, so a non-empty
        // stored value means the query finished.
        waitFor(() -> !"".equals(DataCenter.GetStringFromSp("gem_100", "")));

        BillingClient.payNextFlow(purchase("gem_100", "tok-4"), SOME_SIGNATURE);
        got[0] = "none";
        help.initiatePurchaseFlow("gem_100", null, o -> got[0] = o);
        waitFor(() -> !"none".equals(got[0]));
        assertNull(got[0]);
        // Not consumed: the store still holds it.
        help.queryPurchases(o -> got[0] = o);
        // This is checked without waiting, so queryPurchases answers inside the call here; the
        // single purchase is the unverified one left unconsumed.
        assertEquals(1, ((List<?>) got[0]).size());

        // The store unavailable: the buy (of the saved product) is answered with null.
        BillingClient.setBillingAvailable(false);
        BillingClientHelp offline = new BillingClientHelp(activity, NOT_A_KEY);
        offline.dealInit(o -> got[0] = o);
        waitFor(() -> Boolean.FALSE.equals(got[0]));
        offline.initiatePurchaseFlow("gem_100", null, o -> got[0] = o);
        // got[0] still holds FALSE from dealInit, so waiting for null detects the purchase flow's
        // own answer.
        waitFor(() -> got[0] == null);
    }
}
