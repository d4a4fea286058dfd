package com.obtalor.nearby.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtil {
	public static JSONUtil instance = null;
	private double[] coordinate = null;
	private double distance = 0;

	public static JSONUtil getInstance() {
		if (instance == null) {
			instance = new JSONUtil();
		}
		return instance;
	}

	/**
	 * Adds a "distance" field to each "data" item that has a "coordinate" array, computed from
	 * (lat, lng) to coordinate[0], coordinate[1]; the input object is changed in place and
	 * returned.
	 */
	public JSONObject getJSONObject(JSONObject json, double lat, double lng) {
		try {
			if (json != null && json.has("status")) {
				int status = json.getInt("status");
				if (status == 1 && json.has("data")) {
					JSONArray ja = json.getJSONArray("data");
					if (ja != null && ja.length() > 0) {
						JSONObject retJsonObject = null;
						int count = ja.length();
						for (int i = 0; i < count; i++) {
							retJsonObject = ja.getJSONObject(i);
							if (retJsonObject.has("coordinate")) {
								JSONArray arr = retJsonObject.getJSONArray("coordinate");
								coordinate = new double[arr.length()];
								// A "coordinate" array with fewer than two entries throws here,
								// and the catch then returns null for the whole response.
								coordinate[0] = arr.getDouble(0);
								coordinate[1] = arr.getDouble(1);
								
								distance = DistanceUtil.getInstance().GetDistance(lat, lng, coordinate[0], coordinate[1]);
								retJsonObject.put("distance", distance);
							}
						}
						// Returns the original object even when no item had a coordinate; a status
						// other than 1 or an empty "data" also returns it unchanged.
						return json;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
}
