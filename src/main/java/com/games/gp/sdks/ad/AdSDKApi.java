package com.games.gp.sdks.ad;

import android.app.Activity;

/**
 * The SDK's Unity-facing ad API. It holds the game's Activity, which the whole SDK uses as its
 * Context.
 */
public class AdSDKApi {
    private static Activity mActivity = null;

    public static void Init(Activity activity) {
        mActivity = activity;
    }

    public static Activity GetContext() {
        return mActivity;
    }
}
