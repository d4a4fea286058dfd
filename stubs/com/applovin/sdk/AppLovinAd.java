/*
 * Stand-in for AppLovin's AppLovinAd (the AppLovin SDK is not rebuilt here): one ad received for
 * a zone ("" for the default zone).
 */
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}
