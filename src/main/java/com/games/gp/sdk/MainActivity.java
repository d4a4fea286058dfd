/*
 * An activity with no lifecycle overrides and one private static helper.
 */
package com.games.gp.sdk;

import android.app.Activity;

public class MainActivity extends Activity {

    private static String printKeyHash(Activity context) {
        return "";
    }
}
