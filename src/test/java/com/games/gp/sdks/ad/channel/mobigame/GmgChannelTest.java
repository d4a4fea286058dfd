/*
 * Runs the gmg promotion channel under Robolectric. setUp resets shared state, serves gmg units
 * for interstitial and video, and uses reflection to clear the promotion MobiGame keeps in private
 * statics. servePromotion puts a generated PNG on the fake image host and a promotion answer on
 * the ad server. After launch and ShowAd, waitPage finds the MobiAdGamePage dialog, and the tests
 * click its close button or picture through the dialog's view tree. tearDown waits for any
 * promotion load still running on its worker thread, so it ends within the test that started it.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import static com.games.gp.sdks.ad.AdTestSupport.GAME;
import static com.games.gp.sdks.ad.AdTestSupport.entry;
import static com.games.gp.sdks.ad.AdTestSupport.heard;
import static com.games.gp.sdks.ad.AdTestSupport.launch;
import static com.games.gp.sdks.ad.AdTestSupport.serve;
import static com.games.gp.sdks.ad.AdTestSupport.unit;
import static com.games.gp.sdks.ad.AdTestSupport.waitFor;
import static com.games.gp.sdks.ad.AdTestSupport.waitHeard;
import static com.games.gp.sdks.ad.AdTestSupport.waitLogged;
import static com.games.gp.sdks.ad.AdTestSupport.waitReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.AdTestSupport;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.server.AdApi;
import com.games.gp.server.GameServer;
import com.games.gp.server.GmgApi;
import com.welvodor.dreammarket.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * gmg, the in-house promotions, as the program reaches it: a server config naming it, the
 * promotion from the ad server, the game's Show opening MobiAdGamePage, and its close or click
 * reported back.
 */
@RunWith(RobolectricTestRunner.class)
public class GmgChannelTest {
    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        serve(0, null,
                entry(PushType.AD, 1, unit(ChannelType.gmg, 1, 10, 5, PushType.AD, "gmg-ad")),
                entry(PushType.Video, 1, unit(ChannelType.gmg, 1, 10, 5, PushType.Video, "gmg-video")));
        // A fresh process: no promotion loaded yet (MobiGame keeps it in statics).
        mobiGame("mAdItem").set(null, null);
        // mAdLoading is the flag tearDown polls, and setting it false starts each test with no
        // load in progress.
        mobiGame("mAdLoading").set(null, false);
    }

    @After
    public void tearDown() throws Exception {
        // The promotion loads on a worker thread; let a pending load end inside this test.
        waitFor("gmg load ended", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Reads the static flag through reflection, and the wait ends once it is false.
                return !mobiGame("mAdLoading").getBoolean(null);
            }
        });
    }

    /**
     * Returns one of MobiGame's private static fields made accessible; callers read and set it
     * with a null target because it is static.
     */
    private static Field mobiGame(String name) throws Exception {
        Field f = MobiGame.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void servePromotion(String value) throws Exception {
        // A blank 64 by 96 RGB image is encoded as real PNG bytes, so the promotion picture
        // downloads and decodes.
        BufferedImage img = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        GmgApi.putImage("gmg/promo.png", png.toByteArray());
        // The answer has status 1 and one promotion: img_url points at the image put above under
        // gmg/promo.png, and value is the package the store link must name.
        AdApi.setAnswer(AdApi.GMG_AD, "{\"status\":1,\"data\":[{\"img_url\":\"http://res.example/gmg/promo.png\",\"value\":\""
                + value + "\"}]}");
    }

    private static MobiAdGamePage waitPage() throws Exception {
        waitFor("promo page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only a showing MobiAdGamePage ends the wait; another dialog, or one already
                // dismissed, keeps it going.
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof MobiAdGamePage && d.isShowing();
            }
        });
        return (MobiAdGamePage) ShadowDialog.getLatestDialog();
    }

    @Test
    public void promotionOpensThePageAndItsCloseReportsBack() throws Exception {
        servePromotion("com.example.game");
        launch();
        waitReady(PushType.AD);
        AdSDKApi.ShowAd(GAME, 1);
        MobiAdGamePage page = waitPage();
        // The page is up but OnSuccess is not heard yet; the show is reported only when the page
        // is closed or clicked.
        assertFalse(heard("OnSuccess", PushType.AD));

        // In the page's layout the content view's first child is the root, whose child 0 is the
        // picture and child 1 the close button.
        ViewGroup content = page.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        root.getChildAt(1).performClick(); // the close button
        waitHeard("OnSuccess", PushType.AD);
        assertFalse(page.isShowing());
    }

    @Test
    public void clickOnThePromotionOpensTheStore() throws Exception {
        servePromotion("com.example.game");
        MainActivity activity = launch();
        waitReady(PushType.AD);
        AdSDKApi.ShowAd(GAME, 1);
        MobiAdGamePage page = waitPage();

        ViewGroup content = page.getWindow().getDecorView().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick(); // the picture
        // The click must start a view intent for the Play Store app, with a market link to the
        // promotion's value, com.example.game.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.game", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
        // A click on the picture also reports OnSuccess to the game.
        waitHeard("OnSuccess", PushType.AD);
    }

    @Test
    public void aPromotionWhosePictureIsGoneAtTheShowFails() throws Exception {
        servePromotion("com.example.game");
        MainActivity activity = launch();
        waitReady(PushType.AD);
        // The cached picture is cleared and the picture host no longer has it; as on a device, a
        // missing picture then decodes to null.
        new File(new ImageDownloader(activity).getAdPicPath("http://res.example/gmg/promo.png")).delete();
        // GameServer.reset means the picture can no longer be fetched again from the host.
        GameServer.reset();
        // With invalid image data disallowed, Robolectric's BitmapFactory returns null for the
        // missing picture, so the show cannot build its page.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        AdSDKApi.ShowAd(GAME, 1);
        waitHeard("OnFail", PushType.AD);
    }

    @Test
    public void withoutPromotionNothingShowsAndTheGameHearsOnFail() throws Exception {
        launch();
        // With no promotion served, gmg's init logs init_fail before either Show is called.
        waitLogged(ChannelType.gmg, PushType.AD, "init_fail");
        AdSDKApi.ShowAd(GAME, 1);
        AdSDKApi.ShowVideo(GAME, 2);
        waitHeard("OnFail", PushType.AD);
        waitHeard("OnFail", PushType.Video);
        // Either no promotion page was ever shown, or the latest one is not showing.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof MobiAdGamePage)
                || !ShadowDialog.getLatestDialog().isShowing());
    }
}
