/*
 * Opens WXEntryActivity directly with a share type and string extras, one opening per share, and
 * checks the message WeChat took after its answer returns. The cases are a web page share, a web
 * page share with an adaptive app icon, pictures fetched from the server by name or by URL, and a
 * local picture file. setUp fixes the app id, the game id and the callback, and the game id
 * decides the server folder that picture names are looked up in.
 */
package com.obtalor.xiongdakuaipao.wxapi;

import static com.games.gp.sdks.account.AccountTestSupport.awaitMessage;
import static com.obtalor.wxsdk.WXTestSupport.awaitAnswer;
import static com.obtalor.wxsdk.WXTestSupport.awaitShared;
import static com.obtalor.wxsdk.WXTestSupport.open;
import static com.obtalor.wxsdk.WXTestSupport.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;

import com.games.gp.server.GmgApi;
import com.obtalor.wxsdk.Global;
import com.obtalor.wxsdk.WXTestSupport;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WeChat;
import com.welvodor.dreammarket.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The SDK's shares (web page, picture by url, local picture), opened with WXEntryActivity's extras. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        game = WXTestSupport.start();
        // The game id 1151 is the server folder that the by-name picture share reads from.
        Global.appId = "WX_APP_ID";
        Global.gameId = "1151";
        Global.callbackName = "OnShare";
    }

    /** Opens WXEntryActivity for one share and returns what WeChat took, after its answer. */
    private SendMessageToWX.Req share(int type, String... extras) throws Exception {
        // Cleared before every opening, as WXTestSupport.start does, so a flag left by an earlier
        // share in the same test does not carry over.
        Global.isShare = false;
        Intent intent = new Intent(game, WXEntryActivity.class).putExtra(WXEntryActivity.SHARE_TYPE, type);
        // The extras come as key and value pairs. An odd count would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The share count is taken before opening, so the wait ends on this opening's share and
        // not on one from earlier in the test.
        int n = WeChat.shared.size() + 1;
        open(intent);
        SendMessageToWX.Req req = awaitShared(n);
        open(awaitAnswer());
        return req;
    }

    @Test
    public void webPageShareSendsTitleContentAndUrl() throws Exception {
        SendMessageToWX.Req req = share(WXEntryActivity.SHARE_SDK_H5_WEP_PAGE_TYPE,
                WXEntryActivity.SHARE_TITLE, "Spring sale", WXEntryActivity.SHARE_CONTENT, "Half price today",
                WXEntryActivity.SHARE_URL, "http://www.example.com/sale");

        // A web page share goes to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Half price today", req.message.description);
        assertEquals("http://www.example.com/sale", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
        assertEquals("1", awaitMessage("OnShare"));
    }

    @Test
    public void adaptiveAppIconStillGivesTheThumbnail() throws Exception {
        // An AdaptiveIconDrawable is not a BitmapDrawable, yet the icon must still produce a
        // non-empty thumbnail.
        shadowOf(game.getPackageManager()).setUnbadgedApplicationIcon(game.getPackageName(),
                new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.RED)));
        SendMessageToWX.Req req = share(WXEntryActivity.SHARE_SDK_AD_WEP_PAGE_TYPE,
                WXEntryActivity.SHARE_CONTENT, "New levels", WXEntryActivity.SHARE_URL, "http://www.example.com/ad");

        assertEquals("New levels", req.message.description);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void pictureSharesFetchThePictureFromTheServer() throws Exception {
        // The picture name "cup.png" is looked up under the game id's folder. The URL share reads
        // its own path, "promo/h5.png".
        GmgApi.putImage("1151/cup.png", png(300, 200));
        GmgApi.putImage("promo/h5.png", png(200, 300));
        SendMessageToWX.Req byName = share(WXEntryActivity.SHARE_IMG_URL_TYPE, WXEntryActivity.SHARE_CONTENT, "cup.png");
        SendMessageToWX.Req byUrl = share(WXEntryActivity.SHARE_SDK_H5_IMG_TYPE,
                WXEntryActivity.SHARE_URL, "http://res.example/promo/h5.png");

        String byNamePath = ((WXImageObject) byName.message.mediaObject).imagePath;
        // The path is passed as the assertion message so a failure shows where the picture went.
        // Both fetched pictures are saved under share/img with their server file names.
        assertTrue(byNamePath, byNamePath.endsWith("/share/img/cup.png") && new File(byNamePath).isFile());
        assertTrue(((WXImageObject) byUrl.message.mediaObject).imagePath.endsWith("/share/img/h5.png"));
        assertTrue(byName.message.thumbData.length > 0);
    }

    @Test
    public void localPictureShareSendsTheFile() throws Exception {
        File pic = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "shot.png");
        FileOutputStream out = new FileOutputStream(pic);
        out.write(png(320, 480));
        out.close();
        SendMessageToWX.Req req = share(WXEntryActivity.SHARE_IMG_LOCAL_TYPE, WXEntryActivity.SHARE_CONTENT, pic.getPath());

        // A local picture is shared from the given path as it is, not copied.
        assertEquals(pic.getPath(), ((WXImageObject) req.message.mediaObject).imagePath);
        assertTrue(req.message.thumbData.length > 0);
        assertEquals("1", awaitMessage("OnShare"));
    }
}
