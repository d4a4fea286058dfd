/*
 * Prepares the nearby feature's tests. startLoggedIn puts the feature's statics back to a
 * fresh-process state, starts the game, waits for RALVATIX to log in, and only then calls
 * NearByAPI.initAPI. deviceAt, otherPlayer, myUid and idle then set up, around each test, the
 * device's location fix, the other players on the server and the main looper's queued work.
 * otherPlayer changes the server's maps while holding the GameServer class lock.
 */
package com.obtalor.nearby;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.games.gp.sdks.account.AccountTestSupport;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.server.AccountApi;
import com.games.gp.server.GameServer;
import com.games.gp.server.NearbyApi;
import com.obtalor.nearby.api.NearByAPI;
import com.obtalor.nearby.biz.NearByPlayerBiz;
import com.obtalor.nearby.net.NearByPlayerNet;
import com.obtalor.nearby.util.LocationUtil;
import com.obtalor.nearby.util.LogUtil;
import com.welvodor.dreammarket.MainActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The game started and logged in (RALVATIX.initAPI), NearByAPI initialised as the game does, and
 * the nearby part's statics as in a fresh process.
 */
public class NearbyTestSupport {

    /**
     * Returns the game activity after both login and NearByAPI initialisation have finished. The
     * "{\"level\":3}" passed to initAPI is the game info that NearByAPITest later finds stored for
     * this player on the server.
     */
    public static MainActivity startLoggedIn() throws Exception {
        // The four singletons keep their instance in a private static field named "instance".
        // Setting it to null by reflection stops a singleton built by an earlier test in the same
        // JVM from being reused with an old activity or old state.
        for (Class<?> c : new Class<?>[] { NearByPlayerNet.class, NearByPlayerBiz.class, LocationUtil.class, LogUtil.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        MapConstants.selfParams = null;
        MapConstants.curPlayer = null;
        // A new ten-slot array rather than a cleared one, so no parameter from an earlier test is
        // still set.
        MapConstants.allParams = new String[10];
        MainActivity activity = AccountTestSupport.start();
        RALVATIX.initAPI(activity, false, null, "Game");
        // Polls until the token is non-empty, so NearByAPI is initialised only after login has
        // finished.
        AccountTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return !RALVATIX.getToken().isEmpty();
            }
        });
        NearByAPI.initAPI(activity, 907, 1000001, "{\"level\":3}", "");
        return activity;
    }

    /** What the device's location service reports from now on. */
    public static void deviceAt(Context context, double latitude, double longitude) {
        // Turning the GPS provider on is what lets NearByAPI.gpsStatus report true. The fix is
        // stamped with the current time, so it counts as fresh when it is read.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** Another logged-in player on the server (at this position when located). */
    public static int otherPlayer(int uid, String nickname, double la, double lo, boolean located) {
        // The server's account and nearby maps are changed under the GameServer class lock.
        // NearByAPITest takes the same lock when it reads or edits NearbyApi.invitedBy.
        synchronized (GameServer.class) {
            AccountApi.Account a = new AccountApi.Account();
            a.uid = uid;
            // The username and token are built from the uid, so uid 20001 becomes "gp20001" with
            // token "token20001".
            a.username = "gp" + uid;
            a.nickname = nickname;
            a.token = "token" + uid;
            AccountApi.users.put(a.username, a);
            // An unlocated player gets an account but no position, so nearby lists leave that
            // player out.
            if (located) {
                NearbyApi.locate(uid, la, lo);
            }
        }
        return uid;
    }

    public static int myUid() {
        // RALVATIX holds the uid as a string. This throws NumberFormatException if login has not
        // yet stored a numeric uid.
        return Integer.parseInt(RALVATIX.getUid());
    }

    public static void idle() {
        // Runs every task queued on the main looper. Tests call it after showNearByPlayer so that
        // work posted to the main thread has run before they wait for the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
