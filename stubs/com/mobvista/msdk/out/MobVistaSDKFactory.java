/*
 * Stand-in for the Mobvista SDK's MobVistaSDKFactory (the ad network SDK is not rebuilt here).
 * One SDK object: init needs an app id and key; the handlers load only after it. setNoFill is the
 * tests' switch for the no-fill path.
 */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobvista.msdk.MobVistaSDK;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDKFactory {
    private static final Sdk sdk = new Sdk();
    private static boolean noFill = false;

    public static MobVistaSDK getMobVistaSDK() {
        return sdk;
    }

    /** Tests only: every load from now on answers no fill. */
    public static void setNoFill(boolean value) {
        noFill = value;
    }

    /** Why a load fails now, or null when it fills. */
    static String loadError(String unitId) {
        if (!sdk.initialized) return "sdk not initialized";
        if (TextUtils.isEmpty(unitId)) return "unit id is empty";
        if (noFill) return "no fill";
        return null;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class Sdk implements MobVistaSDK {
        boolean initialized = false;

        @Override
        public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("appId", appId);
            map.put("appKey", appKey);
            return map;
        }

        @Override
        public void init(Map<String, String> config, Context context) {
            initialized = context != null && !TextUtils.isEmpty(config.get("appId"))
                    && !TextUtils.isEmpty(config.get("appKey"));
        }

        /**
         * Empty in this stub, so no privacy setting is kept; the Mobvista SDK records the status
         * given for the key.
         */
        @Override
        public void setUserPrivateInfoType(Context context, String key, int status) {
        }
    }
}
