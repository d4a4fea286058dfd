/*
 * Stand-in for Unity Ads' MetaData (the Unity Ads SDK is not rebuilt here): commit() prints the
 * values set on it, e.g. the "gdpr.consent" the channel sets before initialising.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        if (key == null || key.length() == 0) return false;
        values.put(key, value);
        return true;
    }

    /**
     * Only prints the values, unlike the SDK's commit, which passes them on to Unity Ads.
     */
    public void commit() {
        System.out.println("UnityAds MetaData committed: " + values);
    }
}
