/*
 * Runs the AdMob channel under Robolectric. setUp resets shared state and has the fake server
 * offer one AdMob unit each for interstitial, video and native, with ids am-ad, am-video and
 * am-native; each test launches the game and drives it through AdSDKApi. MobileAds.noFill is a
 * static switch on the simulated SDK, so tearDown puts it back for later tests.
 */
package com.games.gp.sdks.ad.channel.admob;

import static com.games.gp.sdks.ad.AdTestSupport.GAME;
import static com.games.gp.sdks.ad.AdTestSupport.entry;
import static com.games.gp.sdks.ad.AdTestSupport.heard;
import static com.games.gp.sdks.ad.AdTestSupport.launch;
import static com.games.gp.sdks.ad.AdTestSupport.play;
import static com.games.gp.sdks.ad.AdTestSupport.serve;
import static com.games.gp.sdks.ad.AdTestSupport.unit;
import static com.games.gp.sdks.ad.AdTestSupport.waitHeard;
import static com.games.gp.sdks.ad.AdTestSupport.waitLogged;
import static com.games.gp.sdks.ad.AdTestSupport.waitReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.AdTestSupport;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushType;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.unity3d.player.UnityPlayer;
import com.welvodor.dreammarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * AdMob as the program reaches it: the server's config naming it, then the game's calls. (The core
 * rules over AdMob, banner and native hide/resume included, are AdSDKApiTest's.)
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobChannelTest {
    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        serve(0, null,
                entry(PushType.AD, 1, unit(ChannelType.admob, 1, 10, 5, PushType.AD, "am-ad")),
                entry(PushType.Video, 1, unit(ChannelType.admob, 1, 10, 5, PushType.Video, "am-video")),
                entry(PushType.Native, 1, unit(ChannelType.admob, 1, 10, 5, PushType.Native, "am-native")));
    }

    @After
    public void tearDown() {
        MobileAds.noFill = false;
    }

    @Test
    public void interstitialAndVideoPlayAndLoadAgainForTheNextShow() throws Exception {
        launch();
        // Two rounds show that a unit loads again after it has been shown, with play given the
        // round number each time.
        for (int i = 1; i <= 2; i++) {
            // Clearing the messages the game received keeps round 1's callbacks out of round 2's
            // checks.
            UnityPlayer.messages.clear();
            play(PushType.AD, i);
            play(PushType.Video, i);
        }
    }

    @Test
    public void nativeBoxShowsTheLoadedAdsAssets() throws Exception {
        launch();
        waitReady(PushType.Native);
        AdSDKApi.ShowNative(GAME, 1, 0, 0, 200, 0xFF336699);
        waitHeard("OnSuccess", PushType.Native);
        // The native box is found by its unit id and must sit directly in NativeManager's
        // container.
        View box = NativeManager.getNativeView("am-native");
        assertSame(NativeManager.getNativeContainer(), box.getParent());
        // A UnifiedNativeAd built with the same id gives the expected assets, since the simulated
        // SDK is expected to return the same headline and call to action for the same id.
        UnifiedNativeAd ad = new UnifiedNativeAd("am-native");
        UnifiedNativeAdView adView = (UnifiedNativeAdView) box;
        assertEquals(ad.getHeadline(), ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals(ad.getCallToAction(), ((TextView) box.findViewById(R.id.ad_call_to_action)).getText().toString());
        // This ad's price view is expected to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, box.findViewById(R.id.ad_price).getVisibility());
    }

    @Test
    public void noFillGivesOnFailUntilTheRetryLoads() throws Exception {
        MobileAds.noFill = true;
        launch();
        // The video init must have failed before Show, so the game hears OnFail instead of waiting
        // for a load.
        waitLogged(ChannelType.admob, PushType.Video, "init_fail");
        AdSDKApi.ShowVideo(GAME, 1);
        waitHeard("OnFail", PushType.Video);
        assertFalse(heard("OnSuccess", PushType.Video));

        // With fill restored, 61 s of looper time lets the retry load the video, and play with 2
        // then expects the video to play.
        MobileAds.noFill = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        play(PushType.Video, 2);
    }
}
