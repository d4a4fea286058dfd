/*
 * Stand-in for AdColony's AdColonyInterstitial (the AdColony SDK is not rebuilt here): one filled
 * ad of a zone. show() plays it once on the main looper: opened, then the reward for a rewarded
 * zone, then closed.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown = false;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean show() {
        if (shown) return false;
        shown = true;
        final AdColonyInterstitial ad = this;
        AdColony.post(new Runnable() {
            public void run() { listener.onOpened(ad); }
        });
        final AdColonyRewardListener rewardListener = AdColony.rewardListener;
        if (rewardListener != null && AdColony.isRewardedZone(zoneId)) {
            AdColony.post(new Runnable() {
                public void run() { rewardListener.onReward(new AdColonyReward(zoneId, true)); }
            });
        }
        AdColony.post(new Runnable() {
            public void run() { listener.onClosed(ad); }
        });
        return true;
    }
}
