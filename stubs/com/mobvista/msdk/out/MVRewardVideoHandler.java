/*
 * Stand-in for the Mobvista SDK's MVRewardVideoHandler (the ad network SDK is not rebuilt here).
 * One rewarded video unit: load() fills it, show() plays it (shown, then closed as a complete
 * view). Callbacks come on the main looper.
 */
package com.mobvista.msdk.out;

import android.content.Context;

public class MVRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready = false;

    public MVRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String error = MobVistaSDKFactory.loadError(unitId);
        MobVistaSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                ready = error == null;
                if (listener == null) return;
                if (error == null) listener.onVideoLoadSuccess(unitId);
                else listener.onVideoLoadFail(error);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final String rewardId, String userId) {
        final boolean wasReady = ready;
        ready = false;
        MobVistaSDKFactory.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!wasReady) {
                    listener.onShowFail("video not ready");
                    return;
                }
                listener.onAdShow();
                listener.onAdClose(true, rewardId, 1);
            }
        });
    }
}
