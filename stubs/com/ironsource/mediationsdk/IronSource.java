/*
 * Stand-in for ironSource's IronSource (the ironSource mediation SDK is not rebuilt here).
 * init() with an app key starts it and makes a rewarded video available (reported on the main
 * looper); loadInterstitial() loads an interstitial. A show plays the ad on the main looper:
 * rewarded video opened, started, ended, rewarded, closed (with closeEarly: opened, started, closed;
 * then the next one becomes available);
 * interstitial opened, show succeeded, closed.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    /** Tests only: while set, no rewarded video becomes available and interstitial loads fail. */
    public static boolean noFill = false;
    /** Tests only: while set, the player closes each rewarded video before its end (no reward). */
    public static boolean closeEarly = false;

    private static final int ERROR_INIT = 508;
    private static final int ERROR_NO_ADS = 509;

    private static volatile String appKey;
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static volatile boolean rewardedVideoAvailable = false;
    private static volatile boolean interstitialReady = false;

    /** Tests only: a fresh process (not started, no listeners, nothing loaded, noFill off). */
    public static void reset() {
        noFill = false;
        closeEarly = false;
        appKey = null;
        rewardedVideoListener = null;
        interstitialListener = null;
        rewardedVideoAvailable = false;
        interstitialReady = false;
    }

    public static void init(Activity activity, String key) {
        if (activity == null || TextUtils.isEmpty(key)) return;
        appKey = key;
        loadRewardedVideo();
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(new Runnable() {
            public void run() {
                if (appKey == null) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_INIT, "init not done"));
                } else if (noFill) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_NO_ADS, "no fill"));
                } else {
                    interstitialReady = true;
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) {
            post(new Runnable() {
                public void run() { interstitialListener.onInterstitialAdShowFailed(new IronSourceError(ERROR_NO_ADS, "no interstitial loaded")); }
            });
            return;
        }
        interstitialReady = false;
        post(new Runnable() {
            public void run() { interstitialListener.onInterstitialAdOpened(); }
        });
        post(new Runnable() {
            public void run() { interstitialListener.onInterstitialAdShowSucceeded(); }
        });
        post(new Runnable() {
            public void run() { interstitialListener.onInterstitialAdClosed(); }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo(String placementName) {
        if (!rewardedVideoAvailable) {
            post(new Runnable() {
                public void run() { rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NO_ADS, "no rewarded video available")); }
            });
            return;
        }
        rewardedVideoAvailable = false;
        final Placement placement = new Placement(placementName);
        post(new Runnable() {
            public void run() { rewardedVideoListener.onRewardedVideoAdOpened(); }
        });
        post(new Runnable() {
            public void run() { rewardedVideoListener.onRewardedVideoAvailabilityChanged(false); }
        });
        post(new Runnable() {
            public void run() { rewardedVideoListener.onRewardedVideoAdStarted(); }
        });
        if (!closeEarly) {
            post(new Runnable() {
                public void run() { rewardedVideoListener.onRewardedVideoAdEnded(); }
            });
            // Rewarded always comes before closed here. The SDK may report the reward after
            // closed, so callers should grant it either way.
            post(new Runnable() {
                public void run() { rewardedVideoListener.onRewardedVideoAdRewarded(placement); }
            });
        }
        post(new Runnable() {
            public void run() { rewardedVideoListener.onRewardedVideoAdClosed(); }
        });
        loadRewardedVideo();
    }

    /** The SDK loads rewarded videos by itself once started, and again after each show. */
    private static void loadRewardedVideo() {
        post(new Runnable() {
            public void run() {
                if (noFill || rewardedVideoAvailable) return;
                rewardedVideoAvailable = true;
                if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    /** What IntegrationHelper checks. */
    public static String integrationState() {
        return "appKey=" + (appKey != null) + ", rewardedVideoListener=" + (rewardedVideoListener != null)
                + ", interstitialListener=" + (interstitialListener != null);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
