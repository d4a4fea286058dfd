package com.games.gp.sdks.applog;

import com.games.gp.sdks.analysis.FirebaseAnalystics;

/**
 * SDK events (store jumps, reviews, complaints), reported to analytics: the event name is the
 * category and the value its action.
 */
public class AppLog {
	/**
	 * Passed on unchanged; unlike FirebaseEventsHelper.Send, nothing is joined.
	 */
	public static void reportSDKEvents(String event, String value) {
		FirebaseAnalystics.Send(event, value);
	}
}
