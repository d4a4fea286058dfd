/*
 * Stand-in for AdColony's AdColonyRewardListener (the AdColony SDK is not rebuilt here): hears the
 * reward of every rewarded zone's ad.
 */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
