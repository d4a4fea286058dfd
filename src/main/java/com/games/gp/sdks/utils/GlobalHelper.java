package com.games.gp.sdks.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.user.GameUser;
import com.games.gp.sdks.user.UserImpl;

/**
 * Reaches the game's Activity, the UI thread and the user implementations.
 */
public class GlobalHelper {
	private static IUser userImpl = null;
	private static GameUser gameUser = null;
	private static Handler uiHandler = null;

	public static synchronized IUser getUserImpl() {
		if (userImpl == null) {
			userImpl = new UserImpl();
		}
		return userImpl;
	}

	public static synchronized GameUser getGameUser() {
		if (gameUser == null) {
			gameUser = new GameUser();
		}
		return gameUser;
	}

	/** The game's Activity, as handed to the SDK by SDKMainActivity. */
	public static Activity getmCurrentActivity() {
		return AdSDKApi.GetContext();
	}

	/** Posts to the UI thread (always posted, never run inline). */
	public static synchronized void runOnUIThread(Runnable runnable) {
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}
		uiHandler.post(runnable);
	}

	public static void showToast(String text) {
		RALVATIX.getHandler(getmCurrentActivity()).obtainMessage(RALVATIX.MSG_SHOW_TOAST, text).sendToTarget();
	}

	/**
	 * A field of the referrer the game was opened with (e.g. "utm_source" of
	 * "referrer=utm_source%3DFB" on the launch link); "" when there is none.
	 */
	public static String getChannelSource(String key) {
		try {
			Uri data = getmCurrentActivity().getIntent().getData();
			String referrer = data == null ? null : data.getQueryParameter("referrer");
			if (referrer != null) {
				String value = Uri.parse("?" + referrer).getQueryParameter(key);
				if (value != null) {
					return value;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
