/*
 * Stand-in for the MoPub SDK's MoPubInterstitial (the ad network SDK is not rebuilt here).
 * One interstitial unit: load() fills it, show() displays it (shown, then dismissed). Callbacks
 * come on the main looper.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPub;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready = false;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fill = MoPub.canFill(adUnitId);
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                ready = fill;
                if (listener == null) return;
                if (fill) listener.onInterstitialLoaded(MoPubInterstitial.this);
                else listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Releases the interstitial: it is no longer ready and its listener hears nothing more. */
    public void destroy() {
        ready = false;
        listener = null;
    }

    /** Returns false when nothing is loaded; nothing is shown then. */
    public boolean show() {
        if (!ready) return false;
        ready = false;
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onInterstitialShown(MoPubInterstitial.this);
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }
}
