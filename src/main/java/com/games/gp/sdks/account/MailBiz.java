package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player's mail box. The server's list is kept in preferences (Constants.SP_MAIL_FILE); a mail
 * deleted here (read and taken) is remembered by id and left out from then on. Every mail still
 * in the box counts as not read.
 */
public class MailBiz {
	private static MailBiz instance = null;

	public static MailBiz getInstance() {
		if (instance == null) {
			instance = new MailBiz();
		}
		return instance;
	}

	private SharedPreferences getSp() {
		// Falls back to the game activity while the SDK has no context; with both null this
		// throws.
		Context ctx = AdSDKApi.GetContext() != null ? AdSDKApi.GetContext() : Global.gameContext;
		return ctx.getSharedPreferences(Constants.SP_MAIL_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the mail list the server sent (getAllParam or game/getMailList) and tells the game the
	 * new count.
	 */
	public void getMailList(JSONArray mails) {
		// A null list is stored as "", which getMails reads as no mail.
		getSp().edit().putString(Constants.SP_MAIL_KEY, mails == null ? "" : mails.toString()).commit();
		// Announced after the commit, so the game reads the new list.
		SDKCallbacks.OnMailCountChanged();
	}

	/** The kept mails, without the deleted ones. */
	public JSONArray getMails() {
		JSONArray result = new JSONArray();
		try {
			String saved = getSp().getString(Constants.SP_MAIL_KEY, "");
			if (!TextUtils.isEmpty(saved)) {
				List<String> deleted = getDeletedIds();
				JSONArray all = new JSONArray(saved);
				for (int i = 0; i < all.length(); i++) {
					JSONObject mail = all.getJSONObject(i);
					// Mails without an id have id "" and are never left out, since delMails skips
					// empty ids.
					if (!deleted.contains(mail.optString("id"))) {
						result.put(mail);
					}
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}

	public int getNeverReadMailNum() {
		// The not-read count is the number of mails still listed; nothing reads a read flag.
		return getMails().length();
	}

	/**
	 * Fetches the mail list from the server and keeps it. Returns {"status":1,"data":[mails]}, or
	 * the server's answer as it is when it is not a success ("" when the request failed).
	 */
	public String requestMailList() {
		String ret = PlaneBiz.getInstance().getMailList(RALVATIX.getToken());
		try {
			JSONObject json = new JSONObject(ret);
			// Only status 1 is success, and only then is the list kept.
			if (json.optInt("status") == 1) {
				getMailList(json.optJSONArray("data"));
				return result();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return ret == null ? "" : ret;
	}

	/**
	 * Deletes the mails whose ids are listed (comma-separated) and returns
	 * {"status":1,"data":[the remaining mails]}.
	 */
	public String delMails(String mailIds) {
		List<String> deleted = getDeletedIds();
		if (mailIds != null) {
			// Ids are trimmed; empty ones and ones already deleted are skipped. For example, "3,
			// ,5" adds 3 and 5.
			for (String id : mailIds.split(",")) {
				id = id.trim();
				if (id.length() > 0 && !deleted.contains(id)) {
					deleted.add(id);
				}
			}
		}
		// Deleted ids are never cleared, so an id stays hidden even if the server sends it again.
		getSp().edit().putString(Constants.SP_DELETE_MAIL_ID_KEY, TextUtils.join(",", deleted)).commit();
		SDKCallbacks.OnMailCountChanged();
		return result();
	}

	private List<String> getDeletedIds() {
		String ids = getSp().getString(Constants.SP_DELETE_MAIL_ID_KEY, "");
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(ids)) {
			list.addAll(Arrays.asList(ids.split(",")));
		}
		return list;
	}

	private String result() {
		try {
			return new JSONObject().put("status", 1).put("data", getMails()).toString();
		} catch (Exception e) {
			return "";
		}
	}
}
