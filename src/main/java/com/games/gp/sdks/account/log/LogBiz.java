package com.games.gp.sdks.account.log;

import com.games.gp.sdks.account.Constants;

public class LogBiz {

	/**
	 * Whether the server's log init (getAllParam's getLogInit, kept in Constants.arrLogInit) lists
	 * this log type. Before the log init arrives nothing is sent.
	 */
	public static boolean canSend(int logType) {
		int[] types = Constants.arrLogInit;
		if (types == null) {
			return false;
		}
		// Linear scan. An empty list allows no type.
		for (int type : types) {
			if (type == logType) {
				return true;
			}
		}
		return false;
	}
}
