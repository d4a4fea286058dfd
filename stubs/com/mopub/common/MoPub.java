/*
 * Stand-in for the MoPub SDK's MoPub (the ad network SDK is not rebuilt here).
 * Initialises once from a configuration naming an ad unit, answering on the main looper; the ads
 * load only after it. setNoFill is the tests' switch for the no-fill path.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MoPub {
    private static boolean initialized = false;
    private static boolean noFill = false;

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void initializeSdk(Context context, final SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(configuration.getAdUnitId())) return;
                initialized = true;
                if (listener != null) listener.onInitializationFinished();
            }
        });
    }

    /** Tests only: every load from now on answers no fill. */
    public static void setNoFill(boolean value) {
        noFill = value;
    }

    /** Stand-in helper: whether a load for this unit fills now. */
    public static boolean canFill(String adUnitId) {
        return initialized && !noFill && !TextUtils.isEmpty(adUnitId);
    }

    /** Stand-in helper: runs on the main looper, as the SDK's callbacks do. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
