/*
 * Stand-in for Unity Ads' MetaData (the Unity Ads SDK is not rebuilt here): values set on it are
 * handed to the SDK on commit(), e.g. the "gdpr.consent" the channel sets before initialising.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    /** What has been committed so far, as the SDK holds it. */
    private static final Map<String, Object> committed = new HashMap<String, Object>();

    private final Map<String, Object> values = new HashMap<String, Object>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        if (key == null || key.length() == 0) return false;
        values.put(key, value);
        return true;
    }

    public void commit() {
        synchronized (committed) {
            committed.putAll(values);
        }
        System.out.println("UnityAds MetaData committed: " + values);
    }
}
