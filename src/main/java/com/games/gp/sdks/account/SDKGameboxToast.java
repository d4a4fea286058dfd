/*
 * Shows short toast messages from any thread: show posts a Runnable through GlobalHelper that
 * builds and shows the toast on the UI thread.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.widget.Toast;

import com.games.gp.sdks.utils.GlobalHelper;

/**
 * Shows short messages, from any thread.
 */
public class SDKGameboxToast {
	private static SDKGameboxToast instance = null;
	private Context context;

	private SDKGameboxToast(Context context) {
		this.context = context;
	}

	public static SDKGameboxToast getInstance(Context context) {
		// A different Context replaces the shared instance, while the same Context reuses it.
		if (instance == null || instance.context != context) {
			instance = new SDKGameboxToast(context);
		}
		return instance;
	}

	/** duration in milliseconds: 3500 and more shows a long toast. */
	public void show(final String message, final int duration) {
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// Example: 3500 or 5000 gives LENGTH_LONG, while 2000 gives LENGTH_SHORT.
				Toast.makeText(context, message, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}
}
