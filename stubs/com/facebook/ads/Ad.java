/*
 * Stand-in for Facebook Audience Network's Ad (the Audience Network SDK is not rebuilt here): any
 * ad, known by its placement id.
 */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
