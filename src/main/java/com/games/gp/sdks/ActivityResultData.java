package com.games.gp.sdks;

import android.content.Intent;

/**
 * One Activity.onActivityResult call, handed on to the modules that started the activity.
 */
public class ActivityResultData {
    public int requestCode;
    public int resultCode;
    public Intent intent;

    /**
     * intent may be null, as Android passes it when the activity returned no data.
     */
    public ActivityResultData(int requestCode, int resultCode, Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }
}
