/*
 * Stand-in for AppLovin's AppLovinInterstitialAdDialog (the AppLovin SDK is not rebuilt here): the
 * full-screen interstitial that AppLovinInterstitialAd.create makes.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public interface AppLovinInterstitialAdDialog {
    void setAdDisplayListener(AppLovinAdDisplayListener listener);

    void show();

    void showAndRender(AppLovinAd ad);
}
