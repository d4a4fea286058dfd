package com.games.gp.sdks.ad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.server.AdApi;
import com.games.gp.server.GameServer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.Vungle;
import com.welvodor.dreammarket.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * For the ad tests: a fresh process's ad state (the SDK keeps it in statics, which outlive a
 * Robolectric test), the ad config the server stand-in serves, and waiting for the worker threads
 * and the main looper.
 */
public class AdTestSupport {
    /**
     * The game object's name that every Show call passes; heard only counts UnityPlayer messages
     * whose target equals it.
     */
    public static final String GAME = "Game";

    /**
     * Starts the server stand-in with its defaults and clears the SDK's ad state and the ad
     * networks' SDKs (as in a fresh process, their no-fill switches off).
     */
    public static void reset() throws Exception {
        // The app's records then go to the per-test external files dir, not the host's /data/data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameServer.start();
        GameServer.reset();
        UnityPlayer.messages.clear();
        // Worker threads from a previous test may still be adding events, so the clear takes the
        // same lock as the list.
        synchronized (FirebaseAnalytics.events) {
            FirebaseAnalytics.events.clear();
        }
        // Logging stays on, so channel results reach AdApi.logs, which logged and waitLogged read.
        AdSDKApi.isSendLog = true;
        set(AdSDKApi.class, "mInited", false);
        UnityAds.reset();
        Vungle.reset();
        AppLovinSdk.reset();
        AdColony.reset();
        IronSource.reset();
        // clearMaps empties every static Map of these classes; a static Map field left null would
        // throw NullPointerException here.
        clearMaps(PushPoolManager.class);
        clearMaps(ChannelManager.class);
        clearMaps(Redis.class);
        set(AdController.class, "instance", null);
        set(DataCenter.class, "adSpf", null);
        set(DataCenter.class, "isAdPlaying", false);
        set(DataCenter.class, "isVideoPlaying", false);
        set(PushController.class, "mReloadConfigTimes", 0);
        set(PushController.class, "lastReverseAdTime", 0L);
        set(BaseChannel.class, "mCurrentNativeChannel", null);
        // Runs after the maps are cleared, so each channel manager is rebuilt empty, one per
        // ChannelType.
        for (ChannelType type : ChannelType.values()) {
            renew(type.Manager().getClass());
        }
    }

    /** Puts a new instance into the singleton's static field of its own type, as a fresh process has. */
    public static void renew(Class<?> c) throws Exception {
        // Only static fields whose type is exactly c are replaced, each with its own new instance.
        // c needs a no-argument constructor of any access, or this throws NoSuchMethodException.
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                Constructor<?> ctor = c.getDeclaredConstructor();
                ctor.setAccessible(true);
                f.setAccessible(true);
                f.set(null, ctor.newInstance());
            }
        }
    }

    /** Android starts the game: MainActivity, whose onCreate hands it to AdSDKApi.Init. */
    public static MainActivity launch() {
        // setup() takes the activity through create, start and resume, so Init has run by the time
        // the activity is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** One ad_detail: "channel|prio|dayMax|loopMax|type|appId|unitId|appKey". */
    public static String unit(ChannelType channel, int prio, int dayMax, int loopMax, PushType type, String unitId) {
        // E.g. unit(unity, 1, 10, 5, Video, "unity-video") gives "unity|1|10|5|" + Video.value +
        // "|app-unity|unity-video|key-unity"; the appId is always "app-" plus the channel name.
        return channel.getName() + "|" + prio + "|" + dayMax + "|" + loopMax + "|" + type.value
                + "|app-" + channel.getName() + "|" + unitId + "|key-" + channel.getName();
    }

    /** One data entry: its type, pop_type (1 queue, 0 probability) and ad_details. */
    public static JSONObject entry(PushType type, int popType, String... units) throws Exception {
        JSONObject o = new JSONObject();
        o.put("ad_type", type.value);
        o.put("pop_type", popType);
        o.put("ad_cd", 0);
        JSONArray details = new JSONArray();
        for (String u : units) {
            details.put(u);
        }
        o.put("ad_detail", details);
        return o;
    }

    /** Puts the ad config on the server stand-in. */
    public static void serve(int isEu, JSONArray coverParam, JSONObject... entries) throws Exception {
        JSONObject config = new JSONObject();
        config.put("status", 1);
        config.put("is_eu", isEu);
        // A null coverParam still sends the key, as an empty array.
        config.put("coverParam", coverParam == null ? new JSONArray() : coverParam);
        JSONArray data = new JSONArray();
        for (JSONObject e : entries) {
            data.put(e);
        }
        config.put("data", data);
        AdApi.setAdConfig(config.toString());
    }

    /** Runs the main looper until cond holds (worker threads are real: up to 10 s). */
    public static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        // Wall-clock deadline: fail throws, which ends the loop after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idle() runs only the main-looper tasks due now and leaves the clock alone; the sleep
            // gives the real worker threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle, so tasks posted just as cond turned true run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until units of the type are loaded and ready to show. */
    public static void waitReady(final PushType type) throws Exception {
        waitFor(type + " ready", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PushPoolManager.checkIsPushTypeHasReady(type);
            }
        });
    }

    /** Waits until the type is ready, shows it at the position as the game does, and the game hears OnSuccess. */
    public static void play(PushType type, int position) throws Exception {
        waitReady(type);
        if (type == PushType.AD) {
            AdSDKApi.ShowAd(GAME, position);
        } else {
            AdSDKApi.ShowVideo(GAME, position);
        }
        // Earlier OnSuccess messages for the type also match, so a second play of the same type
        // only proves something once messages are cleared.
        waitHeard("OnSuccess", type);
    }

    /** Whether the ad server got the channel's log with this result for the type. */
    public static boolean logged(ChannelType channel, PushType type, String result) {
        for (Map<String, String> log : AdApi.logs()) {
            // ad_type arrives as a string, so type.value is compared in its string form.
            if (channel.getName().equals(log.get("channel")) && result.equals(log.get("result"))
                    && String.valueOf(type.value).equals(log.get("ad_type"))) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the ad server gets the channel's log with this result for the type. */
    public static void waitLogged(final ChannelType channel, final PushType type, final String result) throws Exception {
        waitFor(channel + " " + type + " " + result, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged(channel, type, result);
            }
        });
    }

    /** Whether the game's object heard method with the ad type as message. */
    public static boolean heard(String method, PushType type) {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // Each message is {game object, method, message}; the message is the ad type's
                // value.
                if (GAME.equals(m[0]) && method.equals(m[1]) && String.valueOf(type.value).equals(m[2])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the game's object hears method for the type. */
    public static void waitHeard(final String method, final PushType type) throws Exception {
        waitFor(method + "(" + type + ")", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard(method, type);
            }
        });
    }

    private static void clearMaps(Class<?> c) throws Exception {
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && Map.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                ((Map<?, ?>) f.get(null)).clear();
            }
        }
    }

    /**
     * getDeclaredField finds only fields declared on c itself; the null receiver means the field
     * must be static.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
