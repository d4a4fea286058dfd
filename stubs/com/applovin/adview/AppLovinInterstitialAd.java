/*
 * Stand-in for AppLovin's AppLovinInterstitialAd (the AppLovin SDK is not rebuilt here). Its
 * dialog shows an ad on the main looper: displayed, then hidden when the player closes it;
 * show() without an ad first loads the next interstitial, and shows nothing when none comes.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new Dialog(sdk);
    }

    private static class Dialog implements AppLovinInterstitialAdDialog {
        private final AppLovinSdk sdk;
        private AppLovinAdDisplayListener listener;

        Dialog(AppLovinSdk sdk) {
            this.sdk = sdk;
        }

        public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            this.listener = listener;
        }

        public void show() {
            sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                public void adReceived(AppLovinAd ad) {
                    showAndRender(ad);
                }

                public void failedToReceiveAd(int errorCode) {
                    System.out.println("AppLovin interstitial: nothing to show (" + errorCode + ")");
                }
            });
        }

        public void showAndRender(final AppLovinAd ad) {
            Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                public void run() { listener.adDisplayed(ad); }
            });
            // Here the ad is hidden right after it is displayed, while the SDK hides it only when
            // the player closes it.
            main.post(new Runnable() {
                public void run() { listener.adHidden(ad); }
            });
        }
    }
}
