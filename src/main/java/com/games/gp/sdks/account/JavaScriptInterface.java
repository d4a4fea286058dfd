package com.games.gp.sdks.account;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The object "jsi" that the SDK's pages call: close the page, retry a page that failed to load,
 * and hand rewards and requests on to the game (SDKCallbacks).
 */
public class JavaScriptInterface {
	private LTWebView webView;

	public JavaScriptInterface(Context context, LTWebView webView) {
		this.webView = webView;
	}

	@JavascriptInterface
	public void close() {
		// JavaScript calls arrive on a WebView background thread; post moves page changes to the
		// UI thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.onPageClose();
			}
		});
	}

	@JavascriptInterface
	public void reload() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.reloadFailedUrl();
			}
		});
	}

	@JavascriptInterface
	public void giveUserReward(String json) {
		// Rewards and requests are passed on from the WebView's thread, not the UI thread.
		SDKCallbacks.giveUserReward(json);
	}

	@JavascriptInterface
	public void reduceUserItems(String json) {
		SDKCallbacks.reduceUserItems(json);
	}

	@JavascriptInterface
	public void commonMethod(String method, String params) {
		SDKCallbacks.commonMethod(method, params);
	}

	@JavascriptInterface
	public void jumpPage(String json) {
		SDKCallbacks.jumpPage(json);
	}
}
