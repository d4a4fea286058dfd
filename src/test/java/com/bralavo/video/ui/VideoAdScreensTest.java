package com.bralavo.video.ui;

import static com.games.gp.sdks.ad.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralavo.core.activity.InnerBrowserActivity;
import com.bralavo.core.api.AdError;
import com.bralavo.video.api.VideoAd;
import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoAdResult;
import com.bralavo.video.core.VideoAdTracker;
import com.bralavo.video.manager.VideoResourceManager;
import com.bralavo.video.ui.view.VideoAdDialogView;
import com.games.gp.sdks.ad.AdTestSupport;
import com.games.gp.server.GmgApi;
import com.mpcore.shortcut.ShortcutHandler;
import com.welvodor.dreammarket.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The bralavo video screens as its SDK opens them: the game's activity loads a unit's ad with
 * VideoAd and plays it; the screen plays it through, shows its end card or ad card, and the
 * listener hears the close.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdScreensTest {
    private static final String HOST = "http://cdn.bralavo.example/";
    private final Heard heard = new Heard();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        VideoAdTracker.reports.clear();
        ShortcutHandler.completed.clear();
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        GmgApi.putImage("bralavo/icon.png", png.toByteArray());
        GmgApi.putImage("bralavo/banner.png", png.toByteArray());
        GmgApi.putImage("bralavo/v.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What the ad server sends for a unit. */
    private static JSONObject ad(String id, String title, int seconds, int rating, boolean dialog, boolean closeable)
            throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("body", title + " is fun").put("cta", "Install")
                .put("rating", rating).put("package_name", "com.example." + id).put("icon_url", HOST + "bralavo/icon.png")
                .put("image_url", HOST + "bralavo/banner.png").put("video_url", HOST + "bralavo/v.mp4")
                .put("video_size", "1280x720").put("video_length", seconds).put("click_url", "https://example.com/" + id)
                .put("dialog", dialog).put("closeable", closeable);
    }

    /** Loads the unit's ad, plays it and opens the screen the SDK starts. */
    private <T extends Activity> T play(String unitId, Class<T> screen) throws Exception {
        VideoAd videoAd = new VideoAd(game, unitId);
        videoAd.setListener(heard);
        videoAd.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(videoAd.isVideoAdReady());
        videoAd.playVideoAd();
        assertFalse(videoAd.isVideoAdReady());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void waitHeard(final String event) throws Exception {
        waitFor(event, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.events.contains(event);
            }
        });
    }

    private static void waitReport(final String report) throws Exception {
        waitFor(report, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VideoAdTracker.reports.contains(report);
            }
        });
    }

    private static void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static <V extends View> V find(View v, Class<V> type, String text) {
        if (type.isInstance(v) && (text == null || v instanceof TextView && text.contentEquals(((TextView) v).getText()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int litStars(ViewGroup rating) {
        int lit = 0;
        for (int i = 0; i < rating.getChildCount(); i++) {
            GradientDrawable star = (GradientDrawable) ((ImageView) rating.getChildAt(i)).getDrawable();
            lit += star.getColor().getDefaultColor() == 0xFFFFC107 ? 1 : 0;
        }
        return lit;
    }

    @Test
    public void fullScreenVideoPlaysToItsEndCardAndClosesPlayed() throws Exception {
        VideoAd.putAd("unit-full", ad("ad1", "Castle Run", 10, 4, false, false));
        VideoADActivity screen = play("unit-full", VideoADActivity.class);
        waitHeard("start");
        waitReport("show unit-full ad1");
        View root = screen.findViewById(R.id.bralavo_video_layout);
        assertEquals(View.VISIBLE, find(root, TextView.class, "Castle Run").getVisibility()); // the CTA bar
        playFor(5);
        ProgressBar progress = screen.findViewById(R.id.bralavo_video_progressBar);
        assertEquals(10000, progress.getMax());
        assertTrue(progress.getProgress() > 4000 && progress.getProgress() <= 5000);
        assertFalse(heard.events.contains("complete"));
        playFor(6);
        assertTrue(heard.events.contains("complete"));
        assertTrue(VideoAdTracker.reports.contains("played unit-full ad1"));
        assertTrue(VideoAdTracker.reports.contains("s2s unit-full ad1"));
        assertTrue(heard.events.contains("s2s true"));

        ViewGroup endCard = find(root, com.bralavo.video.ui.view.VideoAdView.class, null);
        assertNotNull(find(endCard, TextView.class, "Castle Run"));
        assertNotNull(find(endCard, TextView.class, "Castle Run is fun"));
        assertEquals(4, litStars(find(endCard, com.bralavo.imageloader.ui.AppRatingView.class, null)));
        find(endCard, TextView.class, "\u2715").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoAdResult.PLAYSTATUS.PLAYED, heard.result.playStatus);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dialogVideoPlaysToItsCardAndClosesPlayed() throws Exception {
        VideoAd.putAd("unit-dialog", ad("ad2", "Farm Days", 4, 3, true, false));
        VideoADDialogActivity screen = play("unit-dialog", VideoADDialogActivity.class);
        waitHeard("start");
        assertEquals("Farm Days", ((TextView) screen.findViewById(R.id.bralavo_video_app_name)).getText().toString());
        assertEquals(3, litStars((ViewGroup) screen.findViewById(R.id.bralavo_video_app_rating)));
        View close = screen.findViewById(R.id.bralavo_video_icon_close);
        assertEquals(View.GONE, close.getVisibility()); // not closeable while playing
        playFor(5);
        assertTrue(heard.events.contains("complete"));
        assertTrue(VideoAdTracker.reports.contains("midpoint unit-dialog ad2"));
        assertTrue(VideoAdTracker.reports.contains("s2s unit-dialog ad2"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bralavo_video_app_banner).getVisibility());

        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoAdResult.PLAYSTATUS.PLAYED, heard.result.playStatus);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void turningTheDialogKeepsTheVideoPlaying() throws Exception {
        VideoAd.putAd("unit-turn", ad("ad7", "Turn Up", 4, 3, true, false));
        VideoADDialogActivity screen = play("unit-turn", VideoADDialogActivity.class);
        waitHeard("start");
        playFor(2);
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
        assertTrue(((ProgressBar) screen.findViewById(R.id.bralavo_video_progressBar)).getProgress() >= 1800);
        playFor(3);
        assertTrue(heard.events.contains("complete"));
        assertEquals(1, Collections.frequency(heard.events, "start"));
    }

    @Test
    public void adCardWithoutABannerTakesClicksOnThePlayerArea() throws Exception {
        VideoAd.putAd("unit-nobanner", ad("ad8", "Tiny Card", 4, 3, true, false));
        VideoADDialogActivity screen = play("unit-nobanner", VideoADDialogActivity.class);
        View card = LayoutInflater.from(screen).inflate(R.layout.bralavo_video_dialog, null);
        ViewGroup playerArea = card.findViewById(R.id.bralavo_video_layout);
        playerArea.removeView(card.findViewById(R.id.bralavo_video_app_banner));
        VideoAdDialogView view = new VideoAdDialogView(screen);
        view.initView(card);
        assertTrue(view.initData(VideoResourceManager.getInstance(screen).getAdInfo(), "unit-nobanner", null, 600, 300, screen));
        playerArea.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.events.contains("clicked"));
    }

    @Test
    public void closedEarlyIsNotPlayed() throws Exception {
        VideoAd.putAd("unit-closeable", ad("ad3", "Quick Quiz", 10, 5, false, true));
        VideoADActivity screen = play("unit-closeable", VideoADActivity.class);
        waitHeard("start");
        playFor(3);
        screen.findViewById(R.id.bralavo_video_adclose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoAdResult.PLAYSTATUS.PLAYING, heard.result.playStatus);
        assertTrue(screen.isFinishing());
        assertFalse(heard.events.contains("complete"));
        assertFalse(VideoAdTracker.reports.contains("played unit-closeable ad3"));
    }

    @Test
    public void clickOpensTheLandingPage() throws Exception {
        VideoAd.putAd("unit-click", ad("ad4", "Sky Trip", 10, 4, false, false));
        VideoADActivity screen = play("unit-click", VideoADActivity.class);
        waitHeard("start");
        screen.findViewById(R.id.bralavo_video_layout).performClick();
        assertTrue(heard.events.contains("clicked"));
        assertTrue(VideoAdTracker.reports.contains("click unit-click ad4"));

        Intent intent = shadowOf(screen).getNextStartedActivity();
        InnerBrowserActivity page = Robolectric.buildActivity(InnerBrowserActivity.class, intent).setup().get();
        WebView browser = (WebView) shadowOf(page).getContentView();
        assertEquals("https://example.com/ad4", shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void fullViewClickOnTheCardCompletesTheShortcutOffer() throws Exception {
        VideoAd.putAd("unit-offer", ad("ad5", "Gem Hunt", 10, 4, true, false).put("offer_id", "offer-9")
                .put("full_view_click", 1));
        VideoADDialogActivity screen = play("unit-offer", VideoADDialogActivity.class);
        waitHeard("start");
        screen.findViewById(R.id.bralavo_video_content_view).performClick(); // the card: a full-view click
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("shortcut", intent.getStringExtra("intent_flag"));
        InnerBrowserActivity page = Robolectric.buildActivity(InnerBrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShortcutHandler.completed.contains("offer-9"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void missingVideoReportsThePlayError() throws Exception {
        VideoAd.putAd("unit-novideo", ad("ad6", "Lost", 10, 4, false, false).put("video_url", HOST + "bralavo/gone.mp4"));
        play("unit-novideo", VideoADActivity.class);
        waitHeard("error");
        assertEquals("video not found: " + HOST + "bralavo/gone.mp4", heard.error.getMessage());
        assertFalse(heard.events.contains("start"));
    }

    static class Heard implements VideoAdListener {
        final List<String> events = new ArrayList<String>();
        VideoAdResult result;
        AdError error;

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdError(AdError adError) {
            error = adError;
            events.add("error");
        }

        @Override
        public void onAdVideoStart() {
            events.add("start");
        }

        @Override
        public void onAdVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onAdClose(VideoAdResult adResult) {
            result = adResult;
            events.add("close");
        }

        @Override
        public void onVideoResume() {
            events.add("resume");
        }

        @Override
        public void onVideoPause() {
            events.add("pause");
        }

        @Override
        public void onADS2SCallback(boolean result) {
            events.add("s2s " + result);
        }
    }
}
