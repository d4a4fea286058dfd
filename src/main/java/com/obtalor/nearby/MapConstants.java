/*
 * Keeps shared static settings for the nearby feature, such as app id, channel id, current player
 * and parameter arrays, next to a lazily created singleton that exposes a button-name array and a
 * button-function array.
 */
package com.obtalor.nearby;

import android.content.Context;

import com.obtalor.nearby.models.NearByPlayer;

public class MapConstants {
	public static final int MAP_BAIDU = 1;
	public static int appId = 0;
	public static String channelId = "";
	public static String gameInfo = "";
	public static NearByPlayer curPlayer = null;
	public static String[] selfParams = null;
	public static String[] allParams = new String[10];

	private MapConstants(Context mCtx) {
	}

	private static MapConstants instantce = null;

	/**
	 * Creates the instance on the first call only; later calls return it and ignore their context
	 * argument.
	 */
	public static MapConstants getInstantce(Context mCtx) {
		if (instantce == null) {
			instantce = new MapConstants(mCtx);
		}
		return instantce;
	}

	private String[] buttonName = null;
	private String[] buttonFunction = null;

	public String[] getButtonName() {
		return this.buttonName;
	}

	public String[] getButtonFunction() {
		return this.buttonFunction;
	}


}
