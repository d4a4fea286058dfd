package com.games.gp.sdks.ad.channel.mobvista;

import static com.games.gp.sdks.ad.AdTestSupport.GAME;
import static com.games.gp.sdks.ad.AdTestSupport.entry;
import static com.games.gp.sdks.ad.AdTestSupport.heard;
import static com.games.gp.sdks.ad.AdTestSupport.launch;
import static com.games.gp.sdks.ad.AdTestSupport.serve;
import static com.games.gp.sdks.ad.AdTestSupport.unit;
import static com.games.gp.sdks.ad.AdTestSupport.waitFor;
import static com.games.gp.sdks.ad.AdTestSupport.waitHeard;
import static com.games.gp.sdks.ad.AdTestSupport.waitReady;
import static org.junit.Assert.assertFalse;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.AdTestSupport;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.server.AdApi;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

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
        MobVistaSDKFactory.setNoFill(false);
    }

    @Test
    public void configuredMobvistaLoadsAndPlaysInterstitialAndVideo() throws Exception {
        launch();
        waitReady(PushType.AD);
        AdSDKApi.ShowAd(GAME, 1);
        waitHeard("OnSuccess", PushType.AD);

        waitReady(PushType.Video);
        AdSDKApi.ShowVideo(GAME, 2);
        waitHeard("OnSuccess", PushType.Video);
    }

    @Test
    public void noFillLogsTheFailedLoadAndTheGameHearsOnFail() throws Exception {
        MobVistaSDKFactory.setNoFill(true);
        launch();
        waitFor("mobvista init result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, String> log : AdApi.logs()) {
                    if ("mobvista".equals(log.get("channel")) && "init_fail".equals(log.get("result"))
                            && String.valueOf(PushType.AD.value).equals(log.get("ad_type"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertFalse(PushPoolManager.checkIsPushTypeHasReady(PushType.AD));
        AdSDKApi.ShowAd(GAME, 1);
        waitHeard("OnFail", PushType.AD);
        assertFalse(heard("OnSuccess", PushType.AD));
    }
}
