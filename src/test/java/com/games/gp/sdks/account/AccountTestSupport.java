package com.games.gp.sdks.account;

import android.os.Environment;
import android.provider.Settings;

import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.server.GameServer;
import com.unity3d.player.UnityPlayer;
import com.welvodor.dreammarket.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Starts the game against a fresh server stand-in, with the account code's static state as on a
 * first start.
 */
public class AccountTestSupport {

    public static MainActivity start() throws Exception {
        GameServer.start();
        GameServer.reset();
        UnityPlayer.messages.clear();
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
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "9774d56d682e549c");
        return activity;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Polls until the condition holds (worker threads and the server run for real). */
    public static void await(Callable<Boolean> condition) throws Exception {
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
        final String[][] found = new String[1][];
        await(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (UnityPlayer.messages) {
                    for (String[] m : UnityPlayer.messages) {
                        if (method.equals(m[1])) {
                            found[0] = m;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0][2];
    }
}
