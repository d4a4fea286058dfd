/*
 * Stand-in for the Facebook SDK's share.widget.GameRequestDialog, the older name of
 * gamingservices.GameRequestDialog: the same game-request screen, result and callback.
 */
package com.facebook.share.widget;

import android.app.Activity;

public class GameRequestDialog extends com.facebook.gamingservices.GameRequestDialog {
    public GameRequestDialog(Activity activity) {
        super(activity);
    }
}
