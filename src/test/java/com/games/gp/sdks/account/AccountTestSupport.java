package com.games.gp.sdks.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.data.ActivityData;
import com.games.gp.server.AccountApi;
import com.games.gp.server.GameServer;
import com.unity3d.player.UnityPlayer;
import com.welvodor.dreammarket.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Starts the game against a fresh server stand-in, with the account code's static state as on a
 * first start.
 */
public class AccountTestSupport {

    /** The game's side of initAPI: what it hands the SDK when asked. */
    public static final SDKGetterInf GAME = new SDKGetterInf() {
        // GAME's answers are fixed, so tests can look for them on the server or in page URLs.
        public String getUserData() {
            return "{\"coins\":5}";
        }

        public ActivityData GetActivityNeedData() {
            return new ActivityData();
        }

        public String GetActivityNeedDataJson() {
            // This JSON is the data an activity page opens with. RALVATIXTest checks it
            // URL-encoded.
            return "{\"stage\":3}";
        }
    };

    public static MainActivity start() throws Exception {
        // Starting and then resetting gives every test a running server with no users, logs or
        // settings from an earlier test.
        GameServer.start();
        GameServer.reset();
        UnityPlayer.messages.clear();
        // Static fields keep their values from test to test, so each one the account code reads is
        // set back here before the activity is built.
        Global.curAccount = null;
        Global.regTime = 0;
        Global.curTime = 0;
        Global.loginType = 0;
        Global.isShowFullPage = false;
        Constants.arrLogInit = null;
        setStatic(UserBiz.class, "Instance", null);
        setStatic(AllParamBiz.class, "instance", null);
        setStatic(GameAdBiz.class, "instance", null);
        setStatic(Utils.class, "mUUID", "");
        setStatic(LogCache.class, "cache", new HashMap<Integer, ArrayList<org.json.JSONObject>>());
        setStatic(LogCache.class, "lastFlushTime", -1L);
        // Records then go to the app's external files dir, which Robolectric makes per test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The device id is set after setup. Game info reads it later as "device".
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "9774d56d682e549c");
        return activity;
    }

    /** The game starts again: a new process keeps only the records. */
    public static MainActivity restart() {
        // The server and the stored records stay as they are. Only in-memory state and Unity's
        // messages are cleared.
        Global.curAccount = null;
        UnityPlayer.messages.clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** initAPI as the game calls it, waiting until the login has come back. */
    public static void logIn(MainActivity activity) throws Exception {
        RALVATIX.initAPI(activity, false, GAME, "Game");
        // onMailCountChanged comes only after the login has answered.
        awaitMessage("onMailCountChanged");
    }

    /** The one user the server stand-in holds. */
    public static AccountApi.Account serverUser() {
        synchronized (GameServer.class) {
            // Throws NoSuchElementException when the server holds no user.
            return AccountApi.users.values().iterator().next();
        }
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Puts an app with this package name on the device. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Polls until the condition holds (worker threads and the server run for real). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds, polling every 20 ms. An exception thrown by the condition
        // ends the wait.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The first message Unity got on this method, waiting for it. */
    public static String awaitMessage(final String method) throws Exception {
        return awaitMessage(m -> method.equals(m[1]));
    }

    /** The first message {object, method, message} Unity got that matches, waiting for it. */
    public static String awaitMessage(final Predicate<String[]> match) throws Exception {
        // A one-slot array, since the lambda cannot assign a local.
        final String[][] found = new String[1][];
        await(() -> {
            // Unity's message list is filled from worker threads, so it is read under its own
            // lock. The earliest match wins: a method heard twice returns the first message.
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (match.test(m)) {
                        found[0] = m;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0][2];
    }

    /** The first view under v that matches. */
    public static View find(View v, Predicate<View> match) {
        // Depth-first, parent before children, so the first match in layout order is returned.
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static WebView webView(Dialog dialog) {
        // Returns null when the dialog holds no WebView.
        return (WebView) find(dialog.getWindow().getDecorView(), v -> v instanceof WebView);
    }

    public static String loadedUrl(Dialog dialog) {
        return shadowOf(webView(dialog)).getLastLoadedUrl();
    }
}
