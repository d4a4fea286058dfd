/*
 * Stand-in for AppLovin's AppLovinAdSize (the AppLovin SDK is not rebuilt here): the size of ad
 * asked for; the channel asks only for INTERSTITIAL.
 */
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
