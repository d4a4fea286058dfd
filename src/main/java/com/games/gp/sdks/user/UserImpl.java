package com.games.gp.sdks.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.games.gp.sdks.account.AllParamBiz;
import com.games.gp.sdks.account.Constants;
import com.games.gp.sdks.account.GameAdBiz;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.MailBiz;
import com.games.gp.sdks.account.PlaneBiz;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.SDKCallbackInf;
import com.games.gp.sdks.account.SDKCallbacks;
import com.games.gp.sdks.data.ActivityData;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.utils.GlobalHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account side for RALVATIX, over the main account code (UserBiz through RALVATIX.fastLogin,
 * AllParamBiz, PlaneBiz, MailBiz). Created by GlobalHelper.getUserImpl().
 */
public class UserImpl implements IUser {
	private static final String SDK_SERVER = "https://api.sdk-backend.example/";

	private Context context() {
		return GlobalHelper.getmCurrentActivity();
	}

	@Override
	public void doInit(SDKCallbackInf inf) {
		SDKCallbacks.mInf = inf;
	}

	@Override
	public void getAllParam() {
		AllParamBiz.getInstance(context()).getAllParam(RALVATIX.getToken());
	}

	/**
	 * Logs in (registering first on a first start), keeps the account id, then fetches the
	 * params. True when an account is logged in.
	 */
	@Override
	public boolean userLogin() {
		RALVATIX.fastLogin();
		boolean success = Global.curAccount != null;
		if (success) {
			GPSharePreSaver.save(context(), "account_loginsuc", 1);
			GPSharePreSaver.save(context(), "account_id", String.valueOf(Global.curAccount.uid));
		}
		getAllParam();
		return success;
	}

	/** The game runs without an account too (offline); a failed login does not stop it. */
	@Override
	public boolean forceLogin() {
		return false;
	}

	@Override
	public String getCDKey(String cdkey, boolean pushToGame) {
		String ret = PlaneBiz.getInstance().getCDKey(RALVATIX.getToken(), cdkey);
		if (pushToGame) {
			SDKCallbacks.onGotCDKey(ret);
		}
		return ret;
	}

	/** Shows the game's start ad (getAllParam's ad list), if the server listed one. */
	@Override
	public void getAdPage() {
		GameAdBiz.getInstance(context()).showInitAd();
	}

	/**
	 * Opens the first activity page the server listed (getAllParam's getRecharge, an item with a
	 * "url") with the player's figures; false when there is none.
	 */
	@Override
	public boolean getActivityPage() {
		try {
			String saved = context().getSharedPreferences(Constants.ACTIVITY_AD_FILE, Context.MODE_PRIVATE).getString(Constants.ACTIVITY_AD_KEY, "");
			JSONArray pages = new JSONArray(TextUtils.isEmpty(saved) ? "[]" : saved);
			for (int i = 0; i < pages.length(); i++) {
				String url = pages.getJSONObject(i).optString("url", "");
				if (!"".equals(url)) {
					ActivityData data = ActivityHelper.getData();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("score", String.valueOf(data.score));
					params.put("level", String.valueOf(data.level));
					params.put("day_charge", String.valueOf(data.dayCharge));
					params.put("total_price", String.valueOf(data.totalPrice));
					params.put("drop_count", data.dropCount);
					params.put("player_data", data.data);
					if (SDKCallbacks.mInf != null) {
						params.put("data", SDKCallbacks.mInf.GetActivityNeedDataJson());
					}
					UIHelper.openWebUrlDialog(url, params, new Bundle(), true, null, null);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String uploadRankScore(int score) {
		return PlaneBiz.getInstance().uploadRankScore(score);
	}

	@Override
	public String getRanksData() {
		return PlaneBiz.getInstance().getRanksData();
	}

	@Override
	public String uploadUserRankData() {
		return PlaneBiz.getInstance().uploadUserRankData();
	}

	/**
	 * Lists the mails in the box; taking one gives its reward to the game and deletes it. The
	 * listener hears true when the box closes.
	 */
	@Override
	public void showMailDialog(final Action<Boolean> listener) {
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				final JSONArray mails = MailBiz.getInstance().getMails();
				String[] items = new String[mails.length()];
				for (int i = 0; i < items.length; i++) {
					JSONObject mail = mails.optJSONObject(i);
					items[i] = mail.optString("title") + "\n" + mail.optString("content");
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity()).setTitle("Mail");
				if (items.length == 0) {
					builder.setMessage("No mail");
				}
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject mail = mails.optJSONObject(which);
						SDKCallbacks.giveUserReward(mail.optString("reward"));
						MailBiz.getInstance().delMails(mail.optString("id"));
					}
				});
				AlertDialog dialog = builder.setNegativeButton("Close", null).create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						if (listener != null) {
							listener.onResult(true);
						}
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public int getNeverReadMailNum() {
		return MailBiz.getInstance().getNeverReadMailNum();
	}

	@Override
	public String getMailList() {
		return MailBiz.getInstance().requestMailList();
	}

	@Override
	public String delMail(String mailIds) {
		return MailBiz.getInstance().delMails(mailIds);
	}

	@Override
	public String getNotice(String type) {
		return post("game/getNotice", "type", type);
	}

	@Override
	public String getHotResConfig(String resVersion) {
		return post("game/getHotResConfig", "res_version", resVersion);
	}

	/** Posts the token and one field to the SDK server; its answer, "" on failure. */
	private String post(String path, String name, String value) {
		try {
			JSONObject params = new JSONObject();
			params.put("token", RALVATIX.getToken());
			params.put(name, value);
			return HttpClientUtil.postString(SDK_SERVER + path, "", params);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
