/*
 * Runs the Unity game's ad entry points end to end under Robolectric. Each test puts an ad config
 * on AdApi with serve and launches MainActivity, whose start reaches AdSDKApi.Init. It then waits,
 * on the main looper and the real worker threads, for units to become ready. Finally it calls
 * ShowAd, ShowVideo, ShowBanner or ShowNative and checks what the game object heard through
 * UnityPlayer.messages, what AdApi logged and what reached FirebaseAnalytics.events. setUp clears
 * the SDK's static state. A reset followed by a second launch in the middle of a test models a new
 * process that keeps only what the SDK saved in its preferences.
 */
package com.games.gp.sdks.ad;

import static com.games.gp.sdks.ad.AdTestSupport.GAME;
import static com.games.gp.sdks.ad.AdTestSupport.entry;
import static com.games.gp.sdks.ad.AdTestSupport.heard;
import static com.games.gp.sdks.ad.AdTestSupport.launch;
import static com.games.gp.sdks.ad.AdTestSupport.play;
import static com.games.gp.sdks.ad.AdTestSupport.serve;
import static com.games.gp.sdks.ad.AdTestSupport.unit;
import static com.games.gp.sdks.ad.AdTestSupport.waitFor;
import static com.games.gp.sdks.ad.AdTestSupport.waitHeard;
import static com.games.gp.sdks.ad.AdTestSupport.waitLogged;
import static com.games.gp.sdks.ad.AdTestSupport.waitReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.games.gp.sdks.ServerDialog;
import com.games.gp.sdks.account.SDKCallbacks;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.games.gp.server.AdApi;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;
import com.welvodor.dreammarket.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The ad jobs as the Unity game reaches them: the config from the ad server at start, and
 * AdSDKApi's entries answering the game's object, over the AdMob and Vungle channels.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSDKApiTest {
    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
    }

    @After
    public void tearDown() {
        // MobileAds is not among the SDKs AdTestSupport.reset clears, so its static switches are
        // turned off here or they would carry into later tests.
        MobileAds.noFill = false;
        MobileAds.closeEarly = false;
    }

    @Test
    public void configFromServerIsCachedAndUsedWhenTheServerFails() throws Exception {
        // Not in the EU, no cover entries, and one AD queue with one AdMob unit: prio 1, 10 a day,
        // loop 1, unit ad-1.
        serve(0, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 1, PushType.AD, "ad-1")));
        launch();
        waitReady(PushType.AD);
        // The first good fetch leaves its config, unit id included, in the preferences cache.
        assertTrue(DataCenter.GetStringFromSp("ad_config_cache_pre", "").contains("ad-1"));

        AdTestSupport.reset();
        // With no config the fetch fails, so the showing at position 1 can only succeed from the
        // cached copy.
        AdApi.setAdConfig(null);
        launch();
        play(PushType.AD, 1);
    }

    @Test
    public void eachConfiguredChannelInitialisesInTurn() throws Exception {
        // AdMob comes first and gets no fill; the AD queue then goes on to Vungle.
        MobileAds.noFill = true;
        serve(0, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 1, PushType.AD, "ad-1"),
                unit(ChannelType.vungle, 2, 10, 1, PushType.AD, "vg-1")));
        launch();
        // AdMob never fills, so the three successes must come from Vungle, whose status then
        // records position 3.
        play(PushType.AD, 3);
        assertEquals(3, ChannelType.vungle.Manager().getStatus(PushType.AD).position);
    }

    @Test
    public void gdprDialogAgreeIsKeptAndTheConfigUsed() throws Exception {
        // is_eu 1 makes the SDK ask for consent before it uses the config.
        serve(1, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 1, PushType.AD, "ad-1")));
        launch();
        Dialog dialog = waitDialog();
        // Until the player answers, no AD data is loaded.
        assertFalse(PushPoolManager.checkHasData(PushType.AD));
        click(dialog, "Agree");
        assertTrue(AdSDKApi.getGDPRStatus());
        waitReady(PushType.AD);

        AdTestSupport.reset();
        serve(1, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 1, PushType.AD, "ad-1")));
        launch();
        waitReady(PushType.AD);
        // The second launch shows no new dialog: the latest is still the first one, so the answer
        // was kept.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void gdprRefuseIsKept() throws Exception {
        serve(1, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 1, PushType.AD, "ad-1")));
        launch();
        click(waitDialog(), "Refuse");
        waitReady(PushType.AD);
        assertFalse(AdSDKApi.getGDPRStatus());
        // A refusal still marks the question as answered.
        assertTrue(AdSDKApi.getIsAlreadyGDPR());
    }

    @Test
    public void interstitialSucceedsUntilTheDayLimit() throws Exception {
        // dayMax is 1: the showing at position 1 uses up the day, so the one at 2 is answered
        // OnLimit.
        serve(0, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 1, 1, PushType.AD, "ad-1")));
        launch();
        play(PushType.AD, 1);
        AdSDKApi.ShowAd(GAME, 2);
        assertTrue(heard("OnLimit", PushType.AD));
    }

    @Test
    public void interstitialFailsWhenNothingLoaded() throws Exception {
        MobileAds.noFill = true;
        serve(0, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 1, PushType.AD, "ad-1")));
        launch();
        // Waiting for init_fail makes ShowAd run after the load has failed, not while it is still
        // loading.
        waitLogged(ChannelType.admob, PushType.AD, "init_fail");
        AdSDKApi.ShowAd(GAME, 1);
        assertTrue(heard("OnFail", PushType.AD));
    }

    @Test
    public void queueTakesPriorityAndLoopsProbabilityTakesRate() throws Exception {
        // AD is a queue: ad-a (prio 0) is tried before ad-b (prio 10), and with loop 1 one showing
        // moves it on to ad-b. Video is probability, where the same field acts as a rate, so v-a
        // with 0 is not picked and v-b plays.
        serve(0, null,
                entry(PushType.AD, 1, unit(ChannelType.admob, 0, 10, 1, PushType.AD, "ad-a"),
                        unit(ChannelType.admob, 10, 10, 1, PushType.AD, "ad-b")),
                entry(PushType.Video, 0, unit(ChannelType.admob, 0, 10, 1, PushType.Video, "v-a"),
                        unit(ChannelType.admob, 10, 10, 1, PushType.Video, "v-b")));
        launch();
        waitReady(PushType.Video);
        assertEquals("ad-a", showAdAndGetUnit(1));
        assertEquals("ad-b", showAdAndGetUnit(2));
        AdSDKApi.ShowVideo(GAME, 1);
        waitHeard("OnSuccess", PushType.Video);
        assertEquals("v-b", ChannelType.admob.Manager().getStatus(PushType.Video).mPushItem.mUnitId);
    }

    @Test
    public void advanceConfigSwitchesTypeAndChannel() throws Exception {
        // Site 5 turns into a video (ext_type 1) at 100 with a limit of 1 a day. Site 6 stays an
        // interstitial (ext_type 0) but is sent to AdMob.
        JSONArray cover = new JSONArray()
                .put(new JSONObject().put("ext_site", "5").put("ext_type", 1).put("ext_prop", 100).put("ext_limit", 1))
                .put(new JSONObject().put("ext_site", "6").put("ext_type", 0).put("ext_prop", 100).put("ext_plat", "admob"));
        serve(0, cover, entry(PushType.AD, 1, unit(ChannelType.vungle, 1, 10, 5, PushType.AD, "vg-1"),
                        unit(ChannelType.admob, 2, 10, 5, PushType.AD, "ad-1")),
                entry(PushType.Video, 1, unit(ChannelType.admob, 1, 10, 5, PushType.Video, "v-1")));
        launch();
        waitReady(PushType.Video);
        // The first ShowAd at 5 is answered as a Video.
        AdSDKApi.ShowAd(GAME, 5);
        waitHeard("OnSuccess", PushType.Video);
        // Position 5's one switch a day is used: an interstitial, from the queue's first channel.
        AdSDKApi.ShowAd(GAME, 5);
        waitHeard("OnSuccess", PushType.AD);
        assertEquals(5, ChannelType.vungle.Manager().getStatus(PushType.AD).position);
        waitReady(PushType.AD);
        // Vungle heads the AD queue, yet position 6 ends up on AdMob because of its ext_plat.
        AdSDKApi.ShowAd(GAME, 6);
        waitFor("AdMob at 6", () -> ChannelType.admob.Manager().getStatus(PushType.AD).position == 6);
    }

    @Test
    public void rewardedVideoReportsTheRewardOrTheFailure() throws Exception {
        serve(0, null, entry(PushType.Video, 1, unit(ChannelType.admob, 1, 10, 9, PushType.Video, "v-1")));
        launch();
        play(PushType.Video, 1);
        assertFalse(heard("OnFail", PushType.Video));

        // The player closes the next video before its end: no reward.
        MobileAds.closeEarly = true;
        waitReady(PushType.Video);
        AdSDKApi.ShowVideo(GAME, 2);
        // Advances the main looper's clock two seconds so anything posted with a delay inside that
        // span runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(heard("OnFail", PushType.Video));
    }

    @Test
    public void bannerShowsTopOrBottomAndHides() throws Exception {
        serve(0, null, entry(PushType.Banner, 1, unit(ChannelType.admob, 1, 10, 9, PushType.Banner, "b-1")));
        launch();
        waitReady(PushType.Banner);
        // true places the banner at the top. The mask keeps only the vertical part of a gravity
        // that may also carry horizontal bits.
        AdSDKApi.ShowBanner(GAME, 1, true);
        waitHeard("OnSuccess", PushType.Banner);
        assertTrue(BannerManager.isBannerShown());
        assertEquals(Gravity.TOP, BannerManager.getBannerContainer().getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        AdSDKApi.HideBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BannerManager.isBannerShown());
        // After hiding, a show at position 2 with false brings the banner back at the bottom
        // without waiting for a new load.
        AdSDKApi.ShowBanner(GAME, 2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BannerManager.isBannerShown());
        assertEquals(Gravity.BOTTOM, BannerManager.getBannerContainer().getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
    }

    @Test
    public void nativeShowsHidesAndResumes() throws Exception {
        serve(0, null, entry(PushType.Native, 1, unit(ChannelType.admob, 1, 10, 9, PushType.Native, "n-1")));
        launch();
        waitReady(PushType.Native);
        AdSDKApi.ShowNative(GAME, 1, 0, 0, 200, 0xFF336699);
        waitHeard("OnSuccess", PushType.Native);
        assertTrue(NativeManager.isNativeShown());
        AdSDKApi.HideNative();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NativeManager.isNativeShown());
        // Brings the hidden native view back without a new ShowNative.
        AdSDKApi.ResumeNative();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeManager.isNativeShown());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRotationKeepsTheGameActivityAndItsAdSetup() throws Exception {
        serve(0, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 1, PushType.AD, "ad-1")));
        // Built here rather than through launch so the controller is kept for the configuration
        // change and recreate.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = game.get();
        waitReady(PushType.AD);
        Configuration turned = new Configuration(first.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.configurationChange(turned);
        // A second start would load the config again and play the start interstitial, now ready.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, game.get());
        // The pool map is private and static. Exactly one AD item means the config was not loaded
        // a second time, which would add another.
        Field items = PushPoolManager.class.getDeclaredField("mPushItemsByPushType");
        items.setAccessible(true);
        assertEquals(1, ((Map<PushType, List<?>>) items.get(null)).get(PushType.AD).size());
        // No play-success event means the start interstitial did not play again.
        assertFalse(firebase("ScreenAdPlaySuccess"));

        // Recreated all the same: the new Activity is kept, the ad part is not set up again.
        game.recreate();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the SDK's context is the new Activity.
        assertSame(game.get(), AdSDKApi.GetContext());
        assertEquals(1, ((Map<PushType, List<?>>) items.get(null)).get(PushType.AD).size());
        assertFalse(firebase("ScreenAdPlaySuccess"));
    }

    @Test
    public void adsAreLoggedToTheServerUnlessDisabledAndToFirebase() throws Exception {
        serve(0, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 9, PushType.AD, "ad-1")));
        launch();
        play(PushType.AD, 1);
        waitLogged(ChannelType.admob, PushType.AD, "init_success");
        waitLogged(ChannelType.admob, PushType.AD, "ScreenAd");
        waitLogged(ChannelType.admob, PushType.AD, "1");
        assertTrue(firebase("ScreenAdRequest") && firebase("ScreenAdPlaySuccess"));

        // The pack-list answer can turn the ad log off.
        SDKCallbacks.onGotPackListData("{\"disableAdLog\":1}");
        // Cleared so only messages from the second play are seen below.
        UnityPlayer.messages.clear();
        play(PushType.AD, 2);
        // There is nothing to wait for when checking that a log is absent, so a fixed pause gives
        // the worker thread time to send one.
        Thread.sleep(500);
        for (Map<String, String> log : AdApi.logs()) {
            assertFalse(log.toString(), "2".equals(log.get("num")));
        }
    }

    @Test
    public void vipGetsOnlyVideos() throws Exception {
        serve(0, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 9, PushType.AD, "ad-1")),
                entry(PushType.Video, 1, unit(ChannelType.admob, 1, 10, 9, PushType.Video, "v-1")));
        launch();
        waitReady(PushType.AD);
        // VIP is set before reset and relaunch, so the setting must outlast the cleared statics.
        AdSDKApi.SetVip(true);
        AdTestSupport.reset();
        serve(0, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 9, PushType.AD, "ad-1")),
                entry(PushType.Video, 1, unit(ChannelType.admob, 1, 10, 9, PushType.Video, "v-1")));
        launch();
        waitReady(PushType.Video);
        // For VIP, AD units never become ready even though the config lists one.
        assertFalse(PushPoolManager.checkIsPushTypeHasReady(PushType.AD));
        AdSDKApi.ShowAd(GAME, 1);
        AdSDKApi.ShowBanner(GAME, 1, true);
        assertTrue(heard("OnFail", PushType.AD) && heard("OnFail", PushType.Banner));
        AdSDKApi.ShowVideo(GAME, 1);
        waitHeard("OnSuccess", PushType.Video);
    }

    @Test
    public void configIsFetchedAgainWhenNoneCouldBeHad() throws Exception {
        // No config at all; the failed fetch shows up as a NetCheck event with action adconfig_0.
        AdApi.setAdConfig(null);
        launch();
        waitFor("the failed fetch", () -> firebaseAction("NetCheck", "adconfig_0"));
        serve(0, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 1, PushType.AD, "ad-1")));
        // Up to 50 rounds, each advancing the looper 31 s with a short real sleep, give the SDK's
        // delayed retry and its worker thread the chance to fetch the config now being served.
        for (int i = 0; i < 50 && !PushPoolManager.checkIsPushTypeHasReady(PushType.AD); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Thread.sleep(100);
        }
        waitReady(PushType.AD);
    }

    @Test
    public void aConfigTheServerRefusedIsLoadedOnTheNextTry() throws Exception {
        // A refused answer (status 0) is recorded as NetCheck with action adconfig_1.
        AdApi.setAdConfig("{\"status\":0}");
        launch();
        waitFor("the refused config", () -> firebaseAction("NetCheck", "adconfig_1"));
        Thread.sleep(500);
        serve(0, null, entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 1, PushType.AD, "ad-1")));
        // An explicit reload picks up the config now being served.
        PushController.tryReloadAdConfig();
        waitReady(PushType.AD);
    }

    @Test
    public void campaignLogReachesFirebaseUnderAnEventName() {
        FirebaseAnalystics.SendCampaignLog("loader");
        // Runs whatever the call posted to the main looper before the event is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(firebase("Campaign"));
    }

    /**
     * Shows an AD at the position and returns the unit id of the AdMob unit that played it.
     */
    private static String showAdAndGetUnit(int position) throws Exception {
        waitReady(PushType.AD);
        AdSDKApi.ShowAd(GAME, position);
        // Position is checked too, so the status read below belongs to this showing.
        waitFor("AD at " + position, () -> heard("OnSuccess", PushType.AD)
                && ChannelType.admob.Manager().getStatus(PushType.AD).position == position);
        // Cleared so the next call does not take this OnSuccess for its own.
        UnityPlayer.messages.clear();
        return ChannelType.admob.Manager().getStatus(PushType.AD).mPushItem.mUnitId;
    }

    private static Dialog waitDialog() throws Exception {
        // Waits for a ServerDialog that is actually showing, not merely created.
        waitFor("the GDPR dialog", () -> ShadowDialog.getLatestDialog() instanceof ServerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, String text) {
        // Buttons are found by their text anywhere in the dialog's view tree.
        Button b = find(dialog.getWindow().getDecorView(), text);
        assertTrue(text, b != null);
        b.performClick();
        // Runs the handlers the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search; the first Button whose text equals text wins, or null if none does.
     */
    private static Button find(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static boolean firebase(String name) {
        return firebaseAction(name, null);
    }

    /**
     * Each event is {name, Bundle}. A null action matches any bundle. The lock guards against
     * worker threads adding events during the scan.
     */
    private static boolean firebaseAction(String name, String action) {
        synchronized (FirebaseAnalytics.events) {
            for (Object[] e : FirebaseAnalytics.events) {
                if (name.equals(e[0]) && (action == null
                        || action.equals(((android.os.Bundle) e[1]).getString("action")))) {
                    return true;
                }
            }
        }
        return false;
    }
}
