package com.games.gp.sdks.utils;

import android.content.Context;

import com.games.gp.sdks.account.Utils;

/**
 * Small values the SDK keeps between starts (login success, account id), through Utils.saveInfo.
 */
public class GPSharePreSaver {

	public static String get(Context context, String key, String defValue) {
		return Utils.getInfo(context, key, defValue);
	}

	public static int get(Context context, String key, int defValue) {
		return Integer.parseInt(Utils.getInfo(context, key, String.valueOf(defValue)));
	}

	public static void save(Context context, String key, String value) {
		Utils.saveInfo(context, key, value);
	}

	public static void save(Context context, String key, int value) {
		Utils.saveInfo(context, key, String.valueOf(value));
	}
}
