/*
 * Runs the Facebook Audience Network channel under Robolectric. The fake server offers Facebook
 * units for interstitial, video, banner and native, and each test starts the game through its own
 * launch. That launch can install the Facebook app first and rebuilds FacebookManager on the main
 * looper just ahead of the ad config. activitySeenByChannel carries the activity AdSDKApi reported
 * at that moment, so launch can check that it is the one the game started. AdSettings.noFill is a
 * static switch that tearDown clears, and the reloadNative remote-config value is cleared in a
 * finally block.
 */
package com.games.gp.sdks.ad.channel.fb;

import static com.games.gp.sdks.ad.AdTestSupport.GAME;
import static com.games.gp.sdks.ad.AdTestSupport.entry;
import static com.games.gp.sdks.ad.AdTestSupport.heard;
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

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.games.gp.sdks.account.AccountTestSupport;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.AdTestSupport;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.server.AdApi;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;
import com.welvodor.dreammarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/**
 * Facebook Audience Network as the program reaches it: the server's config naming it, then the
 * game's calls. The channel loads only on a device with the Facebook app.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookChannelTest {
    /**
     * Written by the task launch posts to the main looper and read once AdTestSupport.launch
     * returns; it holds what AdSDKApi.GetContext returned at that time.
     */
    private Activity activitySeenByChannel;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        serve(0, null,
                entry(PushType.AD, 1, unit(ChannelType.facebook, 1, 10, 5, PushType.AD, "fb-ad")),
                entry(PushType.Video, 1, unit(ChannelType.facebook, 1, 10, 5, PushType.Video, "fb-video")),
                entry(PushType.Banner, 1, unit(ChannelType.facebook, 1, 10, 5, PushType.Banner, "fb-banner")),
                entry(PushType.Native, 1, unit(ChannelType.facebook, 1, 10, 5, PushType.Native, "fb-native")));
    }

    @After
    public void tearDown() {
        AdSettings.noFill = false;
    }

    @Test
    public void interstitialAndVideoPlay() throws Exception {
        launch(true);
        play(PushType.AD, 1);
        play(PushType.Video, 1);
    }

    @Test
    public void bannerShowsAndHidesAndNativeShowsHidesAndResumes() throws Exception {
        launch(true);
        waitReady(PushType.Banner);
        AdSDKApi.ShowBanner(GAME, 1, true);
        waitHeard("OnSuccess", PushType.Banner);
        View banner = BannerManager.getBannerView("fb-banner");
        assertTrue(banner instanceof AdView);
        assertSame(BannerManager.getBannerContainer(), banner.getParent());
        // ShowBanner's true argument is expected to place the banner at the top; masking keeps
        // horizontal gravity out of the check.
        assertEquals(Gravity.TOP, BannerManager.getBannerContainer().getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        AdSDKApi.HideBanner();
        // The looper is idled so the hide has run before isBannerShown is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BannerManager.isBannerShown());

        waitReady(PushType.Native);
        AdSDKApi.ShowNative(GAME, 1, 0, 0, 200, 0xFF336699);
        waitHeard("OnSuccess", PushType.Native);
        View box = NativeManager.getNativeView("fb-native");
        assertSame(NativeManager.getNativeContainer(), box.getParent());
        // The Facebook box carries its NativeAd as its view tag, and that ad's advertiser name is
        // what the title view must show.
        NativeAd ad = (NativeAd) box.getTag();
        assertEquals(ad.getAdvertiserName(), ((TextView) box.findViewById(R.id.native_ad_title)).getText().toString());
        // The AdChoices container must hold exactly one child.
        assertEquals(1, ((ViewGroup) box.findViewById(R.id.ad_choices_container)).getChildCount());
        AdSDKApi.HideNative();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NativeManager.isNativeShown());
        AdSDKApi.ResumeNative();
        // Each hide or resume is followed by an idle, so its work on the main looper has run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeManager.isNativeShown());

        // The game calls from its own thread; with reloadNative the hide reloads the unit.
        FirebaseRemoteConfig.publish("reloadNative", "true");
        try {
            onGameThread(AdSDKApi::HideNative);
            // onGameThread has already idled the looper, so the box must be hidden as soon as it
            // returns.
            assertFalse(NativeManager.isNativeShown());
            // The unit must be ready again before the next show, because this hide reloaded it.
            waitReady(PushType.Native);
            onGameThread(AdSDKApi::ResumeNative);
            // Earlier messages are cleared so the OnSuccess awaited next comes from this show, not
            // the first one.
            UnityPlayer.messages.clear();
            AdSDKApi.ShowNative(GAME, 1, 0, 0, 200, 0xFF336699);
            waitHeard("OnSuccess", PushType.Native);
            assertTrue(NativeManager.isNativeShown());
        } finally {
            // Publishing null removes the value, so later tests see no reloadNative.
            FirebaseRemoteConfig.publish("reloadNative", null);
        }
    }

    /**
     * Runs call on a new thread as the game would, joins it, then idles the main looper so work
     * the call posted there has run. A Throwable is kept in a one-slot array because the lambda
     * can only write into an effectively final holder. It is rethrown on the test thread as an
     * AssertionError, so the test fails instead of the error ending with the thread.
     */
    private static void onGameThread(Runnable call) throws Exception {
        final Throwable[] thrown = new Throwable[1];
        Thread game = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
    }

    @Test
    public void withoutTheFacebookAppNothingLoads() throws Exception {
        // Without the app the config still arrives; waiting for it and then a second of looper
        // time gives any load a chance to start before the checks.
        launch(false);
        waitFor("the config", () -> PushPoolManager.checkHasData(PushType.AD));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PushPoolManager.checkIsPushTypeHasReady(PushType.AD));
        AdSDKApi.ShowAd(GAME, 1);
        // OnFail is checked at once, with no wait, so the Show is expected to report it
        // immediately.
        assertTrue(heard("OnFail", PushType.AD));
        // No ad-server log entry may name the facebook channel, showing that the channel never
        // started an init.
        for (Map<String, String> log : AdApi.logs()) {
            assertFalse(log.toString(), "facebook".equals(log.get("channel")));
        }
    }

    @Test
    public void noFillGivesOnFailUntilTheRetryLoadsTheVideo() throws Exception {
        AdSettings.noFill = true;
        launch(true);
        waitLogged(ChannelType.facebook, PushType.Video, "init_fail");
        AdSDKApi.ShowVideo(GAME, 1);
        waitHeard("OnFail", PushType.Video);
        assertFalse(heard("OnSuccess", PushType.Video));

        AdSettings.noFill = false;
        // With fill restored, 61 s of looper time lets the retry load the video before the second
        // play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        play(PushType.Video, 2);
    }

    /**
     * Starts the game on a device with (or without) the Facebook app. FacebookManager checks for
     * the app once, when it is built; it is built afresh, as in a new process, once MainActivity
     * has handed itself to the SDK and before the ad config arrives (a task posted ahead of it).
     */
    private void launch(boolean withFacebookApp) {
        if (withFacebookApp) {
            AccountTestSupport.install("com.facebook.katana");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                activitySeenByChannel = AdSDKApi.GetContext();
                AdTestSupport.renew(FacebookManager.class);
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so those from GetContext or renew are
                // wrapped.
                throw new RuntimeException(e);
            }
        });
        // The activity launch returns must be the very instance the channel saw when it was
        // rebuilt.
        assertSame(AdTestSupport.launch(), activitySeenByChannel);
    }
}
