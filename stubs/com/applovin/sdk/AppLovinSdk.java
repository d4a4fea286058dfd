/*
 * Stand-in for AppLovin's AppLovinSdk (the AppLovin SDK is not rebuilt here). It reads its SDK key
 * from the app's manifest meta-data "applovin.sdk.key", as the real SDK does; once initialised
 * with a key its ad service loads ads (see AppLovinAdService).
 */
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppLovinSdk {
    /** Tests only: while set, every ad load answers no fill (204). */
    public static boolean noFill = false;

    private static AppLovinSdk instance;

    private final String sdkKey;
    private final AppLovinAdService adService = new AppLovinAdService(this);
    private volatile boolean initialized = false;

    /** Tests only: a fresh process (no SDK instance yet, noFill off). */
    public static synchronized void reset() {
        noFill = false;
        instance = null;
    }

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            String key = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) key = info.metaData.getString("applovin.sdk.key");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            instance = new AppLovinSdk(key);
        }
        return instance;
    }

    /**
     * Initialises at once here, while the SDK finishes initialising in the background.
     */
    public static void initializeSdk(Context context) {
        getInstance(context).initialized = true;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** Ads load only once the SDK is initialised with a key. */
    boolean canLoad() {
        return initialized && sdkKey != null && sdkKey.length() > 0;
    }
}
