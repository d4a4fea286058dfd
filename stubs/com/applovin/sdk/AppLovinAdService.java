/*
 * Stand-in for AppLovin's ad service (the AppLovin SDK is not rebuilt here): loads the next ad,
 * for the default zone or a given zone id, and hands it to the listener on the main looper.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * The size is ignored here; every load is for the default zone.
     */
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load("", listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId == null ? "" : zoneId, listener);
    }

    private void load(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!sdk.canLoad()) {
                    listener.failedToReceiveAd(-1);
                } else if (AppLovinSdk.noFill) {
                    listener.failedToReceiveAd(204);
                } else {
                    listener.adReceived(new Ad(zoneId));
                }
            }
        });
    }

    private static class Ad implements AppLovinAd {
        private final String zoneId;

        Ad(String zoneId) {
            this.zoneId = zoneId;
        }

        public String getZoneId() {
            return zoneId;
        }
    }
}
