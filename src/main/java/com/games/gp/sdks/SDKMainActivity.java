package com.games.gp.sdks;

import android.content.Intent;
import android.os.Bundle;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.facebook.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The Activity that hosts the Unity game. It hands itself to the SDK before the game can call it.
 */
public class SDKMainActivity extends UnityPlayerActivity {
    /** Raised by RALVATIX.jumpToFBPage when the player is sent to a Facebook group. */
    public static boolean isJumpToFBGroup = false;
    /** Takes the activity results of the Facebook login, share and game-request screens. */
    private OnResultListener mFbResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so it is already in place when the modules below start.
        Global.gameContext = this;
        AdSDKApi.Init(this);
        FacebookShareManager.InitModule(this);
        // This listener receives every activity result below; while it is null, results go only to
        // Payment.
        mFbResult = FacebookShareManager.Init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFbResult != null) {
            // Every result goes to both the Facebook listener and Payment; each must ignore
            // request codes it did not start.
            mFbResult.OnResult(true, new ActivityResultData(requestCode, resultCode, data));
        }
        com.games.gp.sdks.pay.Payment.onHandleActivityResult(requestCode, resultCode, data);
    }
}
