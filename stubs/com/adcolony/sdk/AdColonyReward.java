/*
 * Stand-in for AdColony's AdColonyReward (the AdColony SDK is not rebuilt here): the reward of a
 * rewarded zone's ad, and whether the player earned it.
 */
package com.adcolony.sdk;

public class AdColonyReward {
    private final String zoneId;
    private final boolean success;

    AdColonyReward(String zoneId, boolean success) {
        this.zoneId = zoneId;
        this.success = success;
    }

    public boolean success() {
        return success;
    }

    public String getZoneID() {
        return zoneId;
    }
}
