/*
 * Stand-in for AppLovin's AppLovinPrivacySettings (the AppLovin SDK is not rebuilt here): keeps
 * the user's consent and age-restriction flags; the ads here fill the same either way.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent = false;
    private static boolean isAgeRestrictedUser = false;

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        isAgeRestrictedUser = value;
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return isAgeRestrictedUser;
    }
}
