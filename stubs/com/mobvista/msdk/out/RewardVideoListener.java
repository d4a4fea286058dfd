/*
 * Stand-in for the Mobvista SDK's RewardVideoListener (the ad network SDK is not rebuilt here).
 */
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String error);

    void onShowFail(String error);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoAdClicked(String unitId);
}
