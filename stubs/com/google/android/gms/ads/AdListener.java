/*
 * Stand-in for Google Mobile Ads' AdListener (the Google Mobile Ads SDK is not rebuilt here): the
 * events of a banner, interstitial or native ad load and show. Each does nothing unless
 * overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
