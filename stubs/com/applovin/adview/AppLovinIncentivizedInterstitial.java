/*
 * Stand-in for AppLovin's AppLovinIncentivizedInterstitial (the AppLovin SDK is not rebuilt here):
 * a rewarded ad for the default zone or a zone id. preload() loads one through the SDK's ad
 * service; show() plays it on the main looper: displayed, playback began, playback ended (fully
 * watched), reward verified, hidden. With nothing preloaded, show() shows nothing.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd preloaded;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial("", AppLovinSdk.getInstance(context));
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            public void adReceived(AppLovinAd ad) {
                preloaded = ad;
                listener.adReceived(ad);
            }

            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public void show(Context context, final AppLovinAdRewardListener reward,
                     final AppLovinAdVideoPlaybackListener playback, final AppLovinAdDisplayListener display) {
        final AppLovinAd ad = preloaded;
        if (ad == null) {
            System.out.println("AppLovin rewarded [" + zoneId + "]: nothing preloaded to show");
            return;
        }
        preloaded = null;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            public void run() { display.adDisplayed(ad); }
        });
        main.post(new Runnable() {
            public void run() { playback.videoPlaybackBegan(ad); }
        });
        // Here playback always ends fully watched and the reward always verifies, while the SDK
        // reports what the player actually did.
        main.post(new Runnable() {
            public void run() { playback.videoPlaybackEnded(ad, 100d, true); }
        });
        main.post(new Runnable() {
            public void run() { reward.userRewardVerified(ad, new HashMap<String, String>()); }
        });
        main.post(new Runnable() {
            public void run() { display.adHidden(ad); }
        });
    }
}
