/*
 * Sends analytics events through FirebaseAnalystics. Send joins action and label with "_", so
 * "level" and "win" become "level_win".
 */
package com.games.gp.sdks.analysis.firebase;

import com.games.gp.sdks.analysis.FirebaseAnalystics;

/**
 * Named events to analytics, over FirebaseAnalystics.
 */
public class FirebaseEventsHelper {
	public static void Send(String category, String action, String label) {
		FirebaseAnalystics.Send(category, action + "_" + label);
	}

	public static void SendEvent(String event, String value) {
		FirebaseAnalystics.Send(event, value);
	}
}
