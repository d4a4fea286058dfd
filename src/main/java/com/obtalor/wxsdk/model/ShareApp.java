package com.obtalor.wxsdk.model;

import android.content.Context;

import org.json.JSONObject;

/**
 * One item of the server's share config (game/shareApp). In content, "#" marks where the score goes.
 */
public class ShareApp {
	public String title;
	public int shareType;		// 0: 分享朋友圈, 其他: 分享好友
	public String content;
	public String icon;			// 图标地址, 空时用应用图标
	public String url;
	public String reward;		// 每天首次分享的奖励

	public ShareApp(Context context, JSONObject json) {
		title = json.optString("title", null);
		shareType = json.optInt("share_type");
		content = json.optString("content");
		icon = json.optString("icon");
		url = json.optString("url");
		reward = json.optString("reward");
	}
}
