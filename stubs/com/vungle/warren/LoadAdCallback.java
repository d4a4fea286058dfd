/*
 * Stand-in for Vungle's LoadAdCallback (the Vungle SDK is not rebuilt here): the result of
 * Vungle.loadAd for one placement.
 */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
