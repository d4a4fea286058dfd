/*
 * Process-wide key-value cache in a static HashMap that shares views and flags between classes.
 * Values stay until overwritten; nothing here removes them. The typed getters work from the stored
 * object's string form.
 */
package com.games.gp.sdks.ad.channel;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;

public class Redis {
    private static HashMap<String, Object> cache = new HashMap<>();

    @Nullable
    public static Object getKey(String key) {
        // A missing key and a stored null both return null.
        if (!cache.containsKey(key)) return null;
        return cache.get(key);
    }

    public static void setKey(String key, Object value) {
        cache.put(key, value);
    }

    public static int getInt(String key, int defaultVal) {
        Object o = getKey(key);
        if (o != null) {
            if (TextUtils.isEmpty(o.toString())) return defaultVal;
            try {
                // Unparsable text keeps the default: "12" gives 12, but "1.5" or "abc" gives
                // defaultVal.
                defaultVal = Integer.parseInt(o.toString());
            } catch (Exception e) {

            }
        }
        return defaultVal;
    }

    public static String getString(String key, String defaultVal) {
        Object o = getKey(key);
        // Any stored object comes back through toString, so Boolean true gives "true".
        return o != null ? o.toString() : defaultVal;
    }

}
