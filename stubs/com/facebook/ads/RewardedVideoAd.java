/*
 * Stand-in for Facebook Audience Network's RewardedVideoAd (the Audience Network SDK is not rebuilt
 * here): loads one rewarded video for its placement; show() plays it through once on the main
 * looper (impression logged, completed, closed) and it must be loaded again before the next show.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener adListener;
    private boolean loaded = false;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        final AdError error = AdSettings.loadError(placementId);
        AdSettings.post(new Runnable() {
            public void run() {
                loaded = error == null;
                if (adListener == null) return;
                if (loaded) {
                    adListener.onAdLoaded(RewardedVideoAd.this);
                } else {
                    adListener.onError(RewardedVideoAd.this, error);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        final RewardedVideoAdListener l = adListener;
        AdSettings.post(new Runnable() {
            public void run() {
                if (l != null) l.onLoggingImpression(RewardedVideoAd.this);
            }
        });
        AdSettings.post(new Runnable() {
            public void run() {
                if (l != null) l.onRewardedVideoCompleted();
            }
        });
        AdSettings.post(new Runnable() {
            public void run() {
                if (l != null) l.onRewardedVideoClosed();
            }
        });
        return true;
    }
}
