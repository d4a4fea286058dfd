/*
 * Stand-in for Vungle's PlayAdCallback (the Vungle SDK is not rebuilt here): what Vungle.playAd
 * reports while a placement's ad plays.
 */
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
