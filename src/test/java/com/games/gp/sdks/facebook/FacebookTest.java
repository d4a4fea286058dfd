package com.games.gp.sdks.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookServer;
import com.facebook.appevents.AppEventsLogger;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.AccountTestSupport;
import com.games.gp.sdks.account.RALVATIX;
import com.unity3d.player.UnityPlayer;
import com.welvodor.dreammarket.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The Facebook jobs as the Unity game calls them through RALVATIX. The Facebook screens that the
 * SDK opens are played by the player (the stand-in's FacebookActivity accepts; backing out
 * cancels), and their results come back through SDKMainActivity.onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // The messages list is static and outlives each test; it is cleared so last() sees only
        // this test's answers.
        UnityPlayer.messages.clear();
        // With no token, sendGameRequest must start with the login screen.
        AccessToken.setCurrentAccessToken(null);
        // jumpToFBPage sets this static flag, so it is reset for each test.
        SDKMainActivity.isJumpToFBGroup = false;
        // The app's records then go to the per-test external files dir, not the host's /data/data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() takes the Activity through create, start and resume, so the SDK can start
        // screens from it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The Facebook screen the SDK opened last; null when none was opened. */
    private ShadowActivity.IntentForResult screen() {
        // Each call takes the entry off the started list, so a second call gives the next screen
        // or null.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The player goes through the Facebook screen; its result comes back to the game's Activity. */
    private void accept(ShadowActivity.IntentForResult screen) {
        // A null screen (nothing opened) fails here with a NullPointerException instead of
        // passing.
        assertEquals(FacebookActivity.class.getName(), screen.intent.getComponent().getClassName());
        Activity fb = Robolectric.buildActivity(FacebookActivity.class, screen.intent).setup().get();
        // The result code and intent are the ones FacebookActivity set while starting up.
        shadowOf(activity).receiveResult(screen.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        // Callbacks posted to the main looper run now, so the answer is in messages before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void backOut(ShadowActivity.IntentForResult screen) {
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] last() {
        // Each message is {object, method, payload}; this throws when nothing was sent.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void shareFBWithCallbackPostsTheStoreLinkAndEachShareAnswersItsOwnObject() throws Exception {
        RALVATIX.shareFBWithCallback("ShareA", false, "");
        accept(screen());
        // "1" is the success answer, sent to the object named in the call.
        assertEquals("[ShareA, OnResult, 1]", java.util.Arrays.toString(last()));
        String link = FacebookServer.posts.get(FacebookServer.posts.size() - 1).getString("link");
        // The default share links to the game's Play store page for this package.
        assertTrue(link, link.startsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));

        // "dynmic" shares the server's share page; its result goes to this call's object.
        RALVATIX.shareFBWithCallback("ShareB", false, "dynmic");
        accept(screen());
        assertEquals("[ShareB, OnResult, 1]", java.util.Arrays.toString(last()));
        link = FacebookServer.posts.get(FacebookServer.posts.size() - 1).getString("link");
        assertTrue(link, link.startsWith("https://api.sdkserver.example/Fbshare?app_id="));
    }

    @Test
    public void shareFBWithCallbackAnswersZeroOnCancelErrorOrNoPhotoShare() throws Exception {
        RALVATIX.shareFBWithCallback("Share", false, "");
        backOut(screen());
        assertEquals("[Share, OnResult, 0]", java.util.Arrays.toString(last()));

        // A photo share needs the Facebook app: without it nothing opens.
        UnityPlayer.messages.clear();
        RALVATIX.shareFBWithCallback("Share", false, "/sdcard/shot.png");
        // Nothing opens, yet the game is still answered "0" right away.
        assertNull(screen());
        assertEquals("[Share, OnResult, 0]", java.util.Arrays.toString(last()));

        // With the app, a missing image is an error.
        UnityPlayer.messages.clear();
        AccountTestSupport.install("com.facebook.katana");
        RALVATIX.shareFBWithCallback("Share", false, "/sdcard/missing.png");
        accept(screen());
        assertEquals("[Share, OnResult, 0]", java.util.Arrays.toString(last()));

        // Offline the Facebook screen fails.
        UnityPlayer.messages.clear();
        // A null active network makes the device offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RALVATIX.shareFBWithCallback("Share", false, "");
        accept(screen());
        assertEquals("[Share, OnResult, 0]", java.util.Arrays.toString(last()));

        // Silent: nothing is shared and nothing answers.
        UnityPlayer.messages.clear();
        RALVATIX.shareFBWithCallback("Share", true, "");
        assertNull(screen());
        // Silent means no message at all, not even "0".
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void sendGameRequestLogsInThenSendsTheRequestToFriends() throws Exception {
        RALVATIX.sendGameRequest("Invite", "Come and play");
        accept(screen());   // login
        accept(screen());   // game request, after the profile fetch
        assertEquals("[Invite, OnResult, 1]", java.util.Arrays.toString(last()));
        assertEquals("Come and play", FacebookServer.gameRequests.get(FacebookServer.gameRequests.size() - 1).getString("message"));
        // The accepted login leaves the test user's token current, which the next request reuses.
        assertEquals(FacebookServer.TEST_USER_ID, AccessToken.getCurrentAccessToken().getUserId());

        // Logged in now: straight to the request dialog; backing out answers "0".
        RALVATIX.sendGameRequest("Invite", "Again");
        backOut(screen());
        assertEquals("[Invite, OnResult, 0]", java.util.Arrays.toString(last()));
    }

    @Test
    public void sendGameRequestWithoutLoginOpensNoRequestAndAnswersZero() {
        RALVATIX.sendGameRequest("Invite", "Come and play");
        backOut(screen());   // the player refuses the login: no token
        assertNull(AccessToken.getCurrentAccessToken());
        // After a refused login no request screen opens.
        assertNull(screen());
        assertEquals("[Invite, OnResult, 0]", java.util.Arrays.toString(last()));
    }

    @Test
    public void appEventsReachFacebooksLogger() throws Exception {
        AppEventsLogger.events.clear();
        // The event parameters are passed as a JSON string.
        RALVATIX.sendFBEvent("level_up", "{\"level\":\"3\"}");
        RALVATIX.sendFBValueEvent("spend", 2.5);
        assertEquals("level_up", AppEventsLogger.events.get(0).getString("name"));
        assertEquals("3", AppEventsLogger.events.get(0).getJSONObject("params").getString("level"));
        assertEquals("spend", AppEventsLogger.events.get(1).getString("name"));
        // A delta of 0 requires the exact value.
        assertEquals(2.5, AppEventsLogger.events.get(1).getDouble("value"), 0);
    }

    @Test
    public void jumpToFBPageOpensTheFacebookAppAndMarksGroupLinks() {
        // Without the Facebook app a group link only sets the flag and opens nothing.
        assertFalse(RALVATIX.isInstallFB());
        RALVATIX.jumpToFBPage("https://www.facebook.com/groups/123");
        assertTrue(SDKMainActivity.isJumpToFBGroup);
        assertNull(shadowOf(activity).getNextStartedActivity());

        AccountTestSupport.install("com.facebook.katana");
        assertTrue(RALVATIX.isInstallFB());
        RALVATIX.jumpToFBPage("https://www.facebook.com/dreammarket");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("com.facebook.katana", page.getPackage());
        assertEquals("https://www.facebook.com/dreammarket", page.getDataString());
    }
}
