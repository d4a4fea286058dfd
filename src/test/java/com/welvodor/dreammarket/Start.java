package com.welvodor.dreammarket;

import static com.games.gp.sdks.ad.channel.ChannelType.adcolony;
import static com.games.gp.sdks.ad.channel.ChannelType.admob;
import static com.games.gp.sdks.ad.channel.ChannelType.applovin;
import static com.games.gp.sdks.ad.channel.ChannelType.facebook;
import static com.games.gp.sdks.ad.channel.ChannelType.gmg;
import static com.games.gp.sdks.ad.channel.ChannelType.ironsource;
import static com.games.gp.sdks.ad.channel.ChannelType.mobvista;
import static com.games.gp.sdks.ad.channel.ChannelType.mopub;
import static com.games.gp.sdks.ad.channel.ChannelType.unity;
import static com.games.gp.sdks.ad.channel.ChannelType.vungle;
import static com.games.gp.sdks.account.AccountTestSupport.find;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.adcolony.sdk.AdColony;
import com.bralavo.video.api.VideoAd;
import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoAdResult;
import com.bralavo.video.core.VideoAdTracker;
import com.bralavo.video.ui.VideoADActivity;
import com.bralavo.video.ui.view.VideoAdView;
import com.facebook.FacebookActivity;
import com.games.gp.sdks.ServerDialog;
import com.games.gp.sdks.account.AccountTestSupport;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.SDKGetterInf;
import com.games.gp.sdks.account.rank.RankAPI;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.data.ActivityData;
import com.games.gp.server.AccountApi;
import com.games.gp.server.AdApi;
import com.games.gp.server.GameServer;
import com.games.gp.server.GmgApi;
import com.obtalor.nearby.NearbyTestSupport;
import com.obtalor.nearby.api.NearByAPI;
import com.obtalor.wxsdk.WXTestSupport;
import com.obtalor.wxsdk.api.WXApi;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The program's start (README): Android (Robolectric) launches MainActivity, then this plays the
 * Unity game's part, calling the Java side by name as the game does. Every message that comes back
 * to the game is printed by the UnityPlayer stand-in. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        System.out.println("== game server stand-in at " + GameServer.start());
        // The app's records then go to the per-test external files dir, which is the storage the
        // restart near the end keeps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The ad server's config names all ten channels, each with one unit "<channel>-<type>",
        // in this order of priority; the player is in the EU (is_eu=1). A banner plays once a day.
        AdApi.setAdConfig(new JSONObject().put("status", 1).put("is_eu", 1).put("coverParam", new JSONArray())
                .put("data", new JSONArray()
                        .put(entry(PushType.AD, 10, admob, facebook, vungle, mobvista, applovin, adcolony, ironsource, mopub, gmg))
                        .put(entry(PushType.Video, 10, admob, facebook, unity, vungle, mobvista, applovin, adcolony, ironsource, mopub))
                        .put(entry(PushType.Banner, 1, admob, facebook))
                        .put(entry(PushType.Native, 10, admob, facebook))).toString());
        // The networks' dashboards: Unity Ads knows the game's placement, AdColony's video zone rewards.
        UnityAds.addPlacement("app-unity", "unity-video");
        AdColony.addRewardedZone("adcolony-video");
        // gmg's promotion (a game in the store) and its picture, on the ad server.
        AdApi.setAnswer(AdApi.GMG_AD, "{\"status\":1,\"data\":[{\"img_url\":\"http://res.example/gmg/promo.png\","
                + "\"value\":\"com.example.game\"}]}");
        // This is a blank 64x96 PNG made in memory. The same bytes are served later as the bralavo
        // icon.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB), "png", png);
        GmgApi.putImage("gmg/promo.png", png.toByteArray());
        // The device has the Facebook app (the Facebook ad channel loads only then).
        AccountTestSupport.install("com.facebook.katana");
        // The activity is built only after the ad config, the network dashboards and the installed
        // Facebook app are in place, because the GDPR dialog awaited below comes from that config.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This must come before getUUID below, since Robolectric's settings start without an
        // android_id.
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "9774d56d682e549c");
        System.out.println("== MainActivity started; the game calls:");
        activity.getChannelId("OnGetChannelId");
        activity.getUUID("OnGetUUID");
        // Ads. The config came with is_eu=1: the GDPR dialog asks first, and until the player
        // answers no ad type has any unit, so an interstitial asked for now fails.
        settle(() -> ShadowDialog.getLatestDialog() instanceof ServerDialog);
        Dialog gdpr = ShadowDialog.getLatestDialog();
        View decor = gdpr.getWindow().getDecorView();
        System.out.println("== GDPR dialog shows: " + ((TextView) find(decor, v -> v instanceof TextView)).getText());
        System.out.println("== an interstitial before the answer (no units yet):");
        AdSDKApi.ShowAd("GameAds", 1);
        System.out.println("== the player clicks Agree");
        // The button is found by its label, so changing its text breaks this step.
        find(decor, v -> v instanceof Button && "Agree".equals(((Button) v).getText().toString())).performClick();
        // Each channel initialises its ad types in turn (ChannelManager) and loads its units.
        settle(() -> {
            for (ChannelType channel : ChannelType.values()) {
                for (PushType type : TYPES) {
                    if (configured(channel, type) && !loaded(channel, type)) return false;
                }
            }
            return PushPoolManager.checkHasData(PushType.AD);
        });
        for (ChannelType channel : ChannelType.values()) {
            String loaded = "", missing = "";
            for (PushType type : TYPES) {
                loaded += loaded(channel, type) ? " " + type.name : "";
                missing += configured(channel, type) && !loaded(channel, type) ? " " + type.name : "";
            }
            // Channels with nothing loaded and nothing missing are left out of the output.
            if (!loaded.isEmpty() || !missing.isEmpty()) {
                System.out.println("== " + channel + " initialised and loaded:" + loaded + (missing.isEmpty() ? "" : "; NOT loaded:" + missing));
            }
        }
        // An interstitial and a rewarded video, each from the first channel of its queue.
        AdSDKApi.ShowAd("GameAds", 2);
        // The two successes differ only in payload ("0" here, "1" below), so each wait needs the
        // exact string.
        settle(() -> heard("GameAds", "OnSuccess", "0"));
        AdSDKApi.ShowVideo("GameAds", 3);
        settle(() -> heard("GameAds", "OnSuccess", "1"));
        // Every show in this run uses its own position, 2 to 6, and that is the only way shownOn
        // tells them apart.
        System.out.println("== interstitial played on " + shownOn(PushType.AD, 2) + ", video on " + shownOn(PushType.Video, 3));
        // A banner (top) and a native ad on AdMob, then on Facebook (bottom).
        for (int position = 4; position <= 5; position++) {
            // The banner's daily limit of 1 in the config is why the second pass moves on to
            // Facebook and why the banner at position 6 finds no channel left.
            AdSDKApi.ShowBanner("GameAds", position, position == 4);
            AdSDKApi.ShowNative("GameAds", position, 0, 0, 200, 0xFFFFFFFF);
            // This runs the posted UI work so the banner container has its child. getChildAt(0) is
            // null if nothing was added.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== banner on " + shownOn(PushType.Banner, position) + ": "
                    + BannerManager.getBannerContainer().getChildAt(0).getClass().getName()
                    + "; native ad on " + shownOn(PushType.Native, position) + ", on screen: " + NativeManager.isNativeShown());
        }
        // Today's banners are used up (one a day on each channel): the game hears OnLimit.
        System.out.println("== a third banner today:");
        AdSDKApi.ShowBanner("GameAds", 6, true);
        AdSDKApi.HideBanner();
        AdSDKApi.HideNative();
        shadowOf(Looper.getMainLooper()).idle();
        // Facebook: share the game's store link; the player posts it on the Facebook screen.
        System.out.println("== Facebook share");
        RALVATIX.shareFBWithCallback("SDKLinkUI", false, "");
        // This is null if the share started no activity for a result, and then the next line
        // throws.
        ShadowActivity.IntentForResult fb = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric hands no results between activities. So the Facebook screen is built from
        // the share's intent, and its result is fed back to the game's activity by hand.
        Activity screen = Robolectric.buildActivity(FacebookActivity.class, fb.intent).setup().get();
        shadowOf(activity).receiveResult(fb.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Account: log in (a first start registers), then a gift code, a score, the ranks, the mail and
        // an event page.
        System.out.println("== account: log in, gift code, rank, pvp, archive, mail, event page");
        SDKGetterInf game = new SDKGetterInf() {
            public String getUserData() { return "{\"coins\":120}"; }
            public ActivityData GetActivityNeedData() { return new ActivityData(); }
            public String GetActivityNeedDataJson() { return "{\"stage\":3}"; }
        };
        RALVATIX.initAPI(activity, false, game, "GameAccount");
        // The first onMailCountChanged is taken as the end of login. waitFor returns "" after 10 s
        // rather than failing.
        waitFor("GameAccount", "onMailCountChanged");
        System.out.println("== logged in: uid " + RALVATIX.getUid() + ", " + RALVATIX.getNickName());
        RALVATIX.getCDKeyWithCallback("WELCOME", "GiftBox");
        waitFor("GiftBox", "OnResult");
        RALVATIX.uploadRankScoreT(880, "OnScoreUploaded");
        waitFor("SDKLinkUI", "OnScoreUploaded");
        RALVATIX.getRanksDataT("OnRanks");
        waitFor("SDKLinkUI", "OnRanks");
        // Pvp board and the game's save on the server (account.rank.RankAPI).
        RankAPI.setPvpRankT("arena", 25f, "OnPvpScore");
        waitFor("SDKLinkUI", "OnPvpScore");
        RankAPI.setPvpArchiveT("{\"level\":3}", "OnArchiveSaved");
        waitFor("SDKLinkUI", "OnArchiveSaved");
        RankAPI.getPvpArchiveT("OnArchive");
        waitFor("SDKLinkUI", "OnArchive");
        RALVATIX.getAllMailListT("MailBox");
        String mails = waitFor("MailBox", "OnResult");
        // This throws a JSONException if the wait timed out with "" or if the mail list is empty.
        String mailId = new JSONObject(mails).getJSONArray("data").getJSONObject(0).getString("id");
        RALVATIX.delMails(mailId, "MailBox", "OnMailDeleted");
        waitFor("MailBox", "OnMailDeleted");
        RALVATIX.showH5Page("https://pages.example/event.html", true, "{\"stage\":3}", "EventPage", "OnClosed");
        // This lets the page's dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = ShadowDialog.getLatestDialog();
        System.out.println("== H5 page loads: " + shadowOf((WebView) find(page.getWindow().getDecorView(), v -> v instanceof WebView)).getLastLoadedUrl());
        page.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Nearby: the device is in Shanghai, another player 1 km north; the game asks who is near
        // and adds that player as a friend.
        System.out.println("== nearby players and a friend");
        // The permission and the enabled GPS provider are set before the fix is simulated below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // Without setTime, the fix would carry time 0.
        fix.setTime(System.currentTimeMillis());
        shadowOf(location).simulateLocation(fix);
        // 31.2394 - 31.2304 = 0.009 degrees of latitude, about 1 km at roughly 111 km per degree.
        // The longitude is the same, so the other player is due north.
        NearbyTestSupport.otherPlayer(20001, "Neighbour", 31.2394, 121.4737, true);
        NearByAPI.initAPI(activity, 0, 0, "{\"level\":3}", "");
        NearByAPI.showNearByPlayer("0", "10", "OnNear");
        settle(() -> got("OnNear"));
        NearByAPI.addFriend("20001", "OnAddFriend");
        settle(() -> got("OnAddFriend"));
        // WeChat: the game shares its score; WeChat takes the share and answers the game.
        System.out.println("== WeChat share of the score 1234");
        WXApi.shareWeiXin(activity, 1234, "OnShare");
        WXTestSupport.open(WXTestSupport.started());
        System.out.println("== WeChat got: " + WXTestSupport.awaitShared(1).message.description);
        WXTestSupport.open(WXTestSupport.awaitAnswer());
        settle(() -> got("OnShare"));
        System.out.println("== a bralavo video ad: its ad server holds one ad; the game loads it and plays it");
        GmgApi.putImage("bralavo/icon.png", png.toByteArray());
        GmgApi.putImage("bralavo/castle.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
        VideoAd.putAd("bralavo-video", new JSONObject().put("id", "b1").put("title", "Castle Run").put("body", "Run the castle")
                .put("cta", "Install").put("rating", 4).put("package_name", "com.example.castle")
                .put("icon_url", "http://cdn.bralavo.example/bralavo/icon.png")
                .put("video_url", "http://cdn.bralavo.example/bralavo/castle.mp4").put("video_size", "1280x720")
                .put("video_length", 5).put("click_url", "https://example.com/castle"));
        VideoAd video = new VideoAd(activity, "bralavo-video");
        video.setListener((VideoAdListener) Proxy.newProxyInstance(VideoAdListener.class.getClassLoader(),
                new Class<?>[] { VideoAdListener.class }, (proxy, m, args) -> {
                    // No-argument callbacks print "", a VideoAdResult prints its playStatus, and
                    // any other argument prints as itself.
                    Object arg = args == null ? "" : args[0] instanceof VideoAdResult ? ((VideoAdResult) args[0]).playStatus : args[0];
                    System.out.println("== bralavo listener: " + m.getName() + " " + arg);
                    // Returning null works only while every listener method returns void or an
                    // object. For a primitive return type, the proxied call would throw
                    // NullPointerException.
                    return null;
                }));
        video.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        video.playVideoAd();
        // The player activity is built from the intent that playVideoAd started.
        VideoADActivity player = Robolectric.buildActivity(VideoADActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle(() -> find(player.getWindow().getDecorView(), v -> v instanceof VideoAdView) != null);
        View endCard = find(player.getWindow().getDecorView(), v -> v instanceof VideoAdView);
        // This finds the first TextView in the end card that has any text.
        System.out.println("== end card: " + ((TextView) find(endCard, v -> v instanceof TextView && ((TextView) v).length() > 0)).getText());
        find(endCard, v -> v instanceof TextView && "\u2715".contentEquals(((TextView) v).getText())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== bralavo reports: " + VideoAdTracker.reports);

        // The game restarts: a new process keeps only the login record on storage.
        activity = AccountTestSupport.restart();
        RALVATIX.initAPI(activity, false, game, "GameAccount");
        // waitFor matches the earliest message in the list. If the first login's
        // onMailCountChanged is still there, this returns at once.
        waitFor("GameAccount", "onMailCountChanged");
        // findFirst().get() throws NoSuchElementException when no server user has this uid. Uids
        // are compared as strings.
        System.out.println("== restarted and logged in with the kept record: uid " + RALVATIX.getUid()
                + ", logged in " + AccountApi.users.values().stream().filter(a -> String.valueOf(a.uid).equals(RALVATIX.getUid()))
                .findFirst().get().logins + " times");
    }

    /** Waits (10 s at most) for the message Unity gets on object.method, and returns it. */
    private static String waitFor(String object, String method) throws Exception {
        for (int i = 0; i < 500; i++) {
            // The list is iterated under its own lock. That keeps out
            // ConcurrentModificationException only if writers take the same lock.
            synchronized (UnityPlayer.messages) {
                // This returns the earliest match, not the newest, so an older message on the same
                // object and method wins.
                for (String[] m : UnityPlayer.messages) {
                    if (m[0].equals(object) && m[1].equals(method)) {
                        return m[2];
                    }
                }
            }
            Thread.sleep(20);
        }
        // On timeout this returns "" instead of failing, and callers carry on.
        return "";
    }

    /** Whether SDKLinkUI got a message on method. */
    private static boolean got(String method) {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().anyMatch(m -> m[0].equals("SDKLinkUI") && m[1].equals(method));
        }
    }

    /** Whether Unity's object got method(message). */
    private static boolean heard(String object, String method, String message) {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[0].equals(object) && m[1].equals(method) && m[2].equals(message)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper, its clock moving on, until done holds (20 s at most). */
    private static void settle(Callable<Boolean> done) throws Exception {
        // done is checked before each step, so a condition that already holds costs nothing. Each
        // of up to 1000 steps moves the looper clock 100 ms and sleeps 20 ms: 100 s of looper time
        // and 20 s of wall time.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * This is also the order in which types are printed.
     */
    private static final PushType[] TYPES = {PushType.AD, PushType.Video, PushType.Banner, PushType.Native};

    /** One ad type's entry of the config: a unit of each channel, in priority order 1, 2, ... */
    private static JSONObject entry(PushType type, int dayMax, ChannelType... channels) throws Exception {
        JSONArray units = new JSONArray();
        for (ChannelType channel : channels) {
            String c = channel.getName();
            // channel|prio|dayMax|loopMax|type|appId|unitId|appKey
            units.put(c + "|" + (units.length() + 1) + "|" + dayMax + "|1|" + type.value + "|app-" + c + "|" + c + "-" + type.name + "|key-" + c);
        }
        return new JSONObject().put("ad_type", type.value).put("pop_type", 1).put("ad_cd", 0).put("ad_detail", units);
    }

    /** Whether the config gave the channel units of the type that may still play today. */
    private static boolean configured(ChannelType channel, PushType type) {
        // A null from findUnits counts as not configured.
        List<String> units = PushPoolManager.findUnits(channel, type);
        return units != null && !units.isEmpty();
    }

    /** Whether the channel has a unit of the type loaded and ready to show. */
    private static boolean loaded(ChannelType channel, PushType type) {
        // The Null channel is never asked about.
        return channel != ChannelType.Null && PushPoolManager.checkChannelCanPlay(channel, type);
    }

    /** The channel that showed the type's ad at the position. */
    private static ChannelType shownOn(PushType type, int position) {
        for (ChannelType channel : ChannelType.values()) {
            BaseChannel.Status status = channel.Manager().getStatus(type);
            // This takes the first channel whose status for the type holds an item at this
            // position, or Null when none does.
            if (channel != ChannelType.Null && status.mPushItem != null && status.position == position) {
                return channel;
            }
        }
        return ChannelType.Null;
    }
}
