package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's own start ads (getAllParam's getAdList): pages shown once the player is logged in.
 */
public class GameAdBiz {
	private static GameAdBiz instance = null;
	private Context context;

	private GameAdBiz(Context context) {
		this.context = context;
	}

	/**
	 * The first context given is kept for good; later ones are ignored.
	 */
	public static GameAdBiz getInstance(Context context) {
		if (instance == null) {
			instance = new GameAdBiz(context);
		}
		return instance;
	}

	/** Keeps the ads the server lists (Constants.INIT_AD_FILE / INIT_AD_KEY). */
	public void loadNetData(JSONArray ads) {
		SharedPreferences spf = context.getSharedPreferences(Constants.INIT_AD_FILE, Context.MODE_PRIVATE);
		// Replaces the whole kept list; ads must not be null.
		spf.edit().putString(Constants.INIT_AD_KEY, ads.toString()).commit();
	}

	/**
	 * Opens the page ("url") of the first kept ad in the H5 dialog. Returns false when no ad is
	 * kept.
	 */
	public boolean showInitAd() {
		try {
			String saved = context.getSharedPreferences(Constants.INIT_AD_FILE, Context.MODE_PRIVATE)
					.getString(Constants.INIT_AD_KEY, "");
			if (TextUtils.isEmpty(saved)) {
				return false;
			}
			JSONArray ads = new JSONArray(saved);
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				String url = ad.optString("url", "");
				// Ads without a url are skipped; only the first one with a url is opened.
				if (!"".equals(url)) {
					Tools.showWebViewByDialog(url, null);
					return true;
				}
			}
		} catch (Exception e) {
			// Unparsable kept data counts as no ad.
			Logger.printStackTrace(e);
		}
		return false;
	}
}
