/*
 * Calls each NearByAPI job the way the game does, after a fresh login, and reads the answer sent
 * back under the callback name it was given. Answers are checked against the server's NearbyApi
 * state, and that state is also edited directly to set up invites and shakes. Distances are
 * checked against worked great-circle values with a tolerance in metres. The nearby and friend
 * lists need the device fix that showNearByPlayer records, so the friend list is only asked for
 * after a nearby call.
 */
package com.obtalor.nearby.api;

import static com.games.gp.sdks.account.AccountTestSupport.awaitMessage;
import static com.obtalor.nearby.NearbyTestSupport.deviceAt;
import static com.obtalor.nearby.NearbyTestSupport.idle;
import static com.obtalor.nearby.NearbyTestSupport.myUid;
import static com.obtalor.nearby.NearbyTestSupport.otherPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.games.gp.server.GameServer;
import com.games.gp.server.NearbyApi;
import com.obtalor.nearby.NearbyTestSupport;
import com.welvodor.dreammarket.MainActivity;
import com.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** NearByAPI's jobs, called as the Unity game calls them after RALVATIX.initAPI has logged in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearByAPITest {
    private MainActivity activity;

    /**
     * Every test starts from a fresh login, with the nearby statics reset by NearbyTestSupport.
     */
    @Before
    public void setUp() throws Exception {
        activity = NearbyTestSupport.startLoggedIn();
    }

    /** The "distance" of each player in a list answer, by uid. */
    private static Map<Integer, Double> distances(String answer) throws Exception {
        // A player with no "distance" key maps to NaN, because optDouble gives NaN for a missing
        // key, and any numeric assertion on it then fails.
        JSONArray data = new JSONObject(answer).getJSONArray("data");
        Map<Integer, Double> d = new HashMap<Integer, Double>();
        for (int i = 0; i < data.length(); i++) {
            d.put(data.getJSONObject(i).getInt("uid"), data.getJSONObject(i).optDouble("distance"));
        }
        return d;
    }

    @Test
    public void nearbyPlayersComeWithTheirDistanceFromTheDevicesFix() throws Exception {
        // Moving 0.009° north of the device at latitude 31.2304 is about 1000 m. Moving 0.05° east
        // there is 0.05 × 111.32 km × cos 31.23°, about 4759 m.
        int north = otherPlayer(20001, "North", 31.2394, 121.4737, true);
        int east = otherPlayer(20002, "East", 31.2304, 121.5237, true);
        // Nowhere is never located, so the list holds three entries: this player, North and East.
        otherPlayer(20003, "Nowhere", 0, 0, false);
        // Both permissions are granted before the fix, because hasLocationPermission must be true
        // for the device's location to be read.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        deviceAt(activity, 31.2304, 121.4737);
        assertTrue(NearByAPI.hasLocationPermission());
        assertTrue(NearByAPI.gpsStatus());

        // Page "0" with a page size of "10" covers everyone located.
        NearByAPI.showNearByPlayer("0", "10", "OnNear");
        idle();
        Map<Integer, Double> d = distances(awaitMessage("OnNear"));
        assertEquals(3, d.size());
        // This player appears in the list at distance 0 from its own fix.
        assertEquals(0, d.get(myUid()), 1);
        assertEquals(1002, d.get(north), 5);
        assertEquals(4759, d.get(east), 10);
        // The nearby call also uploaded this player's latitude and the game info given to initAPI.
        NearbyApi.Player me = NearbyApi.players.get(myUid());
        assertEquals(31.2304, me.la, 1e-9);
        assertEquals("{\"level\":3}", me.gameinfo);

        // the next page reuses the fix
        NearByAPI.showNearByPlayer("1", "1", "OnPage");
        idle();
        // With a page size of 1, page 1 is the second-nearest entry. After this player at 0 m
        // comes North at about 1002 m, which shows the order is nearest first and the call reuses
        // the stored fix.
        assertEquals(Arrays.asList(north), Arrays.asList(distances(awaitMessage("OnPage")).keySet().toArray()));

        otherPlayer(20004, "Shaker", 31.3, 121.5, true);
        // Setting shakeTime to now is what puts player 20004 on the shake list.
        NearbyApi.players.get(20004).shakeTime = System.currentTimeMillis();
        NearByAPI.getShakePlayerList("OnShake");
        assertEquals(20004, new JSONObject(awaitMessage("OnShake")).getJSONArray("data").getJSONObject(0).getInt("uid"));
    }

    @Test
    public void westernAndSouthernFixesCount() throws Exception {
        // The player is 0.01° of latitude south of the device, about 1113 m away. Negative
        // latitude and longitude must give the same distance as positive ones.
        int near = otherPlayer(20001, "Near", -34.6137, -58.3816, true);
        deviceAt(activity, -34.6037, -58.3816);
        NearByAPI.showNearByPlayer("0", "10", "OnNear");
        idle();
        assertEquals(1113, distances(awaitMessage("OnNear")).get(near), 5);
    }

    @Test
    public void friendsAreAddedFoundListedAndDropped() throws Exception {
        int friend = otherPlayer(20001, "Friend", 31.2394, 121.4737, true);
        // The other player's friend set gains this player's uid.
        NearByAPI.addFriend(String.valueOf(friend), "OnAdd");
        assertEquals(1, new JSONObject(awaitMessage("OnAdd")).getInt("status"));
        assertTrue(NearbyApi.friends.get(friend).contains(myUid()));

        NearByAPI.findFriend(String.valueOf(friend), "OnFind");
        JSONObject found = new JSONObject(awaitMessage("OnFind")).getJSONObject("data");
        assertEquals("Friend", found.getString("nickname"));
        assertEquals(1, found.getInt("is_friend"));

        // the friend list gives distances once the device has a fix
        deviceAt(activity, 31.2304, 121.4737);
        // The device fix is only recorded by a nearby call, and the friend list needs that fix to
        // give distances.
        NearByAPI.showNearByPlayer("0", "10", "OnNear");
        idle();
        awaitMessage("OnNear");
        NearByAPI.showFriendPlayer("OnFriends");
        assertEquals(1002, distances(awaitMessage("OnFriends")).get(friend), 5);

        NearByAPI.dropFriend(String.valueOf(friend), "OnDrop");
        assertEquals(1, new JSONObject(awaitMessage("OnDrop")).getInt("status"));
        // Dropping removes the friend from this player's own set.
        assertFalse(NearbyApi.friends.get(myUid()).contains(friend));
    }

    /**
     * Without a nearby call no fix has been recorded, so the friend list answers an empty string.
     */
    @Test
    public void friendListWithoutAFixAnswersEmpty() throws Exception {
        NearByAPI.showFriendPlayer("OnFriends");
        assertEquals("", awaitMessage("OnFriends"));
    }

    @Test
    public void profileKeyValueAndAvatarReachTheServer() throws Exception {
        NearByAPI.updateUserKeyValue("title", "Captain", "OnKey");
        // The answer echoes the whole key-value map stored on the server.
        assertEquals("Captain", new JSONObject(awaitMessage("OnKey")).getJSONObject("data").getJSONObject("keyvalue").getString("title"));

        File png = new File(activity.getCacheDir(), "me.png");
        byte[] bytes = new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, '\r', '\n', 7 };
        FileOutputStream out = new FileOutputStream(png);
        out.write(bytes);
        out.close();
        NearByAPI.updateAvatar(png.getPath(), "OnAvatar");
        String url = new JSONObject(awaitMessage("OnAvatar")).getJSONObject("data").getString("url");
        // The avatar's URL is built from the uploader's uid, and the server stores the uploaded
        // bytes unchanged.
        assertEquals("http://images.example/avatar/" + myUid() + ".png", url);
        assertTrue(Arrays.equals(bytes, NearbyApi.avatars.get(myUid())));

        // a missing file sends "" without an upload
        NearByAPI.updateAvatar(new File(activity.getCacheDir(), "none.png").getPath(), "OnMissing");
        // A path to a missing file answers an empty string and stores nothing.
        assertEquals("", awaitMessage("OnMissing"));
    }

    @Test
    public void invitesAreSetAndCounted() throws Exception {
        // The inviter only needs an account, not a position.
        int inviter = otherPlayer(20001, "Inviter", 0, 0, false);
        NearByAPI.setInviteFriendUid(String.valueOf(inviter), "OnInvite");
        assertEquals(1, new JSONObject(awaitMessage("OnInvite")).getInt("status"));
        // Holding the GameServer lock keeps the server from changing invitedBy while it is read
        // and edited. Calling otherPlayer inside the lock works because Java monitors are
        // reentrant.
        synchronized (GameServer.class) {
            assertEquals(Integer.valueOf(inviter), NearbyApi.invitedBy.get(myUid()));
            // another player entered this player's uid on their device
            NearbyApi.invitedBy.put(otherPlayer(20002, "Invited", 0, 0, false), myUid());
        }
        NearByAPI.getInviteFriendAmount("OnAmount");
        // The amount counts players whose invitedBy entry is this player. Only player 20002 was
        // added, and this player's own entry points to the inviter, so the total is 1.
        assertEquals(1, new JSONObject(awaitMessage("OnAmount")).getJSONObject("data").getInt("amount"));
    }

    private static Bitmap png(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void qrCodeOfAUidDecodesBackWithAndWithoutLogo() throws Exception {
        NearByAPI.getQrCodeFilePath("10001", false, "OnQr");
        String plain = awaitMessage("OnQr");
        NearByAPI.getQrCodeFilePath("10001", true, "OnQrLogo");
        String logo = awaitMessage("OnQrLogo");
        // The plain and logo versions go to different files, so the second call does not overwrite
        // the first.
        assertTrue(plain.endsWith(".png") && !plain.equals(logo));
        assertEquals("10001", CaptureActivity.decode(png(plain)));
        Bitmap withLogo = png(logo);
        assertEquals("10001", CaptureActivity.decode(withLogo));
        // the icon covers the middle
        assertTrue(withLogo.getPixel(200, 200) != png(plain).getPixel(200, 200)
                || withLogo.getPixel(190, 190) != png(plain).getPixel(190, 190));
    }

    @Test
    public void scannedQrTextReachesTheGameAndTheScannerCloses() throws Exception {
        NearByAPI.openQrCodePage("OnScan");
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        // The scanner is built from the very intent that openQrCodePage started, so it carries
        // that call's callback.
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, started).setup();
        NearByAPI.getQrCodeFilePath("20002", true, "OnQr");
        // After the scanner is shown the QR code for uid 20002, the game must receive that text on
        // OnScan and the scanner must be finishing.
        CaptureActivity.see(png(awaitMessage("OnQr")));
        assertEquals("20002", awaitMessage("OnScan"));
        assertTrue(scanner.get().isFinishing());
    }
}
