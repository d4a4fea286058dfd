/*
 * Stand-in for AppLovin's AppLovinPrivacySettings (the AppLovin SDK is not rebuilt here): keeps
 * the user's consent and age-restriction flags the app hands the SDK.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;
    private static boolean isAgeRestrictedUser;

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        isAgeRestrictedUser = value;
    }
}
