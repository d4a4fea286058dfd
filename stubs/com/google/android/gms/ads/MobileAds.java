/*
 * Stand-in for Google Mobile Ads' MobileAds (the Google Mobile Ads SDK is not rebuilt here). It
 * hands out the app's one rewarded video ad. Every ad of
 * this stand-in answers on the main looper; a load with a unit id fills, unless a test turns on
 * noFill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    /** Tests only: while set, every ad load fails with no fill (code 3). */
    public static boolean noFill = false;
    /** Tests only: while set, the player closes each rewarded video before its end (no reward). */
    public static boolean closeEarly = false;

    private static Context rewardedVideoApp;
    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Does nothing here, while the SDK initializes itself with this application code.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    /** The app has one rewarded video ad; each call returns the same one. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null || rewardedVideoApp != context.getApplicationContext()) {
            rewardedVideoApp = context.getApplicationContext();
            rewardedVideoAd = new Rewarded();
        }
        return rewardedVideoAd;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** 0 when a load for this unit fills, else the error code it fails with. */
    static int loadError(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) return AdRequest.ERROR_CODE_INVALID_REQUEST;
        return noFill ? AdRequest.ERROR_CODE_NO_FILL : 0;
    }

    private static class Rewarded implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private String loadedUnitId;

        public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
            listener = l;
        }

        public void loadAd(final String adUnitId, AdRequest request) {
            final int error = loadError(adUnitId);
            post(new Runnable() {
                public void run() {
                    if (error != 0) {
                        loadedUnitId = null;
                        if (listener != null) listener.onRewardedVideoAdFailedToLoad(error);
                    } else {
                        loadedUnitId = adUnitId;
                        if (listener != null) listener.onRewardedVideoAdLoaded();
                    }
                }
            });
        }

        public boolean isLoaded() {
            return loadedUnitId != null;
        }

        /**
         * Plays the loaded video through to its end: opened, started, completed, rewarded, closed
         * (with closeEarly: opened, started, closed).
         */
        public void show() {
            if (loadedUnitId == null) {
                System.out.println("MobileAds rewarded video: show() with nothing loaded");
                return;
            }
            loadedUnitId = null;
            final RewardedVideoAdListener l = listener;
            post(new Runnable() {
                public void run() {
                    l.onRewardedVideoAdOpened();
                    l.onRewardedVideoStarted();
                }
            });
            if (!closeEarly) {
                post(new Runnable() {
                    public void run() {
                        l.onRewardedVideoCompleted();
                        l.onRewarded(new RewardItem() {});
                    }
                });
            }
            post(new Runnable() {
                public void run() {
                    l.onRewardedVideoAdClosed();
                }
            });
        }
    }
}
