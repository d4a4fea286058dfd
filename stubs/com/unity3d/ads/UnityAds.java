/*
 * Stand-in for Unity Ads' UnityAds (the Unity Ads SDK and its service are not rebuilt here).
 * initialize() with a game id caches an ad for each placement that game has on the Unity Ads
 * dashboard and reports each as ready on the main looper; show(placement) plays a ready one:
 * start, then finish COMPLETED, then the placement is cached again. The dashboard is the service's
 * side, not the game's code: tests and the start example set it up with addPlacement().
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT, SHOW_ERROR }

    /** Tests only: while set, no placement gets an ad (no fill), so none becomes ready. */
    public static boolean noFill = false;

    /** The placements of each game id, as set up on the Unity Ads dashboard. */
    private static final Map<String, List<String>> dashboard = new HashMap<String, List<String>>();
    private static final Set<String> ready = new HashSet<String>();
    private static IUnityAdsListener listener;

    /** Tests only: a fresh process and dashboard (nothing set up, nothing cached, noFill off). */
    public static synchronized void reset() {
        noFill = false;
        dashboard.clear();
        ready.clear();
        listener = null;
    }

    /** Sets up a placement for a game on the dashboard. */
    public static synchronized void addPlacement(String gameId, String placementId) {
        if (!dashboard.containsKey(gameId)) dashboard.put(gameId, new ArrayList<String>());
        if (!dashboard.get(gameId).contains(placementId)) dashboard.get(gameId).add(placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener l) {
        listener = l;
        if (activity == null || TextUtils.isEmpty(gameId)) {
            post(new Runnable() {
                public void run() { listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "no activity or game id"); }
            });
            return;
        }
        List<String> placements;
        synchronized (UnityAds.class) {
            placements = dashboard.containsKey(gameId) ? new ArrayList<String>(dashboard.get(gameId)) : new ArrayList<String>();
        }
        for (String placementId : placements) {
            cache(placementId);
        }
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!ready.remove(placementId)) {
            post(new Runnable() {
                public void run() { listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready"); }
            });
            return;
        }
        // No ad screen opens here, unlike the real SDK; start and finish are posted straight away.
        post(new Runnable() {
            public void run() { listener.onUnityAdsStart(placementId); }
        });
        post(new Runnable() {
            // Always COMPLETED in this stub; the real SDK reports SKIPPED or ERROR when the ad is
            // skipped or fails.
            public void run() { listener.onUnityAdsFinish(placementId, FinishState.COMPLETED); }
        });
        cache(placementId);
    }

    private static void cache(final String placementId) {
        if (noFill) return;
        post(new Runnable() {
            public void run() {
                ready.add(placementId);
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
