/*
 * Stand-in for AppLovin's AppLovinAdVideoPlaybackListener (the AppLovin SDK is not rebuilt here):
 * the video of an ad starting and ending.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
