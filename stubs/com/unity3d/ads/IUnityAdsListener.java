/*
 * Stand-in for Unity Ads' IUnityAdsListener (the Unity Ads SDK is not rebuilt here): the events
 * UnityAds reports for the placements of a game.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
