package com.games.gp.sdks.account;

import static com.games.gp.sdks.account.AccountTestSupport.GAME;
import static com.games.gp.sdks.account.AccountTestSupport.await;
import static com.games.gp.sdks.account.AccountTestSupport.awaitMessage;
import static com.games.gp.sdks.account.AccountTestSupport.find;
import static com.games.gp.sdks.account.AccountTestSupport.loadedUrl;
import static com.games.gp.sdks.account.AccountTestSupport.serverUser;
import static com.games.gp.sdks.account.AccountTestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.ImageView;

import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.games.gp.server.AccountApi;
import com.games.gp.server.GameServer;
import com.games.gp.server.SdkApi;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.welvodor.dreammarket.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** RALVATIX's jobs, called by name as the Unity game calls them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RALVATIXTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Resets the ad-page flag and the ad preferences holder, which AccountTestSupport.start
        // does not reset.
        setStatic(RALVATIX.class, "hasRequestedAdPage", false);
        setStatic(DataCenter.class, "adSpf", null);
        activity = AccountTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        // One test sets gameid and chanid, and clearing them keeps those values out of later
        // tests.
        setStatic(Utils.class, "gameid", "");
        setStatic(Utils.class, "chanid", "");
        // Drops any SDK callback interface left by a test.
        SDKCallbacks.mInf = null;
    }

    /**
     * Runs everything posted to the main looper, where dialogs, toasts and page loads happen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** initAPI as the game calls it, waiting until the login and the params have come back. */
    private void initApi() throws Exception {
        AccountTestSupport.logIn(activity);
        // logIn waits only for the login's mail count. The pack list message comes from the params
        // reply, so waiting for it as well means both have arrived.
        awaitMessage("onGotPackListData");
    }

    @Test
    public void firstStartRegistersAndASecondStartLogsInWithTheKeptRecord() throws Exception {
        // The app and channel ids cha.chg would give: the login type is kept against them.
        setStatic(Utils.class, "gameid", "1001");
        setStatic(Utils.class, "chanid", "gp");
        // Before any login there is no uid and no success record.
        assertEquals("", RALVATIX.getUid());
        assertFalse(RALVATIX.CheckHasAccountSuccessRecordLocal());
        initApi();
        // The first start sends the game the unread mail count, the UI mode and the pack list.
        assertEquals("1", awaitMessage("onMailCountChanged"));
        assertEquals("1", awaitMessage("UseUIMode"));
        assertTrue(awaitMessage("onGotPackListData").contains("gold_100"));
        assertEquals(String.valueOf(serverUser().uid), RALVATIX.getUid());
        // The first start registers and then logs in once, and the server records login type 3.
        assertEquals(1, serverUser().logins);
        assertEquals("3", serverUser().lastLoginType);
        assertTrue(RALVATIX.CheckHasAccountSuccessRecordLocal());

        // The game restarts: a new process keeps only the records.
        activity = AccountTestSupport.restart();
        // The second start reuses the kept record: there is still one user, now with a second
        // login of type 0 and the same uid.
        initApi();
        assertEquals(1, AccountApi.users.size());
        assertEquals(2, serverUser().logins);
        assertEquals("0", serverUser().lastLoginType);
        assertEquals(String.valueOf(serverUser().uid), RALVATIX.getUid());
    }

    @Test
    public void theListedAppIdsSkipTheLoginAndOnlyFetchTheParams() throws Exception {
        // The code's tester switch: a flag file on storage makes the app id come from preferences.
        File flag = new File(com.games.gp.sdks.Sysgetter.getPath(".aa/aa/aa/cc.txt"));
        // The flag file sits several folders deep, so its directories are created first.
        flag.getParentFile().mkdirs();
        FileWriter w = new FileWriter(flag);
        w.write("1");
        w.close();
        // 160135 is among the listed app ids, so the initAPI call below skips the login.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putString("appId", "160135").commit();
        assertEquals(160135, RALVATIX.getAppId());

        // The second argument is what the staIshorizontal check below reads back.
        RALVATIX.initAPI(activity, true, GAME, "Game");
        awaitMessage("onGotPackListData");
        // getAllParam went out without a token: the server refused it and the recharge list was cleared.
        await(() -> activity.getSharedPreferences("activity_ad_file", Context.MODE_PRIVATE).contains("activity_ad"));
        assertTrue(RALVATIX.staIshorizontal);
        // No user was registered, and no uid is known locally.
        assertTrue(AccountApi.users.isEmpty());
        assertEquals("", RALVATIX.getUid());
    }

    @Test
    public void identityAndNicknameUpdateReachTheServer() throws Exception {
        initApi();
        JSONObject info = new JSONObject(RALVATIX.getGameInfo());
        // The game info reports the android_id that start wrote into the secure settings.
        assertEquals("9774d56d682e549c", info.getString("device"));
        assertEquals(serverUser().nickname, RALVATIX.getNickName());
        // The client holds the token the server issued.
        assertEquals(RALVATIX.getToken(), serverUser().token);

        // A nickname change is confirmed with status 1 and shows both on the server and locally.
        RALVATIX.updateNickname("Ann", "Game", "OnNick");
        assertEquals(1, new JSONObject(awaitMessage("OnNick")).getInt("status"));
        assertEquals("Ann", serverUser().nickname);
        assertEquals("Ann", RALVATIX.getNickName());

        // An empty name is refused by the server; the game gets that answer and the name stays.
        RALVATIX.updateUserInfo("123", "", "OnInfo");
        assertEquals(0, new JSONObject(awaitMessage("OnInfo")).getInt("status"));
        assertEquals("Ann", serverUser().nickname);
        assertEquals("Ann", RALVATIX.getNickName());
    }

    /**
     * A CD key works once. The first redemption hands its reward to the game, and the second
     * reports "already used" to the given object's OnResult.
     */
    @Test
    public void cdKeyRewardGoesToTheGameOnceAndTheCallbackGetsTheServersAnswer() throws Exception {
        initApi();
        RALVATIX.getCDKey("WELCOME");
        JSONObject got = new JSONObject(awaitMessage("onGotCDKey"));
        assertEquals(100, got.getJSONObject("data").getInt("gold"));

        RALVATIX.getCDKeyWithCallback("WELCOME", "GiftObj");
        awaitMessage(m -> m[0].equals("GiftObj") && m[1].equals("OnResult") && m[2].contains("already used"));
    }

    @Test
    public void rankScoreIsUploadedThenReadWithTheProfile() throws Exception {
        initApi();
        RALVATIX.uploadRankScoreT(120, "OnUpload");
        // The T variants answer on the SDKLinkUI object. The only player's score ranks 1.
        awaitMessage(m -> m[0].equals("SDKLinkUI") && m[1].equals("OnUpload") && m[2].contains("\"rank\":1"));
        RALVATIX.getRanksDataT("OnRanks");
        JSONArray data = new JSONObject(awaitMessage("OnRanks")).getJSONArray("data");
        assertEquals(120, data.getJSONObject(0).getInt("score"));
        RALVATIX.uploadUserRankDataT("OnProfile");
        awaitMessage("OnProfile");
        // Uploading the profile adds this uid to the server's rank profiles.
        assertTrue(AccountApi.rankProfiles.contains(serverUser().uid));
    }

    /**
     * The unread count follows the server: adding a mail gives two, deleting it gives one, and
     * claiming from the mail box gives the reward and zero.
     */
    @Test
    public void mailIsReadThenDeletedAndTheBoxGivesItsReward() throws Exception {
        initApi();
        assertEquals(1, RALVATIX.getNeverReadMailNum());
        int id;
        synchronized (GameServer.class) {
            // addMail returns the new mail's id, which the delete below uses.
            id = AccountApi.addMail(serverUser().uid, "Gift", "For you", "{\"gold\":50}");
        }
        RALVATIX.getAllMailListT("MailObj");
        assertEquals(2, new JSONObject(awaitMessage("OnResult")).getJSONArray("data").length());
        assertEquals(2, RALVATIX.getNeverReadMailNum());

        RALVATIX.delMails(String.valueOf(id), "MailObj", "OnDel");
        JSONArray left = new JSONObject(awaitMessage("OnDel")).getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals(1, RALVATIX.getNeverReadMailNum());

        // A one-element array, so the anonymous callback can write the result the test reads.
        final boolean[] closed = {false};
        RALVATIX.showMailDialog(new Action<Boolean>() {
            public void onResult(Boolean value) {
                closed[0] = value;
            }
        });
        idle();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the first item claims that mail. The game then gets a reward message, and the
        // close callback receives true.
        shadowOf(box).clickOnItem(0);
        idle();
        assertTrue(awaitMessage("giveUserReward").length() > 0);
        assertEquals(0, RALVATIX.getNeverReadMailNum());
        assertTrue(closed[0]);
    }

    @Test
    public void pushesAreScheduledAndRemovedOnTheServer() throws Exception {
        initApi();
        // Each call stores one push on the server with the device's Firebase token, and the delay
        // call answers with the push's id.
        RALVATIX.sendPushDelay(3600, "Come back", "Your shop is open", "PushObj", "OnPush");
        int id = new JSONObject(awaitMessage("OnPush")).getInt("id");
        RALVATIX.sendPush("2030-01-02 10:00:00", "Sale", "Today only", "PushObj", "OnPush2");
        awaitMessage("OnPush2");
        assertEquals(2, AccountApi.pushes.size());
        assertEquals("Come back", AccountApi.pushes.get(0).getString("title"));
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), AccountApi.pushes.get(0).getString("token"));

        // Deleting by the first push's id removes only that push, leaving Sale at the front.
        RALVATIX.delPush(String.valueOf(id), "PushObj", "OnDel");
        assertEquals(1, new JSONObject(awaitMessage("OnDel")).getInt("removed"));
        assertEquals("Sale", AccountApi.pushes.get(0).getString("title"));
    }

    @Test
    public void pagesLoadTheFormattedUrlAndTellTheGameWhenClosed() throws Exception {
        initApi();
        idle();
        // The JSON data is URL-encoded into the query next to the token.
        RALVATIX.showH5Page("https://pages.example/event.html", true, "{\"lv\":3}", "H5Obj", "OnClose");
        idle();
        Dialog page = ShadowDialog.getLatestDialog();
        String url = loadedUrl(page);
        assertTrue(url, url.startsWith("https://pages.example/event.html?"));
        assertTrue(url, url.contains("data=%7B%22lv%22%3A3%7D"));
        assertTrue(url, url.contains("token=" + RALVATIX.getToken()));
        assertTrue(page.isShowing());
        // The close button is found as the ImageView with a click listener. Clicking it hides the
        // dialog and sends an empty OnClose message.
        find(page.getWindow().getDecorView(), v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        idle();
        assertFalse(page.isShowing());
        assertEquals("", awaitMessage("OnClose"));

        // Account logout opens the cancellation page, carrying account type 1 and the player's
        // uid.
        RALVATIX.AccountLogout("SetObj", "OnLogout");
        idle();
        url = loadedUrl(ShadowDialog.getLatestDialog());
        assertTrue(url, url.contains("a=accountCancellation"));
        assertTrue(url, url.contains("account_type=1"));
        assertTrue(url, url.contains("account_id=" + RALVATIX.getUid()));

        RALVATIX.openPrivacyPage();
        idle();
        assertTrue(loadedUrl(ShadowDialog.getLatestDialog()).contains("a=privacy"));
    }

    @Test
    public void toastsDialogsAndTheComplaintBox() throws Exception {
        // Runs without initApi, since toasts, alert dialogs and the complaint dialog need no
        // login.
        RALVATIX.showToastT("Saved");
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        RALVATIX.showDialog("Server busy");
        idle();
        assertEquals("Server busy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        RALVATIX.showActivityDialog();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ComplaintDialog);
        // Opening the complaint dialog adds one to _complaint_times.
        assertEquals(1, DataCenter.GetIntFromSp("_complaint_times", 0));

        // Help and about text are read from the app's helpabout asset, trailing newline included.
        assertEquals("Tap the goods on the shelves to fill the orders.\n", RALVATIX.gethelpstr());
        assertEquals("Dream Market\n", RALVATIX.getaboutstr());
    }

    @Test
    public void helpAndAboutStayEmptyWithoutTheirAsset() throws Exception {
        // Blanks the cached strings so the getters read the asset again rather than return earlier
        // text.
        setStatic(RALVATIX.class, "helpstr", "");
        setStatic(RALVATIX.class, "aboutstr", "");
        // An Activity whose assets are the framework's alone: no "helpabout".
        setStatic(AdSDKApi.class, "mActivity", new Activity() {
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        // With no helpabout asset, both getters answer empty instead of failing.
        assertEquals("", RALVATIX.gethelpstr());
        assertEquals("", RALVATIX.getaboutstr());
        // Puts the real activity back for later tests.
        setStatic(AdSDKApi.class, "mActivity", activity);
    }

    @Test
    public void noticeHotResDynamicDataAndServerTimeComeFromTheServer() throws Exception {
        // Server data is put in place before login: notices by key, a hot resource at version 7,
        // and dynamic data under game and server ids.
        SdkApi.putNotice("daily", "Double coins today");
        SdkApi.publishRes("7", "https://cdn.example/res7.zip");
        SdkApi.putDynamicData("g1", "s2", "{\"event\":\"spring\"}");
        initApi();
        RALVATIX.getNotice("daily", "NoticeObj", "OnNotice");
        assertEquals("Double coins today", new JSONObject(awaitMessage("OnNotice")).getString("data"));
        RALVATIX.getNotice("weekly", "NoticeObj", "OnNotice2");
        // An unknown notice key answers status 0.
        assertEquals(0, new JSONObject(awaitMessage("OnNotice2")).getInt("status"));

        // A client at version 6 gets the version-7 URL, while one already at 7 gets update 0.
        RALVATIX.getHotResConfig("6", "ResObj", "OnRes");
        assertEquals("https://cdn.example/res7.zip", new JSONObject(awaitMessage("OnRes")).getString("url"));
        RALVATIX.getHotResConfig("7", "ResObj", "OnRes2");
        assertEquals(0, new JSONObject(awaitMessage("OnRes2")).getInt("update"));

        RALVATIX.fetchGameDyamicData("g1", "s2", "DynObj", "OnDyn");
        assertEquals("spring", new JSONObject(awaitMessage("OnDyn")).getJSONObject("data").getString("event"));

        // Server time arrives after login on a worker. It is in seconds since the epoch and must
        // be within five seconds of the local clock.
        await(() -> !"".equals(RALVATIX.getAssignTime()));
        assertTrue(Math.abs(Long.parseLong(RALVATIX.getAssignTime()) - System.currentTimeMillis() / 1000) < 5);
    }

    @Test
    public void storeReviewAndRemoteConfig() throws Exception {
        RALVATIX.jumpToGP();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // jumpToGP sends a market link to the Play Store app, and jumpToGPUpdate uses the web
        // store link.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        RALVATIX.jumpToGPUpdate();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Without the Play Store there is no review flow, and nothing is counted.
        RALVATIX.showGoogleReviewPage();
        idle();
        assertEquals(0, DataCenter.GetIntFromSp("_goto_gp_times", 0));
        // Once the store package is installed, the review flow runs and counts one visit.
        AccountTestSupport.install("com.android.vending");
        RALVATIX.showGoogleReviewPage();
        idle();
        assertEquals(1, DataCenter.GetIntFromSp("_goto_gp_times", 0));

        // Published values are strings. Numbers and booleans are parsed, a value that is not a
        // number gives the default, and a missing key gives the default.
        FirebaseRemoteConfig.publish("ad_gap", "45");
        FirebaseRemoteConfig.publish("show_native", "true");
        FirebaseRemoteConfig.publish("title", "not a number");
        try {
            assertEquals(45L, RALVATIX.getRemoteLongParam("ad_gap", 30));
            assertTrue(RALVATIX.getRemoteBooleanParam("show_native", false));
            assertEquals(1.5, RALVATIX.getRemoteDoubleParam("title", 1.5), 0);
            assertEquals("fallback", RALVATIX.getRemoteStringParam("missing", "fallback"));
        } finally {
            // Unpublishing in finally keeps these values out of other tests.
            FirebaseRemoteConfig.publish("ad_gap", null);
            FirebaseRemoteConfig.publish("show_native", null);
            FirebaseRemoteConfig.publish("title", null);
        }
    }

    @Test
    public void deviceAndPlayerCalls() throws Exception {
        RALVATIX.requestPermission("android.permission.CAMERA");
        // The permission request reaches the activity under the requested name.
        assertEquals("android.permission.CAMERA", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(RALVATIX.hasNotchInScreen());
        assertTrue(RALVATIX.getStatusBarHeight() >= 0);

        // refreshImage hands the path to the media scanner.
        RALVATIX.refreshImage(activity, "/sdcard/Pictures/shot.png");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/Pictures/shot.png"));

        // The activity page the server lists opens with the player's figures the game set.
        initApi();
        RALVATIX.setPlayerLevel(12);
        RALVATIX.setPlayerScore(880);
        // No activity page is listed yet, so none opens and the call returns false.
        assertFalse(RALVATIX.getActivityPage());
        // Stores the list as the params reply would. The page then opens with the level and score
        // set above and the activity data from GAME.
        activity.getSharedPreferences("activity_ad_file", Context.MODE_PRIVATE).edit()
                .putString("activity_ad", "[{\"url\":\"https://pages.example/sale.html\"}]").commit();
        assertTrue(RALVATIX.getActivityPage());
        idle();
        String url = loadedUrl(ShadowDialog.getLatestDialog());
        assertTrue(url, url.contains("level=12") && url.contains("score=880") && url.contains("data=%7B%22stage%22%3A3%7D"));
    }

    /** Last: exitGame posts the process exit to the UI thread, which this test never runs. */
    @Test
    public void exitGameFlushesTheCachedLogs() throws Exception {
        // The type-2 entry stays cached until exitGame flushes it, which gives the server its
        // first log row.
        initApi();
        LogCache.addCache(2, new JSONObject().put("event", "shop_open"));
        assertEquals(0, AccountApi.logs.size());
        RALVATIX.exitGame();
        // Reads the rows under the GameServer lock, as the other server reads do.
        await(() -> {
            synchronized (GameServer.class) {
                return AccountApi.logs.size() == 1;
            }
        });
    }
}
