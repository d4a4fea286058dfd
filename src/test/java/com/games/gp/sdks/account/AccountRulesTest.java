/*
 * Tests, under Robolectric, the account code's rules and failure paths against the in-process game
 * server. It covers a login after the server has lost the user, the fan-out of the all-params
 * reply, batching and retry in the log cache, a server that cannot be reached, web page dialogs
 * with their offline fallbacks and reloads, and outside apps and links. Each test starts from
 * AccountTestSupport.start, so no test sees another's accounts, records or cached logs. Server
 * lists are read under the GameServer class lock, and work done on worker threads is waited for by
 * polling with await.
 */
package com.games.gp.sdks.account;

import static com.games.gp.sdks.account.AccountTestSupport.await;
import static com.games.gp.sdks.account.AccountTestSupport.awaitMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.games.gp.sdks.account.log.LogBiz;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.account.rank.RankAPI;
import com.games.gp.server.AccountApi;
import com.games.gp.server.GameServer;
import com.welvodor.dreammarket.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The rules and error paths the account jobs rest on, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * A fresh activity per test, used wherever the account calls need a Context.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = AccountTestSupport.start();
    }

    /**
     * Counts the log rows the server has stored, read under the GameServer class lock that the
     * tests also take to read or change server lists.
     */
    private static int serverLogs() {
        synchronized (GameServer.class) {
            return AccountApi.logs.size();
        }
    }

    /**
     * After the server loses the user, a fast login must clear both the current account and the
     * kept login record. The next fast login then registers a new user with a different uid,
     * leaving one user on the server.
     */
    @Test
    public void loginToAnUnknownUserDeletesTheLocalRecordAndTheNextStartRegistersAnew() throws Exception {
        RALVATIX.fastLogin();
        int first = Global.curAccount.uid;
        assertNotNull(UserAPI.getLastLoginRecord(activity));

        // Emptying the server's users makes the kept record point at a uid the server no longer
        // knows.
        synchronized (GameServer.class) {
            AccountApi.users.clear();
        }
        // Clearing the session forces fastLogin to work from the kept record.
        Global.curAccount = null;
        RALVATIX.fastLogin();
        assertNull(Global.curAccount);
        assertNull(UserAPI.getLastLoginRecord(activity));

        // No record is left, so this call registers.
        RALVATIX.fastLogin();
        assertTrue(Global.curAccount.uid != first);
        assertEquals(1, AccountApi.users.size());
    }

    /**
     * One getAllParam reply feeds the mail box, the list of sendable log types, the full-page
     * flag, the update dialog and the start ad.
     */
    @Test
    public void getAllParamFansOutToMailsAdsVersionAndLogInit() throws Exception {
        RALVATIX.fastLogin();
        synchronized (GameServer.class) {
            AccountApi.ads = new JSONArray().put(new JSONObject().put("id", 1).put("url", "https://ads.example/start"));
            AccountApi.versionDownload = "https://store.example/game";
            AccountApi.versionIsUpdate = 1;
            // "[2,5]" lists the log types that may be sent, so type 5 passes canSend below and
            // type 1 does not.
            AccountApi.logInit = "[2,5]";
            AccountApi.otherParam = 1;
        }
        AllParamBiz.getInstance(activity).getAllParam(RALVATIX.getToken());

        assertEquals(1, MailBiz.getInstance().getNeverReadMailNum());
        assertEquals("Welcome", MailBiz.getInstance().getMails().getJSONObject(0).getString("title"));
        assertTrue(LogBiz.canSend(5));
        assertFalse(LogBiz.canSend(1));
        assertTrue(Global.isShowFullPage);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        // With versionIsUpdate at 1 the update dialog is shown and cannot be cancelled.
        assertFalse(shadowOf(update).isCancelable());

        // The ad dialog opens on the main looper, so the looper is idled before reading its URL,
        // which is the ad's URL followed by a query.
        assertTrue(GameAdBiz.getInstance(activity).showInitAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loadedUrl(ShadowDialog.getLatestDialog()).startsWith("https://ads.example/start?"));
    }

    @Test
    public void logCacheSendsListedTypesInBatchesAndKeepsWhatTheServerRefused() throws Exception {
        RALVATIX.fastLogin();
        // Types 1 and 2 are listed, and this is set before getAllParam so the reply carries it.
        AccountApi.logInit = "[1,2]";
        AllParamBiz.getInstance(activity).getAllParam(RALVATIX.getToken());

        // Types 2 and 7 only go into the cache, and nothing reaches the server until a type-1
        // entry arrives.
        LogCache.addCache(2, new JSONObject().put("n", 1));
        LogCache.addCache(2, new JSONObject().put("n", 2));
        LogCache.addCache(7, new JSONObject().put("n", 3));
        assertEquals(0, serverLogs());

        // Type 1 flushes at once: the listed types go, each as one batch; type 7 is not listed.
        LogCache.addCache(1, new JSONObject().put("n", 4));
        // Three rows: the two type-2 entries and the type-1 entry. The type-7 entry stays cached.
        await(() -> serverLogs() == 3 && cached(1) == 0 && cached(2) == 0);
        assertEquals(1, cached(7));

        // A stale token makes the server refuse the next send, and the refused entry must stay in
        // the cache.
        String token = Global.curAccount.token.value;
        Global.curAccount.token.value = "stale";
        LogCache.addCache(1, new JSONObject().put("n", 5));
        // A fixed pause, because the expected outcome is that nothing changes, which await cannot
        // poll for.
        Thread.sleep(500);
        assertEquals(3, serverLogs());
        assertEquals(1, cached(1));

        Global.curAccount.token.value = token;
        // With the real token back, an explicit flush resends only the kept entry, so the fourth
        // row holds n 5.
        LogCache.flush();
        await(() -> serverLogs() == 4 && cached(1) == 0);
        synchronized (GameServer.class) {
            assertEquals("{\"n\":5}", AccountApi.logs.get(3)[2]);
        }
    }

    /**
     * A flush that starts while an earlier send is still waiting must not send the same entry
     * twice.
     */
    @Test
    public void aFlushWhileAnEarlierSendWaitsSendsNoEntryTwice() throws Exception {
        RALVATIX.fastLogin();
        AccountApi.logInit = "[1]";
        AllParamBiz.getInstance(activity).getAllParam(RALVATIX.getToken());
        synchronized (GameServer.class) { // the server answers the first send only after the second log
            LogCache.addCache(1, new JSONObject().put("n", 1));
            // The pauses let the first send reach the server and wait there before the second
            // entry is cached and flushed.
            Thread.sleep(300);
            LogCache.addCache(1, new JSONObject().put("n", 2));
            Thread.sleep(300);
        }
        await(() -> serverLogs() >= 2 && cached(1) == 0);
        // Once the cache is empty, a further pause lets any late duplicate arrive before checking
        // for exactly two rows.
        Thread.sleep(300);
        assertEquals(2, serverLogs());
    }

    /**
     * Reads LogCache's private static cache map by reflection and returns how many entries of this
     * type are waiting. A type with no list counts as zero.
     */
    @SuppressWarnings("unchecked")
    private static int cached(int type) throws Exception {
        Field f = LogCache.class.getDeclaredField("cache");
        f.setAccessible(true);
        List<JSONObject> list = ((Map<Integer, List<JSONObject>>) f.get(null)).get(type);
        return list == null ? 0 : list.size();
    }

    /**
     * Points the account code at port 1 on the loopback address, so every request fails. The rank
     * call still answers the game with an empty message, and the login leaves neither an account
     * nor a record.
     */
    @Test
    public void withTheServerDownRanksAnswerEmptyAndNobodyIsLoggedIn() throws Exception {
        System.setProperty("gp.server", "http://127.0.0.1:1");
        RankAPI.getRanksT("week", 10, "", "OnGetRanks");
        assertEquals("", awaitMessage("OnGetRanks"));
        RALVATIX.fastLogin();
        assertNull(Global.curAccount);
        assertNull(UserAPI.getLastLoginRecord(activity));
    }

    @Test
    public void aPageThatFailsToLoadShowsTheOfflinePage() throws Exception {
        RALVATIX.fastLogin();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", "x");
        // The page URL is built from the caller's params, then the app version fields, and ends
        // with the current token.
        Tools.showWebViewByDialog("https://h5.example/event", params);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webView(ShadowDialog.getLatestDialog());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("https://h5.example/event?data=x&"));
        assertTrue(url, url.contains("&version=1.0&versionCode=1&"));
        assertTrue(url.endsWith("&token=" + RALVATIX.getToken()));

        // Fires the client's error callback as a failed load would.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", url);
        String offline = shadowOf(web).getLastLoadedUrl();
        assertTrue(offline, offline.startsWith("file:///") && offline.endsWith("/error/error.html"));
        // The offline page must exist as a file on disk, not only as a URL.
        assertTrue(new File(offline.substring("file://".length())).isFile());

        // A page with a "flag" falls back to the award page, with the failed page's data.
        params.put("flag", "1");
        params.put("data", "prize");
        Tools.showWebViewByDialog("https://h5.example/award", params);
        shadowOf(Looper.getMainLooper()).idle();
        web = webView(ShadowDialog.getLatestDialog());
        url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", url);
        offline = shadowOf(web).getLastLoadedUrl();
        // The award fallback carries the failed page's data value as its query.
        assertTrue(offline, offline.endsWith("/award/shiwu.html?prize"));
        // Strips the query before checking that the award page file exists.
        assertTrue(new File(offline.substring("file://".length(), offline.indexOf('?'))).isFile());
    }

    @Test
    public void openingAnAppThatIsNotInstalledStartsNothing() {
        // Neither overload starts an activity for a package the device does not have.
        Tools.openApp("com.example.absent", activity);
        Tools.openApp("com.example.absent", activity, new Bundle());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The fallback is chosen from the failed URL alone: with no query or data it is the error
     * page, and a flag by itself still gives the award page.
     */
    @Test
    public void pageErrorsWithoutQueryOrDataAndReloadsWithoutTokenOrLogin() throws Exception {
        RALVATIX.fastLogin();
        WebView web = openPage("https://h5.example/event");
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, -2, "net::ERR", "https://h5.example/plain");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/error/error.html"));
        client.onReceivedError(web, -2, "net::ERR", "https://h5.example/award?flag=1");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/award/shiwu.html"));

        client.onReceivedError(web, -2, "net::ERR", "https://h5.example/b?x=1");
        ((LTWebView) web.getParent()).reloadFailedUrl();
        // When logged in, the reload loads the failed URL exactly as it was.
        assertEquals("https://h5.example/b?x=1", shadowOf(web).getLastLoadedUrl());
        // Logged out: the reload logs in, then loads the page with the new token.
        client.onReceivedError(web, -2, "net::ERR", "https://h5.example/c?token=old");
        Global.curAccount = null;
        ((LTWebView) web.getParent()).reloadFailedUrl();
        // Idles the main looper on every poll, because the login finishes on a worker and the page
        // load then needs the UI thread.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ("https://h5.example/c?token=" + RALVATIX.getToken()).equals(shadowOf(web).getLastLoadedUrl());
        });
    }

    /**
     * A link on the same host loads inside the page. A link to another host leaves the page URL
     * unchanged and starts an activity carrying that URL.
     */
    @Test
    public void linksToOtherHostsOpenInTheBrowser() throws Exception {
        RALVATIX.fastLogin();
        WebView web = openPage("https://h5.example/event");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.example/next");
        assertEquals("https://h5.example/next", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/x");
        assertEquals("https://h5.example/next", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://other.example/x", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPageOpensWhenTheKeptRecordHasNoToken() throws Exception {
        RALVATIX.fastLogin(); // as if the login after the quick registration had failed:
        UserBiz.getInstance(activity).delToken(Global.curAccount.username);
        Global.curAccount = null;
        // The page still opens, ending with an empty token, and a login follows in the background.
        assertTrue(shadowOf(openPage("https://h5.example/event")).getLastLoadedUrl().endsWith("&token="));
        await(() -> Global.curAccount != null);
    }

    /**
     * Opens a page with no params and returns its WebView once the main looper has shown the
     * dialog.
     */
    private WebView openPage(String url) {
        Tools.showWebViewByDialog(url, null);
        shadowOf(Looper.getMainLooper()).idle();
        return webView(ShadowDialog.getLatestDialog());
    }

    private static String loadedUrl(Dialog dialog) {
        return shadowOf(webView(dialog)).getLastLoadedUrl();
    }

    private static WebView webView(Dialog dialog) {
        // Fails unless the dialog is a NewBrowserDialog before searching its view tree.
        assertTrue(dialog instanceof NewBrowserDialog);
        return AccountTestSupport.webView(dialog);
    }
}
