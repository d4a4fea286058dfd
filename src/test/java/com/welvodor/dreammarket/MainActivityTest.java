/*
 * Drives MainActivity under Robolectric and checks what it reports back to the game, read from the
 * static UnityPlayer.messages list, where each entry holds the receiving object, the method and
 * the payload at indexes 0, 1 and 2. Start-up must register the activity with the Unity player and
 * both SDK holders. getChannelId must send the manifest's CHANNELID or "0", getUUID must repeat
 * one UUID, and TakePhoto must launch WebViewActivity.
 */
package com.welvodor.dreammarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.AdSDKApi;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // The list is static and outlives each test, so it is cleared before the activity is
        // built; lastMessage then sees only this test's messages.
        UnityPlayer.messages.clear();
        // The app's records then go to the per-test external files dir, not the host's /data/data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() runs create, start and resume, so every start-up effect has happened before a
        // test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing was sent, so call it only after a method that
     * sends.
     */
    private String[] lastMessage() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void startHostsTheGameImmersiveAndHandsItselfToTheSdk() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, AdSDKApi.GetContext());
        assertSame(activity, Global.gameContext);
        // The decor view must carry exactly this flag combination, not merely include it.
        assertEquals(6150, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void getChannelIdSendsTheManifestChannelOrZero() throws Exception {
        activity.getChannelId("OnChannel");
        assertEquals("SDKLinkUI", lastMessage()[0]);
        assertEquals("OnChannel", lastMessage()[1]);
        assertEquals("1001", lastMessage()[2]);

        // Removing CHANNELID from the package's live meta-data shows that getChannelId reads it
        // again on each call and falls back to "0".
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.applicationInfo.metaData.remove("CHANNELID");
        activity.getChannelId("OnChannel");
        assertEquals("0", lastMessage()[2]);
    }

    @Test
    public void getUUIDSendsTheSameUuidTwice() {
        // A device always has an android_id; Robolectric's settings start without one.
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "9774d56d682e549c");
        activity.getUUID("OnUUID");
        String first = lastMessage()[2];
        // Throws IllegalArgumentException unless the payload has UUID form, which makes this the
        // format check.
        UUID.fromString(first);
        activity.getUUID("OnUUID");
        assertEquals(first, lastMessage()[2]);
        assertEquals("OnUUID", lastMessage()[1]);
    }

    @Test
    public void takePhotoOpensWebViewActivityWithObjAndType() {
        activity.TakePhoto("Player", "camera");
        // Null when nothing was started, which the next assertion reports.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Player", started.getStringExtra("obj"));
        assertEquals("camera", started.getStringExtra("type"));
    }
}
