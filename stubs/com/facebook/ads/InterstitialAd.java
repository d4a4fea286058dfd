/*
 * Stand-in for Facebook Audience Network's InterstitialAd (the Audience Network SDK is not rebuilt
 * here): loads one full-screen ad for its placement; show() plays it once on the main looper
 * (displayed, impression logged, dismissed) and it must be loaded again before the next show.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends LoadableAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        final InterstitialAdListener l = adListener;
        AdSettings.post(new Runnable() {
            public void run() {
                if (l == null) return;
                l.onInterstitialDisplayed(InterstitialAd.this);
                l.onLoggingImpression(InterstitialAd.this);
            }
        });
        // Dismissal follows at once here; Audience Network reports it only when the user closes
        // the ad.
        AdSettings.post(new Runnable() {
            public void run() {
                if (l != null) l.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}
