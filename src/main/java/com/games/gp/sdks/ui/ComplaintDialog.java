/*
 * Builds a feedback dialog in code: a prompt, a multi-line text box and a Send button. Pressing
 * Send reports the trimmed text as an SDK event and closes the dialog.
 */
package com.games.gp.sdks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.games.gp.sdks.applog.AppLog;

/**
 * Lets the player tell what went wrong; the text is reported as the SDK event "_complaint".
 */
public class ComplaintDialog extends Dialog {
	private final Activity activity;

	public ComplaintDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Feedback");
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// Converts 16 dp to pixels using the screen density. At density 2.0 this gives 32 px of
		// padding on each side.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		TextView tips = new TextView(activity);
		tips.setText("Something wrong? Tell us:");
		final EditText text = new EditText(activity);
		text.setMinLines(3);
		Button send = new Button(activity);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so blank or spaces-only input sends no event, but the
				// dialog still closes.
				String s = text.getText().toString().trim();
				if (s.length() > 0) {
					AppLog.reportSDKEvents("_complaint", s);
				}
				dismiss();
			}
		});
		root.addView(tips);
		root.addView(text);
		root.addView(send);
		// The view tree is built here without a layout resource, so every change to the dialog's
		// look goes in this method.
		setContentView(root);
	}
}
