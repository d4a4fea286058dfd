/*
 * Stand-in for AdColony's AdColonyZone (the AdColony SDK is not rebuilt here): the zone a request
 * went unfilled for.
 */
package com.adcolony.sdk;

public class AdColonyZone {
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
