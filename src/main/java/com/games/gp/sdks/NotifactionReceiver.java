package com.games.gp.sdks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened when the player taps one of the SDK's notifications: brings the game up with the
 * notification's data as extras, then closes.
 */
public class NotifactionReceiver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // The notification's extras are copied, so the game can read them from its launch
            // intent.
            if (getIntent() != null && getIntent().getExtras() != null) {
                launch.putExtras(getIntent().getExtras());
            }
            // SINGLE_TOP lets a game already on top take the intent instead of opening a second
            // copy.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(launch);
        }
        // Finishes even without a launch intent, so this activity never stays on screen.
        finish();
    }
}
