package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the player that a newer version of the game is out (getAllParam's checkVersion).
 */
public class GameUpdateUtil {
	private static GameUpdateUtil instance = null;
	private Context context;

	private GameUpdateUtil(Context context) {
		this.context = context;
	}

	public static GameUpdateUtil getInstance(Context context) {
		// A different context replaces the instance, so the dialog belongs to the latest context
		// given.
		if (instance == null || instance.context != context) {
			instance = new GameUpdateUtil(context);
		}
		return instance;
	}

	/**
	 * Shows the update dialog on the UI thread; its button opens the download url (the store when
	 * it is installed). isUpdate 1 makes the update required: the dialog has no "Later" and cannot
	 * be dismissed.
	 */
	public void updateGame(final String url, final int isUpdate) {
		// Only an Activity can show the dialog; with any other context nothing is shown.
		if (!(context instanceof Activity)) {
			return;
		}
		final Activity act = (Activity) context;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder.setTitle("Update");
				builder.setMessage("A new version of the game is available.");
				builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The button closes the dialog after opening the url, even when the update
						// is required.
						Tools.callWebBrowser(act, url);
					}
				});
				if (isUpdate != 1) {
					builder.setNegativeButton("Later", null);
				}
				// Any isUpdate other than 1 leaves the update optional.
				builder.setCancelable(isUpdate != 1);
				builder.show();
			}
		});
	}
}
