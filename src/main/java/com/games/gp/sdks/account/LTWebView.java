/*
 * A RelativeLayout holding a JavaScript-enabled WebView with a centred spinner, exposing a
 * JavaScriptInterface to pages as "jsi". Its WebViewClient shows the spinner while loading, hands
 * market links and other hosts' pages to outside apps, keeps same-host and file links in the view,
 * and on a load error shows a local page from bundled zip archives. The failing URL saved there is
 * what reloadFailedUrl rebuilds later, filling in the current user's token or, with no user,
 * running a background login through mHandler before trying again. onPageClose forwards to the
 * listener passed to the constructor.
 */
package com.games.gp.sdks.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;

public class LTWebView extends RelativeLayout {

	private WebView ltWebView;
	private ProgressDialog pdLoading;
	private ProgressBar pbLoading;
	private Context mContext;
	private String failedUrl = null;
	public JavaScriptInterface caller = null;
	private CookieManager manager = null;

	/**
	 * May be null; onPageClose checks before calling it.
	 */
	private onPageClose listener = null;

	public LTWebView(Context context, onPageClose listener) {
		super(context);
		mContext = context;
		this.listener = listener;
		// CookieSyncManager must have an instance before cookies are used on older platforms;
		// cookies are accepted so a session survives between loads.
		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		init();
	}

	public WebView getWebView() {
		return ltWebView;
	}

	public JavaScriptInterface getCaller() {
		return caller;
	}

