/*
 * Stand-in for Vungle's Vungle (the Vungle SDK is not rebuilt here). init with an app id succeeds
 * on the main looper; loadAd caches an ad for a placement and reports it; playAd plays a cached
 * ad: start, then end (completed). Callbacks come on the main looper.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    /** Tests only: while set, every load answers no fill. */
    public static boolean noFill = false;

    private static volatile boolean initialized = false;
    private static final Set<String> cached = new HashSet<String>();

    /** Tests only: a fresh process (not initialised, nothing cached, noFill off). */
    public static void reset() {
        noFill = false;
        initialized = false;
        cached.clear();
    }

    public static void init(final String appId, Context context, final InitCallback callback) {
        post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    callback.onError(new IllegalArgumentException("no app id"));
                    return;
                }
                initialized = true;
                // onAutoCacheAdAvailable is never called in this stub.
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            public void run() {
                if (!initialized || TextUtils.isEmpty(placementId)) {
                    callback.onError(placementId, new IllegalStateException("not initialized or no placement"));
                } else if (noFill) {
                    callback.onError(placementId, new Exception("no fill"));
                } else {
                    cached.add(placementId);
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return cached.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!cached.remove(placementId)) {
            post(new Runnable() {
                public void run() { callback.onError(placementId, new IllegalStateException("no ad cached")); }
            });
            return;
        }
        post(new Runnable() {
            public void run() { callback.onAdStart(placementId); }
        });
        post(new Runnable() {
            // Always completed with no click in this stub; the real SDK reports what the viewer
            // actually did.
            public void run() { callback.onAdEnd(placementId, true, false); }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
