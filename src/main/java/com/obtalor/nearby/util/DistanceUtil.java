package com.obtalor.nearby.util;

/** Great-circle distance on the earth (haversine). */
public class DistanceUtil {
	private static final double EARTH_RADIUS = 6378137.0;
	private static DistanceUtil instance = null;

	public static DistanceUtil getInstance() {
		if (instance == null) {
			instance = new DistanceUtil();
		}
		return instance;
	}

	/**
	 * Metres between two points given in degrees, latitude first (JSONUtil passes the fix as
	 * LocationUtil stores it, latitude then longitude, and the server's coordinate in the same order).
	 */
	public double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}
}
