/*
 * Opens web pages in the SDK's browser dialog on the UI thread. When a close target is given,
 * Unity is told when the dialog is dismissed. The privacy and user agreement pages use fixed URLs
 * with an empty Bundle and the button shown.
 */
package com.games.gp.sdks.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.games.gp.sdks.account.NewBrowserDialog;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.utils.GlobalHelper;

import java.util.HashMap;

import static com.games.gp.sdks.UnityHelper.UnitySendMessage;

/**
 * Web pages in the SDK's browser dialog (NewBrowserDialog).
 */
public class UIHelper {
	private static final String PRIVACY_URL = "https://accounts.example/?m=Home&c=Web&a=privacy";
	private static final String USER_SERVER_URL = "https://accounts.example/?m=Home&c=Web&a=userAgreement";

	/**
	 * Opens url (params appended by the dialog) on the UI thread; when the dialog closes, the Unity
	 * object closeObjName hears closeMethodName.
	 */
	public static void openWebUrlDialog(final String url, final HashMap<String, String> params, final Bundle bundle,
			final boolean isShowButton, final String closeObjName, final String closeMethodName) {
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is opened first, so the dismiss hook below attaches to whatever
				// NewBrowserDialog.instance holds once this returns.
				Tools.openUrlWithDialog(url, params, bundle, isShowButton);
				Dialog dialog = NewBrowserDialog.instance;
				// With no instance, nothing is hooked and Unity hears nothing on close.
				if (dialog != null) {
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							// The message carries an empty string; the object and method named by
							// the caller receive it.
							UnitySendMessage(closeObjName, closeMethodName, "");
						}
					});
				}
			}
		});
	}

	public static void openPrivacyPage() {
		// Both fixed pages pass null as the close object and method.
		openWebUrlDialog(PRIVACY_URL, null, new Bundle(), true, null, null);
	}

	public static void openUserServerPage() {
		openWebUrlDialog(USER_SERVER_URL, null, new Bundle(), true, null, null);
	}
}
