/*
 * Drives the Mobvista channel end to end. setUp serves a config with one mobvista unit for
 * interstitials (PushType.AD) and one for video. Each test then calls launch and acts as the game
 * would. One test expects both types to play. The other switches the Mobvista factory to no fill
 * and checks three things: the failed load is logged, nothing is ready, and the game's Show call
 * is answered with OnFail.
 */
package com.games.gp.sdks.ad.channel.mobvista;

import static com.games.gp.sdks.ad.AdTestSupport.GAME;
import static com.games.gp.sdks.ad.AdTestSupport.entry;
import static com.games.gp.sdks.ad.AdTestSupport.heard;
import static com.games.gp.sdks.ad.AdTestSupport.launch;
import static com.games.gp.sdks.ad.AdTestSupport.play;
import static com.games.gp.sdks.ad.AdTestSupport.serve;
import static com.games.gp.sdks.ad.AdTestSupport.unit;
import static com.games.gp.sdks.ad.AdTestSupport.waitHeard;
import static com.games.gp.sdks.ad.AdTestSupport.waitLogged;
import static org.junit.Assert.assertFalse;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.AdTestSupport;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Mobvista as the program reaches it: a server config naming it, then the game's Show calls. */
@RunWith(RobolectricTestRunner.class)
public class MobvistaChannelTest {
    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        serve(0, null,
                entry(PushType.AD, 1, unit(ChannelType.mobvista, 1, 10, 5, PushType.AD, "mv-ad")),
                entry(PushType.Video, 1, unit(ChannelType.mobvista, 1, 10, 5, PushType.Video, "mv-video")));
    }

    @After
    public void tearDown() {
        // setNoFill is static and the no-fill test turns it on, so it is turned off here for the
        // tests that follow.
        MobVistaSDKFactory.setNoFill(false);
    }

    @Test
    public void configuredMobvistaLoadsAndPlaysInterstitialAndVideo() throws Exception {
        launch();
        play(PushType.AD, 1);

        play(PushType.Video, 2);
    }

    @Test
    public void noFillLogsTheFailedLoadAndTheGameHearsOnFail() throws Exception {
        MobVistaSDKFactory.setNoFill(true);
        launch();
        waitLogged(ChannelType.mobvista, PushType.AD, "init_fail");
        // This is asked only after init_fail has been logged, so the failed load is over and the
        // pool's answer for AD is settled.
        assertFalse(PushPoolManager.checkIsPushTypeHasReady(PushType.AD));
        AdSDKApi.ShowAd(GAME, 1);
        waitHeard("OnFail", PushType.AD);
        assertFalse(heard("OnSuccess", PushType.AD));
    }
}
