package com.obtalor.gamecenter.sdk.offline.api;

import android.app.Activity;

import com.games.gp.sdks.account.RALVATIX;

/**
 * The older name of RALVATIX: its getters are RALVATIX's (callers use RALVATIX); these are the
 * entries that have no counterpart there. The app id is the one RALVATIX reads from the config.
 */
public class SdkAPI {

	public static void initAPI(Activity context, int appId) {
		initAPIT(context, appId, "");
	}

	/** Starts the account SDK (login included); its callbacks go to the Unity object callbackName. */
	public static void initAPIT(Activity context, int appId, String callbackName) {
		RALVATIX.initAPI(context, false, null, callbackName);
	}

	/** Opens url in the SDK's web dialog. */
	public static void openDialogUrl(String url) {
		RALVATIX.showH5Page(url, true, "", "", "");
	}
}
