/*
 * Stand-in for Facebook Audience Network's RewardedVideoAdListener (the Audience Network SDK is not
 * rebuilt here): a rewarded video's events.
 */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