	@SuppressLint("NewApi")
	private void init() {

		pbLoading = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams pbLoadingParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pbLoading.setLayoutParams(pbLoadingParams);
		// The rule is added to the same params object already set on the bar, so it still applies
		// at layout.
		pbLoadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ltWebView = new WebView(mContext);
		ltWebView.setScrollBarStyle(android.webkit.WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// setLayerType is absent on old API levels, where the NoSuchMethodError is caught and the
		// default layer is kept.
		try {
			ltWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}
		WebSettings webSettings = ltWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		// Overrides the style set just after creation, so INSIDE_OVERLAY is the one in effect.
		ltWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ltWebView.setWebChromeClient(ltWebChromeClient);
		ltWebView.setWebViewClient(ltWebViewClient);
		caller = new JavaScriptInterface(mContext, this);
		ltWebView.addJavascriptInterface(caller, "jsi");
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		ltWebView.setLayoutParams(webViewParams);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(rootParams);
		// The spinner is added after the WebView so it is drawn on top of it.
		this.addView(ltWebView);
		this.addView(pbLoading);
		ltWebView.requestFocus();
	}

	private WebChromeClient ltWebChromeClient = new WebChromeClient() {
	};

	private WebViewClient ltWebViewClient = new WebViewClient() {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pbLoading.setVisibility(View.VISIBLE);
			pbLoading.bringToFront();
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.d("shouldOverrideUrlLoading L " + url);
			if (isMarketUrl(url)) {
				pbLoading.setVisibility(View.VISIBLE);
				pbLoading.bringToFront();
				openWithMarket(url);
				pbLoading.setVisibility(View.GONE);
			} else {
				// Matches "tel:" anywhere in the URL; such links are neither loaded nor opened.
				if (url.indexOf("tel:") < 0) {
					if (!isOwnPage(view.getUrl(), url)) {
						// Other hosts open in the browser, so that "jsi" serves only the app's own pages.
						openWithBrowser(url);
						return true;
					}
					pbLoading.setVisibility(View.VISIBLE);
					pbLoading.bringToFront();
					view.loadUrl(url);
				}

			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, final String failingUrl) {
			Logger.d("errorCode : " + errorCode + " failingUrl : " + failingUrl);
			if (!failingUrl.contains("file:///")) {
				failedUrl = failingUrl;
				// Matches any parameter whose text contains "flag"; when one is present the local
				// page gets the failing URL's data value as its query.
				String flag = getUrlParam(failingUrl, "flag");
				if (flag != null) {
					String url = Utils.getLocalUrl(mContext, "award.zip",
							"award/shiwu.html", true);
					String uData = getUrlParamValue(failingUrl, "data");
					url += "?" + uData;
					view.loadUrl(url);
				} else {
					Tools.openWebPage(mContext, ltWebView, "error.zip",
							"error/error.html", false);
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pbLoading.setVisibility(GONE);
		}
	};

	private boolean isMarketUrl(String url) {
		// Case-insensitive, and the prefix may appear anywhere in the URL.
		if (url.toLowerCase().indexOf(PREFIX_MARKET) == -1) {
			return false;
		}
		return true;
	}

	private void openWithMarket(String url) {
		Tools.callWebBrowser(mContext, url);
	}

	/** A local page, or a page on the host of the page showing. */
	private boolean isOwnPage(String current, String url) {
		Uri target = Uri.parse(url);
		// && binds tighter than ||, so a file URL always counts; otherwise both hosts must be
		// non-null and equal, and a null current page sends the link outside.
		return "file".equals(target.getScheme()) || current != null && target.getHost() != null
				&& target.getHost().equals(Uri.parse(current).getHost());
	}

	private void openWithBrowser(String url) {
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	private static final String PREFIX_MARKET = "market://";

	private static final int MSG_SHOW_LOAD = 1;
	private static final int MSG_HIDE_LOAD = 2;

	/**
	 * Relies on failedUrl saved by onReceivedError. Example: "p?&a=1&token=x&" is trimmed to
	 * "a=1&token=x", split into two pairs, and the token value is replaced with the current user's
	 * before reloading.
	 */
	public void reloadFailedUrl() {
		try {
			boolean isLoad = true;
			String[] data = failedUrl.split("[?]");
			String[] params = null;
			if (data.length > 1) {
				String param = data[1];
				if (param.startsWith("&"))
					param = param.substring(1);
				if (param.endsWith("&"))
					param = param.substring(0, param.length() - 1);
				params = param.split("[&]");
			}

			// With no query, params stays null and reading its length throws; the exception is
			// caught and the URL is reloaded unchanged at the end.
			String[][] argus = new String[params.length][2];
			if (params != null && params.length > 0) {

				for (int i = 0; i < params.length; i++) {
					String argu = params[i];
					String[] keyValue = argu.split("[=]");
					String key = keyValue[0];
					argus[i][0] = key;
					String value = "";
					// Any key containing "token" gets the current user's token, whatever its value
					// was.
					if (key.contains("token")) {
						try {
							com.games.gp.sdks.account.User account = UserAPI
									.getCurrent();
							if (account != null) {
								isLoad = true;
								value = account.token.value;
							} else {
								// With no user, isLoad false stops this call from loading; the
								// login thread calls this method again on mHandler's thread only
								// if a user exists afterwards.
								isLoad = false;
								mHandler.sendEmptyMessage(MSG_SHOW_LOAD);
								new Thread() {
									public void run() {
										RALVATIX.fastLogin();
										mHandler.sendEmptyMessage(MSG_HIDE_LOAD);
										if (UserAPI.getCurrent() != null) {
											// Logged in: load the page again with the new token.
											mHandler.post(new Runnable() {
												public void run() {
													reloadFailedUrl();
												}
											});
										}
									}
								}.start();
							}
						} catch (Exception ex) {
							Logger.printStackTrace(ex);
						}
					} else {
						if (keyValue.length > 1) {
							value = keyValue[1];
						} else {
							value = "";
						}
					}
					argus[i][1] = value;
				}

				// formatUrl never returns null here, so this path always returns and the final
				// loadUrl runs only after an exception.
				String newUrl = formatUrl(data[0], argus);
				if (newUrl != null) {
					if (isLoad)
						ltWebView.loadUrl(newUrl);
					return;
				}
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		ltWebView.loadUrl(failedUrl);
	}

	/**
	 * Example: "p" with pairs (a,1) and (token,T) gives "p?a=1&token=T"; values are joined as
	 * given, with no encoding.
	 */
	public String formatUrl(String url, String[][] argus) {
		if (argus != null && argus.length > 0) {
			if (!url.contains("?"))
				url = url + "?";
			for (int i = 0; i < argus.length; i++) {
				String[] argu = argus[i];
				String key = argu[0];
				String value = "";
				if (argu.length > 1)
					value = argu[1];

				if (!url.endsWith("?") && !url.endsWith("&")) {
					url += "&";
				}
				String result = key + "=" + value;
				url += result;
			}
		}
		return url;
	}

	/**
	 * Built without an explicit Looper, so messages run on the thread that created the view, which
	 * lets the login thread touch the spinner safely.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_LOAD:
				pbLoading.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDE_LOAD:
				pbLoading.setVisibility(View.GONE);
				break;

			}
		};
	};

	/**
	 * Returns the whole "key=value" segment of the last parameter whose text contains key, or null
	 * if there is none.
	 */
	private String getUrlParam(String url, String key) {
		String result = null;
		String[] _url1 = url.split("[?]");
		String _uParam = _url1.length > 1 ? _url1[1] : "";
		String[] _uParams = _uParam.split("[&]");
		for (int i = 0; i < _uParams.length; i++) {
			String param = _uParams[i];
			if (param.contains(key)) {
				result = param;
			}
		}

		return result;
	}

	/**
	 * Takes the text between the first and second "=", so "data=a=b" gives "a"; a segment with no
	 * "=" gives null.
	 */
	private String getUrlParamValue(String url, String key) {
		String result = null;
		String[] _url1 = url.split("[?]");
		String _uParam = _url1.length > 1 ? _url1[1] : "";
		String[] _uParams = _uParam.split("[&]");
		for (int i = 0; i < _uParams.length; i++) {
			String param = _uParams[i];
			if (param.contains(key)) {
				result = param;
			}
		}
		if (result == null) {
			return null;
		}
		String[] _result = result.split("[=]");
		if (_result.length > 1) {
			result = _result[1];
		} else {
			result = null;
		}
		return result;
	}

	public static interface onPageClose {
		public void onClose();
	}

	/**
	 * Does nothing when no listener was given.
	 */
	public void onPageClose() {
		if (listener != null) {
			listener.onClose();
		}
	}

}
