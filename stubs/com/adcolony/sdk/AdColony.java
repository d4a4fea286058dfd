/*
 * Stand-in for AdColony's AdColony (the AdColony SDK and its service are not rebuilt here).
 * configure() with an app id and zone ids sets the zones up; requestInterstitial() fills an ad for
 * a configured zone on the main looper. Which zones are rewarded is set on the AdColony dashboard,
 * not in the game's code: tests and the start example set it up with addRewardedZone().
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    /** Tests only: while set, every request answers not filled. */
    public static boolean noFill = false;

    private static final Set<String> rewardedZones = new HashSet<String>();
    private static final Set<String> zones = new HashSet<String>();
    static AdColonyRewardListener rewardListener;

    /** Tests only: a fresh process and dashboard (no zones, no rewarded zones, noFill off). */
    public static synchronized void reset() {
        noFill = false;
        rewardedZones.clear();
        zones.clear();
        rewardListener = null;
    }

    /** Sets a zone up as rewarded on the dashboard. */
    public static synchronized void addRewardedZone(String zoneId) {
        rewardedZones.add(zoneId);
    }

    static synchronized boolean isRewardedZone(String zoneId) {
        return rewardedZones.contains(zoneId);
    }

    public static synchronized boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || TextUtils.isEmpty(appId) || zoneIds == null || zoneIds.length == 0) return false;
        // The options are ignored here, while AdColony applies them when it configures.
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (listener == null) return false;
        final boolean configured;
        synchronized (AdColony.class) {
            configured = zones.contains(zoneId);
        }
        post(new Runnable() {
            public void run() {
                if (!configured || noFill) {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                } else {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                }
            }
        });
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
