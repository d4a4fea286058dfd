package com.games.gp.sdks.analysis.firebase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

/**
 * Remote config values; the default when the key has no value or the value does not convert.
 */
public class FirebaseHelper {

	/** The active value of key, or null when it has none. */
	private static FirebaseRemoteConfigValue getValue(String key) {
		// Throws when Firebase is not initialized; each caller then returns its default.
		FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
		// Fetches are throttled and cached by Remote Config; new values apply from a later read.
		config.fetchAndActivate();
		FirebaseRemoteConfigValue value = config.getValue(key);
		// A static source means neither the remote config nor the in-app defaults hold the key, so
		// the caller's default is used.
		return value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC ? null : value;
	}

	public static String getRemoteStringParam(String key, String defaultVal) {
		try {
			FirebaseRemoteConfigValue value = getValue(key);
			return value == null ? defaultVal : value.asString();
		} catch (Exception e) {
			return defaultVal;
		}
	}

	/**
	 * asBoolean throws on a string that is not a boolean form; the catch turns that into
	 * defaultVal.
	 */
	public static boolean getRemoteBooleanParam(String key, boolean defaultVal) {
		try {
			FirebaseRemoteConfigValue value = getValue(key);
			return value == null ? defaultVal : value.asBoolean();
		} catch (Exception e) {
			return defaultVal;
		}
	}

	/**
	 * The same holds for asLong: "1.5" does not convert, so defaultVal is returned.
	 */
	public static long getRemoteLongParam(String key, long defaultVal) {
		try {
			FirebaseRemoteConfigValue value = getValue(key);
			return value == null ? defaultVal : value.asLong();
		} catch (Exception e) {
			return defaultVal;
		}
	}

	public static double getRemoteDoubleParam(String key, double defaultVal) {
		try {
			FirebaseRemoteConfigValue value = getValue(key);
			return value == null ? defaultVal : value.asDouble();
		} catch (Exception e) {
			return defaultVal;
		}
	}
}
