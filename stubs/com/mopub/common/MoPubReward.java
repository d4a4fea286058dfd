/*
 * Stand-in for the MoPub SDK's MoPubReward (the ad network SDK is not rebuilt here): the reward
 * handed to onRewardedVideoCompleted; the caller reads nothing from it.
 */
package com.mopub.common;

/**
 * Empty here; the SDK's MoPubReward carries a label and an amount (getLabel, getAmount).
 */
public class MoPubReward {
}
