/*
 * Stand-in for Facebook Audience Network's AdSettings (the Audience Network SDK is not rebuilt
 * here): the test devices. Like the real SDK it keeps this device's id hash in its preferences
 * "FBAdPrefs" under "deviceIdHash"; the device is in test mode when that hash is a test device.
 * It also holds the stand-in's own switch and main-looper helper.
 */
package com.facebook.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AdSettings {
    /** Tests only: while set, every ad load fails with AdError.NO_FILL. */
    public static boolean noFill = false;

    private static final Set<String> testDevices = new HashSet<String>();

    public static boolean isTestMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
        String hash = prefs.getString("deviceIdHash", null);
        if (hash == null) {
            hash = UUID.randomUUID().toString();
            prefs.edit().putString("deviceIdHash", hash).apply();
        }
        return testDevices.contains(hash);
    }

    public static void addTestDevices(Collection<String> deviceIdHashes) {
        testDevices.addAll(deviceIdHashes);
    }

    public static void clearTestDevices() {
        testDevices.clear();
    }

    /** null when a load for this placement fills, else the error it fails with. */
    static AdError loadError(String placementId) {
        if (TextUtils.isEmpty(placementId)) return AdError.INVALID_PLACEMENT;
        return noFill ? AdError.NO_FILL : null;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
