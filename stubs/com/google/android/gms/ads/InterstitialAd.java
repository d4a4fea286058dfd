/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the Google Mobile Ads SDK is not rebuilt here):
 * loads one full-screen ad for its unit; show() plays it once (opened, then closed, on the main
 * looper) and it must be loaded again before the next show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // An unset unit id fails the load here with code 1; the SDK throws IllegalStateException.
        final int error = MobileAds.loadError(adUnitId);
        MobileAds.post(new Runnable() {
            public void run() {
                loaded = error == 0;
                if (adListener == null) return;
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            System.out.println("InterstitialAd [" + adUnitId + "]: show() with nothing loaded");
            return;
        }
        loaded = false;
        final AdListener l = adListener;
        MobileAds.post(new Runnable() {
            public void run() {
                if (l != null) l.onAdOpened();
            }
        });
        MobileAds.post(new Runnable() {
            public void run() {
                if (l != null) l.onAdClosed();
            }
        });
    }
}
