/*
 * Stand-in for the Mobvista SDK's InterstitialListener (the ad network SDK is not rebuilt here).
 */
package com.mobvista.msdk.out;

public interface InterstitialListener {
    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String error);

    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String error);

    void onInterstitialClosed();

    void onInterstitialAdClick();
}
