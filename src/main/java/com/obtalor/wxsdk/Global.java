/*
 * Process-wide mutable state for the share SDK: ids used in requests, the content and image to
 * share, the share-result flags and the callback name. Every field is public static and has no
 * synchronization.
 */
package com.obtalor.wxsdk;

import android.graphics.Bitmap;

import com.obtalor.wxsdk.model.ShareApp;

public class Global {
    public static String gameId = "";						// 游戏的ID
    public static String channelId = "";                    // 渠道ID
    public static String appId = "";                        // 微信AppId
    public static Bitmap shareBitmap = null;                // 微信分享的图片
    public static ShareApp shareApp = null;                 // 对应微信分享的内容
    public static String LT_WX_SDK_VERSION  = "1.2.0";            // 微信SDK版本
	public static boolean isShare = false;					// 是否成功分享到朋友圈
	public static boolean isShareFriend = false;					// 是否成功分享到好友
	public static String shareReward = "";						//分享后的返回
	public static String callbackName = "";					//分享后的回调名
}
