package com.obtalor.wxsdk.api;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.Utils;
import com.obtalor.wxsdk.Global;
import com.obtalor.xiongdakuaipao.wxapi.WXEntryActivity;

/**
 * The game's WeChat share. The result, "1" (shared) or "0", goes to SDKLinkUI.callbackName.
 */
public class WXApi {

	/**
	 * Shares the game (the server's share config, the score in place of "#") to WeChat.
	 */
	public static void shareWeiXin(Activity activity, int score, String callbackName) {
		Logger.i("shareWeiXin score=" + score + " callbackName=" + callbackName);
		Global.gameId = String.valueOf(RALVATIX.getAppId());
		Global.channelId = RALVATIX.getChannelId();
		Global.appId = Utils.getMetaData(activity, "WX_APPID");	// 微信AppId
		Global.callbackName = callbackName == null ? "" : callbackName;
		Global.isShare = false;
		// WXEntryActivity writes the score into the cached items: fetch the config afresh.
		WXEntryActivity.shareList = null;
		Intent intent = new Intent(activity, WXEntryActivity.class);
		intent.putExtra(WXEntryActivity.SHARE_TYPE, WXEntryActivity.SHARE_GAME);
		intent.putExtra(WXEntryActivity.SHARE_SCORE, score);
		activity.startActivity(intent);
	}
}
