/*
 * Stand-in for AppLovin's AppLovinAdSize (the AppLovin SDK is not rebuilt here): the size of ad
 * asked for; the channel asks only for INTERSTITIAL.
 */
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTERSTITIAL");

    private final String label;

    private AppLovinAdSize(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
