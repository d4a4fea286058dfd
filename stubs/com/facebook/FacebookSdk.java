/*
 * Stand-in for the Facebook SDK's FacebookSdk (the Facebook SDK is a service not rebuilt here).
 * It keeps the application context once initialised; the init callback runs on the main looper.
 */
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void sdkInitialize(Context context) {
        sdkInitialize(context, 0, null);
    }

    public static void sdkInitialize(Context context, int callbackRequestCodeOffset, final InitializeCallback callback) {
        // The offset is ignored in this stub; the Facebook SDK offsets its own request codes by
        // it.
        applicationContext = context.getApplicationContext();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitialized();
                }
            });
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
