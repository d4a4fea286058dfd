/*
 * Builds a dialog in code with no title, showing a question and two buttons. The constructor keeps
 * the OnShareResult and turns off cancelling. Each button dismisses the dialog, then reports the
 * answer through the callback.
 */
package com.games.gp.sdks;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The GDPR consent dialog: agreeing calls OnSuccess, refusing OnFailed; it cannot be dismissed
 * without an answer.
 */
public class ServerDialog extends Dialog {
    private final OnShareResult mResult;

    public ServerDialog(Context context, OnShareResult result) {
        super(context);
        mResult = result;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These paddings are raw pixels, not dp, so the spacing varies with screen density.
        layout.setPadding(40, 40, 40, 40);
        TextView text = new TextView(ctx);
        text.setText("We and our ad partners use data about your device to show you personalised ads. Do you agree?");
        layout.addView(text);
        Button agree = new Button(ctx);
        agree.setText("Agree");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback meets a closed
                // dialog.
                dismiss();
                mResult.OnSuccess(null);
            }
        });
        layout.addView(agree);
        Button refuse = new Button(ctx);
        refuse.setText("Refuse");
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mResult.OnFailed(null);
            }
        });
        layout.addView(refuse);
        setContentView(layout);
    }
}
