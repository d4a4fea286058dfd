package com.games.gp.sdks.account;

import android.content.Context;

/**
 * State shared by the account code.
 */
public class Global {
	/**
	 * Set to the game's activity by SDKMainActivity.onCreate; null before that.
	 */
	public static Context gameContext;
	/** Registration and current login time of the logged-in user, in seconds (from the server). */
	public static long regTime;
	public static long curTime;
	/** The logged-in user, null until a login succeeds. */
	public static User curAccount;
	/** Sent with each login: 0 normal, 1 same-channel update, 2 other-channel update, 3 first login. */
	public static int loginType;
	public static boolean isShowFullPage;
}
