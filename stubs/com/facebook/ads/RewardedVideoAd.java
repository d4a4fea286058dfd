/*
 * Stand-in for Facebook Audience Network's RewardedVideoAd (the Audience Network SDK is not rebuilt
 * here): loads one rewarded video for its placement; show() plays it through once on the main
 * looper (impression logged, completed, closed) and it must be loaded again before the next show.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends LoadableAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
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
        // Completion always follows here; Audience Network reports it only when the video plays
        // through.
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
