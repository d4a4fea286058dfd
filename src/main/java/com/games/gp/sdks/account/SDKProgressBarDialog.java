package com.games.gp.sdks.account;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's wait dialog: a spinner with a message.
 */
public class SDKProgressBarDialog extends ProgressDialog {

	public SDKProgressBarDialog(Context context) {
		super(context);
		setIndeterminate(true);
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);
	}
}
