/*
 * Looks up resource ids by name and type in the app's own package, using the Context passed on the
 * first getInstance call.
 */
package com.obtalor.nearby.util;

import android.content.Context;

public class RUtil {
	private static RUtil instance = null;
	private Context mContext = null;

	private RUtil(Context context) {
		mContext = context;
	}

	public static RUtil getInstance(Context context) {
		if (instance == null) {
			instance = new RUtil(context);
		}
		return instance;
	}

	public int getId(String name, String type) {
		// getIdentifier returns 0 when no such resource exists.
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

}
