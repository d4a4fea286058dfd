/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig). The project's published
 * values (the Firebase console's part: only a test's or the start example's own call to publish
 * puts one there) become the active values on fetchAndActivate; a key without an active value has
 * the static source.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;
    private static final Map<String, String> published = new HashMap<String, String>();
    private final Map<String, String> active = new HashMap<String, String>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The console: publishes a value (null removes it) for the next fetch. */
    public static void publish(String key, String value) {
        synchronized (published) {
            if (value == null) {
                published.remove(key);
            } else {
                published.put(key, value);
            }
        }
    }

    /** Fetches the published values and activates them; true when the active values changed. */
    public Task<Boolean> fetchAndActivate() {
        // Every call sees the latest published values here. The library may serve cached values
        // within its minimum fetch interval.
        boolean changed;
        synchronized (published) {
            synchronized (active) {
                changed = !active.equals(published);
                active.clear();
                active.putAll(published);
            }
        }
        return Tasks.forResult(changed);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        synchronized (active) {
            String value = active.get(key);
            return new FirebaseRemoteConfigValue(value == null ? "" : value,
                    value == null ? VALUE_SOURCE_STATIC : VALUE_SOURCE_REMOTE);
        }
    }
}
