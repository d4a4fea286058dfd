/*
 * Stand-in for ironSource's Placement (the ironSource SDK is not rebuilt here): the placement an
 * ad was shown for, as the app named it in the show call.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementId;

    public Placement(String placementId) {
        this.placementId = placementId;
    }

    /**
     * This is the name given to the show call, where ironSource returns a numeric placement id.
     */
    public String getPlacementId() {
        return placementId;
    }
}
