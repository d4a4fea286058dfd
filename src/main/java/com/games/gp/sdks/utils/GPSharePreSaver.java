package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the SDK keeps between starts (login success, account id).
 */
public class GPSharePreSaver {
	private static final String FILE = "gp_share_pre";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static String get(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static int get(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void save(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static void save(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}
}
