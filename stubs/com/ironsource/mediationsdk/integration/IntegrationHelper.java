/*
 * Stand-in for ironSource's IntegrationHelper (the ironSource SDK is not rebuilt here): the
 * integration check a tester runs; it prints whether the SDK was initialised with an app key and
 * has both listeners.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        System.out.println("ironSource integration: " + IronSource.integrationState());
    }
}
