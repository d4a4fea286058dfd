/*
 * Stand-in for AppLovin's AppLovinPrivacySettings (the AppLovin SDK is not rebuilt here): takes
 * the user's consent and age-restriction flags; the ads here fill the same either way.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean value, Context context) {
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
    }
}
