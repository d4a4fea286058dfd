package com.games.gp.sdks.account;

import android.content.Context;

/**
 * State shared by the account code.
 */
public class Global {
	public static Context gameContext;
}
