/*
 * Stand-in for Google Mobile Ads' reward.RewardItem (the Google Mobile Ads SDK is not rebuilt
 * here): the reward a rewarded video grants; the callers read nothing from it.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
