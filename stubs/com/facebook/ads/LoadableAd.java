/*
 * Part of the Facebook Audience Network stand-in (not in the real SDK): the placement, listener and
 * loading that InterstitialAd, RewardedVideoAd and NativeAdBase share. loadAd() answers on the main
 * looper, after which isAdLoaded() tells whether the ad filled.
 */
package com.facebook.ads;

abstract class LoadableAd<L extends AdListener> implements Ad {
    private final String placementId;
    L adListener;
    boolean loaded = false;

    LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(L listener) {
        adListener = listener;
    }

    public void loadAd() {
        final AdError error = AdSettings.loadError(placementId);
        AdSettings.post(new Runnable() {
            public void run() {
                loaded = error == null;
                if (adListener == null) return;
                if (loaded) {
                    adListener.onAdLoaded(LoadableAd.this);
                } else {
                    adListener.onError(LoadableAd.this, error);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }
}
