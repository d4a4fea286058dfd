/*
 * Stand-in for the Mobvista SDK's MVInterstitialHandler (the ad network SDK is not rebuilt here).
 * One interstitial unit, named by "unit_id" in the map: preload() fills it, show() displays it
 * (shown, then closed). Callbacks come on the main looper.
 */
package com.mobvista.msdk.out;

import android.content.Context;

import java.util.Map;

public class MVInterstitialHandler {
    private final String unitId;
    private InterstitialListener listener;
    private boolean ready = false;

    public MVInterstitialHandler(Context context, Map<String, Object> config) {
        Object id = config.get("unit_id");
        this.unitId = id == null ? "" : id.toString();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        final String error = MobVistaSDKFactory.loadError(unitId);
        MobVistaSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                ready = error == null;
                if (listener == null) return;
                if (error == null) listener.onInterstitialLoadSuccess();
                else listener.onInterstitialLoadFail(error);
            }
        });
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        MobVistaSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!wasReady) {
                    listener.onInterstitialShowFail("interstitial not ready");
                    return;
                }
                listener.onInterstitialShowSuccess();
                listener.onInterstitialClosed();
            }
        });
    }
}
