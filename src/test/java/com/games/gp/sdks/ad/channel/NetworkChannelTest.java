/*
 * Runs each third-party network channel end to end under Robolectric. Every test starts from
 * setUp's reset and registrations, has the fake ad server answer with a config whose units name
 * one or more channels, and launches the game. It then issues the game's Show calls and checks the
 * callbacks the game hears, the ad server's init logs, or the channel manager's status. Static
 * switches on the simulated network classes, such as noFill and closeEarly, are set inside each
 * test after setUp has run. configuredChannelPlays builds its config through units and unitId, so
 * the unit id served and the id later expected come from the same derivation.
 */
package com.games.gp.sdks.ad.channel;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.AdTestSupport;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Unity Ads, Vungle, AppLovin, AdColony and ironSource as the program reaches them: the server's
 * ad config naming the channel, then the game's Show calls.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChannelTest {
    @Before
    public void setUp() throws Exception {
        // Reset runs first, so the network registrations below are the state every test starts
        // from.
        AdTestSupport.reset();
        // The networks' dashboards: the game's Unity placement, and AdColony's rewarded zone.
        UnityAds.addPlacement("app-unity", "unity-video");
        AdColony.addRewardedZone("adcolony-video");
    }

    @Test
    public void unityPlaysItsVideo() throws Exception {
        // Unity is served for video only, so only that type is played and checked.
        configuredChannelPlays(ChannelType.unity, PushType.Video);
    }

    @Test
    public void vunglePlaysInterstitialAndVideo() throws Exception {
        configuredChannelPlays(ChannelType.vungle, PushType.AD, PushType.Video);
    }

    @Test
    public void applovinPlaysInterstitialAndVideo() throws Exception {
        configuredChannelPlays(ChannelType.applovin, PushType.AD, PushType.Video);
    }

    @Test
    public void applovinGetsTheConsentGivenAndNoAgeRestriction() throws Exception {
        // Order matters here: DataCenter gets the application, consent is granted, and only then
        // is the channel configured and launched, so AppLovin's privacy settings are read after
        // consent exists.
        DataCenter.InitSp(RuntimeEnvironment.getApplication());
        AdSDKApi.setGDPRStatus(true);
        configuredChannelPlays(ChannelType.applovin, PushType.AD);
        // The checks pass null as the context and expect consent true, mirroring
        // setGDPRStatus(true), with the user not age-restricted.
        assertTrue(AppLovinPrivacySettings.hasUserConsent(null));
        assertFalse(AppLovinPrivacySettings.isAgeRestrictedUser(null));
    }

    @Test
    public void adcolonyPlaysInterstitialAndVideo() throws Exception {
        configuredChannelPlays(ChannelType.adcolony, PushType.AD, PushType.Video);
    }

    @Test
    public void ironsourcePlaysInterstitialAndVideo() throws Exception {
        configuredChannelPlays(ChannelType.ironsource, PushType.AD, PushType.Video);
    }

    @Test
    public void ironsourceVideoClosedBeforeItsRewardFails() throws Exception {
        // closeEarly makes the simulated ironSource close the video before its reward, and the
        // game must then hear OnFail and never OnSuccess.
        IronSource.closeEarly = true;
        serve(0, null, entry(PushType.Video, 1, units(PushType.Video, ChannelType.ironsource)));
        launch();
        waitReady(PushType.Video);
        AdSDKApi.ShowVideo(GAME, 1);
        // Two seconds of main-looper time let the show and its early close run before the
        // callbacks are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(heard("OnFail", PushType.Video) && !heard("OnSuccess", PushType.Video));
    }

    @Test
    public void withNoFillNothingLoadsAndTheGameHearsOnFail() throws Exception {
        // A chained assignment sets every simulated network to no fill at once, so no channel can
        // load either type.
        UnityAds.noFill = Vungle.noFill = AppLovinSdk.noFill = AdColony.noFill = IronSource.noFill = true;
        // These four channels serve both types; Unity serves video only and is added just to the
        // video list.
        ChannelType[] both = {ChannelType.vungle, ChannelType.applovin, ChannelType.adcolony, ChannelType.ironsource};
        serve(0, null, entry(PushType.AD, 1, units(PushType.AD, both)),
                entry(PushType.Video, 1, units(PushType.Video, ChannelType.vungle, ChannelType.applovin,
                        ChannelType.adcolony, ChannelType.ironsource, ChannelType.unity)));
        launch();
        for (ChannelType channel : both) {
            waitLogged(channel, PushType.AD, "init_fail");
        }
        // Only the first three of both, Vungle, AppLovin and AdColony, log a video init_fail to
        // wait for; ironSource's video and Unity are left to the idle below.
        for (int i = 0; i < 3; i++) {
            waitLogged(both[i], PushType.Video, "init_fail");
        }
        // ironSource and Unity report no video at all: their inits end by the 30 s timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After 61 s of looper time neither type may hold a ready unit, so both Show calls below
        // must fail.
        assertFalse(PushPoolManager.checkIsPushTypeHasReady(PushType.AD));
        assertFalse(PushPoolManager.checkIsPushTypeHasReady(PushType.Video));
        AdSDKApi.ShowAd(GAME, 1);
        AdSDKApi.ShowVideo(GAME, 1);
        waitHeard("OnFail", PushType.AD);
        waitHeard("OnFail", PushType.Video);
        // Neither Show may also have reported success.
        assertFalse(heard("OnSuccess", PushType.AD) || heard("OnSuccess", PushType.Video));
    }

    @Test
    public void aVideoLoadedWithIronSourcesInterstitialInitCountsWhenTheVideoQueueReachesIt() throws Exception {
        // ironSource is configured for both types and sits between AppLovin and Vungle in the
        // video list, so Vungle's turn depends on ironSource's video turn ending without its
        // timeout.
        serve(0, null, entry(PushType.AD, 1, units(PushType.AD, ChannelType.ironsource)),
                entry(PushType.Video, 1, units(PushType.Video, ChannelType.applovin, ChannelType.ironsource, ChannelType.vungle)));
        launch();
        // The clock stands still: Vungle's turn comes without ironSource's 30 s init timeout.
        waitLogged(ChannelType.vungle, PushType.Video, "init_success");
    }

    /** A config naming only the channel; each type loads, and Show plays it through the channel. */
    private static void configuredChannelPlays(ChannelType channel, PushType... types) throws Exception {
        // One config entry per requested type, each listing a single unit for the channel.
        JSONObject[] entries = new JSONObject[types.length];
        for (int i = 0; i < types.length; i++) {
            entries[i] = entry(types[i], 1, units(types[i], channel));
        }
        serve(0, null, entries);
        launch();
        // Types are played in the order given; after play with 2, the manager's status for the
        // type must hold the served unit id and position 2.
        for (PushType type : types) {
            play(type, 2);
            BaseChannel.Status status = channel.Manager().getStatus(type);
            assertEquals(unitId(channel, type), status.mPushItem.mUnitId);
            assertEquals(2, status.position);
        }
    }

    /**
     * Builds one unit string per channel in list order, passing i + 1 so the first channel gets 1
     * and the second 2, with the same 10 and 5 for every unit.
     */
    private static String[] units(PushType type, ChannelType... channels) {
        String[] units = new String[channels.length];
        for (int i = 0; i < channels.length; i++) {
            units[i] = unit(channels[i], i + 1, 10, 5, type, unitId(channels[i], type));
        }
        return units;
    }

    /**
     * Both the served unit id and the id the status check expects come from here: the channel's
     * name, a dash, then the type's name.
     */
    private static String unitId(ChannelType channel, PushType type) {
        return channel.getName() + "-" + type.name;
    }
}
