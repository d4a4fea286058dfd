package com.welvodor.dreammarket;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): Android (Robolectric) launches MainActivity, then this plays the
 * Unity game's part, calling the Java side by name as the game does. Every message that comes back
 * to the game is printed by the UnityPlayer stand-in. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "9774d56d682e549c");
        System.out.println("== MainActivity started; the game calls:");
        activity.getChannelId("OnGetChannelId");
        activity.getUUID("OnGetUUID");
    }
}
