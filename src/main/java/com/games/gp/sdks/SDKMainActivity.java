package com.games.gp.sdks;

import android.os.Bundle;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.AdSDKApi;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The Activity that hosts the Unity game. It hands itself to the SDK before the game can call it.
 */
public class SDKMainActivity extends UnityPlayerActivity {
    /** Raised by RALVATIX.jumpToFBPage when the player is sent to a Facebook group. */
    public static boolean isJumpToFBGroup = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.gameContext = this;
        AdSDKApi.Init(this);
    }
}
