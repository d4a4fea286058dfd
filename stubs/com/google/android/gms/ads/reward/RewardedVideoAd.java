/*
 * Stand-in for Google Mobile Ads' reward.RewardedVideoAd (the Google Mobile Ads SDK is not rebuilt
 * here): the app's rewarded video ad, from MobileAds.getRewardedVideoAdInstance.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();
}
