/*
 * Stand-in for Unity's UnityPlayerActivity: the Activity that hosts the game. It makes itself
 * UnityPlayer.currentActivity, as the engine does, so that calls by name reach it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
