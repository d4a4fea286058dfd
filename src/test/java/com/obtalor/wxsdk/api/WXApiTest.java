/*
 * Shares a score through WXApi.shareWeiXin the way Unity calls it, then checks what WeChat took
 * and what reached the game. Each share is a round trip: open the activity the share starts, wait
 * for WeChat to record the message, then open the activity its answer starts. The game hears the
 * result and any reward only after that last step. The server's share config and images are set
 * before sharing, and WeChat's answer code is set before sharing to test a cancel.
 */
package com.obtalor.wxsdk.api;

import static com.games.gp.sdks.account.AccountTestSupport.await;
import static com.games.gp.sdks.account.AccountTestSupport.awaitMessage;
import static com.obtalor.wxsdk.WXTestSupport.awaitAnswer;
import static com.obtalor.wxsdk.WXTestSupport.awaitShared;
import static com.obtalor.wxsdk.WXTestSupport.heard;
import static com.obtalor.wxsdk.WXTestSupport.open;
import static com.obtalor.wxsdk.WXTestSupport.png;
import static com.obtalor.wxsdk.WXTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.server.GmgApi;
import com.games.gp.server.ShareApi;
import com.obtalor.wxsdk.WXTestSupport;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WeChat;
import com.welvodor.dreammarket.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The game's WeChat share as Unity calls it: WXApi.shareWeiXin, WeChat, its answer to the game. */
@RunWith(RobolectricTestRunner.class)
public class WXApiTest {
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        game = WXTestSupport.start();
    }

    /** The game shares a score; WeChat answers into WXEntryActivity through the app's alias. */
    private SendMessageToWX.Req share(int score, int n) throws Exception {
        // The n argument tells the wait which share to take, counted from 1.
        WXApi.shareWeiXin(game, score, "OnShare");
        open(started());
        SendMessageToWX.Req req = awaitShared(n);
        open(awaitAnswer());
        return req;
    }

    /**
     * Waits until the game has heard at least n OnShare answers, so the next share does not start
     * before the last answer arrives.
     */
    private void awaitAnswers(final int n) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return heard("OnShare").size() >= n;
            }
        });
    }

    @Test
    public void gameShareSendsTheScoreToWeChatAndAnswersTheGame() throws Exception {
        // The image path matches the path of the icon URL in the config below, so the share
        // fetches this 64×64 PNG as its thumbnail.
        GmgApi.putImage("0/icon.png", png(64, 64));
        // The "#" in the content is replaced by the score, giving "Beat my score: 1234". The
        // config's share_type of 1 sends the share to a chat session.
        ShareApi.setConfig(new JSONArray("[{\"title\":\"Market\",\"share_type\":1,\"content\":\"Beat my score: #\","
                + "\"icon\":\"http://res.example/0/icon.png\",\"url\":\"http://www.example.com/m\",\"reward\":\"gems:5\"}]"));
        SendMessageToWX.Req req = share(1234, 1);

        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Market", req.message.title);
        assertEquals("Beat my score: 1234", req.message.description);
        assertEquals("http://www.example.com/m", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
        assertEquals("1", awaitMessage("OnShare"));
        // The config's reward string is passed on to giveUserReward unchanged.
        assertEquals(Collections.singletonList("gems:5"), heard("giveUserReward"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullSizeIconIsShrunkToAThumbnail() throws Exception {
        // Random pixels from a fixed seed make a 200×200 PNG that barely compresses. The share
        // must still bring the thumbnail down to 32 KiB or less.
        GmgApi.putImage("0/big.png", WXTestSupport.photo(200, 200));
        ShareApi.setConfig(new JSONArray("[{\"title\":\"Market\",\"share_type\":1,\"content\":\"#\","
                + "\"icon\":\"http://res.example/0/big.png\",\"url\":\"http://www.example.com/m\",\"reward\":\"\"}]"));
        assertTrue(share(7, 1).message.thumbData.length <= 32 * 1024);
    }

    @Test
    public void secondShareTheSameDayGivesNoSecondReward() throws Exception {
        SendMessageToWX.Req first = share(10, 1);
        awaitAnswers(1);
        SendMessageToWX.Req second = share(20, 2);
        awaitAnswers(2);

        assertEquals(SendMessageToWX.Req.WXSceneTimeline, first.scene);
        assertEquals("I made 10 coins in Dream Market!", first.message.description);
        assertEquals("I made 20 coins in Dream Market!", second.message.description);
        assertEquals(Arrays.asList("1", "1"), heard("OnShare"));
        // Both shares answer "1", but the reward is given only once.
        assertEquals(Collections.singletonList("gold:50"), heard("giveUserReward"));
    }

    @Test
    public void cancelledShareAnswersZeroAndGivesNoReward() throws Exception {
        // WeChat answers the next share with the user-cancel code.
        WeChat.setAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        share(1234, 1);

        // A cancelled share answers "0".
        assertEquals("0", awaitMessage("OnShare"));
        assertTrue(heard("giveUserReward").isEmpty());
    }
}
