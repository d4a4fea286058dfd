/*
 * Stand-in for the Mobvista SDK's MobVistaSDK (the ad network SDK is not rebuilt here).
 * The object MobVistaSDKFactory hands out: builds the init map, initialises, takes the consent flags.
 */
package com.mobvista.msdk;

import android.content.Context;

import java.util.Map;

public interface MobVistaSDK {
    Map<String, String> getMVConfigurationMap(String appId, String appKey);

    void init(Map<String, String> config, Context context);

    void setUserPrivateInfoType(Context context, String key, int status);
}
