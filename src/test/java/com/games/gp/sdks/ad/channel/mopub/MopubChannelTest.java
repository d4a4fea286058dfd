/*
 * Drives the MoPub channel from a served config through the game's Show calls. Each test serves
 * its own pair of unit names and launches. It then polls with waitFor while advancing the main
 * looper, so MoPub's delayed loads can run. The first test waits for each type to be ready and
 * expects OnSuccess for both. The second turns on no fill, waits for the video init_fail log and
 * expects the game's ShowVideo to be answered with OnFail.
 */
package com.games.gp.sdks.ad.channel.mopub;

import static com.games.gp.sdks.ad.AdTestSupport.GAME;
import static com.games.gp.sdks.ad.AdTestSupport.entry;
import static com.games.gp.sdks.ad.AdTestSupport.heard;
import static com.games.gp.sdks.ad.AdTestSupport.launch;
import static com.games.gp.sdks.ad.AdTestSupport.logged;
import static com.games.gp.sdks.ad.AdTestSupport.serve;
import static com.games.gp.sdks.ad.AdTestSupport.unit;
import static com.games.gp.sdks.ad.AdTestSupport.waitFor;
import static com.games.gp.sdks.ad.AdTestSupport.waitHeard;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.AdTestSupport;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.mopub.common.MoPub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * MoPub as the program reaches it: a server config naming it, then the game's Show calls. MoPub's
 * manager loads on delayed messages, so the main looper's clock is moved on while waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class MopubChannelTest {
    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
    }

    // The MoPub SDK keeps its loaded videos for the process, so each test names its own units.
    private static void serveUnits(String ad, String video) throws Exception {
        serve(0, null,
                entry(PushType.AD, 1, unit(ChannelType.mopub, 1, 10, 5, PushType.AD, ad)),
                entry(PushType.Video, 1, unit(ChannelType.mopub, 1, 10, 5, PushType.Video, video)));
    }

    @After
    public void tearDown() {
        // MoPub.setNoFill is static state that the no-fill test turns on; switching it off here
        // keeps it from leaking into later tests.
        MoPub.setNoFill(false);
    }

    @Test
    public void configuredMopubLoadsAndPlaysInterstitialAndVideo() throws Exception {
        serveUnits("mp-ad", "mp-video");
        launch();
        waitReady(PushType.AD);
        AdSDKApi.ShowAd(GAME, 1);
        waitHeard("OnSuccess", PushType.AD);

        // Readiness is polled again for video before ShowVideo, since its load is not assumed done
        // once the interstitial has played.
        waitReady(PushType.Video);
        AdSDKApi.ShowVideo(GAME, 2);
        waitHeard("OnSuccess", PushType.Video);
    }

    @Test
    public void noFillLogsTheFailedLoadAndTheGameHearsOnFail() throws Exception {
        serveUnits("mp-ad-2", "mp-video-2");
        MoPub.setNoFill(true);
        launch();
        waitFor("mopub video init result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the looper's clock on by 100 ms; without this the delayed load,
                // and with it the init_fail log, would not run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return logged(ChannelType.mopub, PushType.Video, "init_fail");
            }
        });
        assertFalse(PushPoolManager.checkIsPushTypeHasReady(PushType.Video));
        AdSDKApi.ShowVideo(GAME, 1);
        waitHeard("OnFail", PushType.Video);
        assertFalse(heard("OnSuccess", PushType.Video));
    }

    /**
     * Polls until the pool has the given type ready, advancing the main looper by 100 ms per poll.
     * The type followed by " ready" (for example "Video ready") is the label handed to waitFor.
     */
    private static void waitReady(final PushType type) throws Exception {
        waitFor(type + " ready", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return PushPoolManager.checkIsPushTypeHasReady(type);
            }
        });
    }
}
