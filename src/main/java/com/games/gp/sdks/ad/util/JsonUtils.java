/*
 * Reads typed values from a JSONObject, falling back to the given default when the object is null,
 * the key is missing or conversion throws.
 */
package com.games.gp.sdks.ad.util;

import com.games.gp.sdks.Logger;

import org.json.JSONObject;

public class JsonUtils {
	public static String GetString(JSONObject jo, String key, String defaultValue) {
		String result = defaultValue;
		if ((jo != null) && (jo.has(key))) {
			try {
				Object tmp = jo.get(key);
				if (tmp != null) {
					result = tmp.toString();
				}
			}
			catch (Exception ex) {
				Logger.e("JsonUtils GetString Exception >> " + key);
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The value goes through toString and then Integer.parseInt, so the string "12" gives 12. A
	 * value of 12.5 fails, logs the key and returns the default.
	 */
	public static int GetInt(JSONObject jo, String key, int defaultValue) {
		int result = defaultValue;
		if ((jo != null) && (jo.has(key))) {
			try {
				Object tmp = jo.get(key);
				if (tmp != null) {
					result = Integer.parseInt(tmp.toString());
				}
			}
			catch (Exception ex) {
				Logger.e("JsonUtils GetInt Exception >> " + key);
				ex.printStackTrace();
			}
		}
		return result;
	}
	
	public static float GetFloat(JSONObject jo, String key, float defaultValue) {
		float result = defaultValue;
		if ((jo != null) && (jo.has(key))) {
			try {
				Object tmp = jo.get(key);
				if (tmp != null) {
					result = Float.parseFloat(tmp.toString());
				}
			}
			catch (Exception ex) {
				Logger.e("JsonUtils GetFloat Exception >> " + key);
				ex.printStackTrace();
			}
		}
		return result;
	}
}
