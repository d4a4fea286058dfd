/*
 * Connects a Unity game to the SDK's account, mail, rank, push, payment, store and social services
 * through static methods. Unity calls these methods, and most of them forward to the IUser from
 * GlobalHelper or to a helper class. Results go back through UnitySendMessage to a named Unity
 * object and method. initAPI must run first: it installs the callback adapter on the user
 * implementation, starts login or a parameter fetch, sets up payment, requests the param config
 * and checks the assigned time. Blocking calls run on new threads or the thread pool, and UI work
 * is posted to the UI thread. The state shared between calls is the orientation flag, the one-shot
 * ad page flag, the per-activity handlers and the cached help and about texts.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.PermissionUtils;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.log.LogCache;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.assigntime.AssignTime;
import com.games.gp.sdks.data.ActivityData;
import com.games.gp.sdks.facebook.FacebookShareManager;
import com.games.gp.sdks.google.GoogleHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.net.ParamUtils;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.screen.adapter.ScreenManager;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.games.gp.sdks.ui.TipsDialog;
import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.user.ActivityHelper;
import com.games.gp.sdks.user.Funs;
import com.games.gp.sdks.user.PushHelper;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ThreadPool;

import static com.games.gp.sdks.UnityHelper.UnitySendMessage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * All members are static, so nothing here is tied to an instance and every caller shares the same
 * flags and caches.
 */
public class RALVATIX {

	/**
	 * Message what value that the handler from getHandler turns into a long toast of msg.obj's
	 * text; that handler ignores other what values.
	 */
	public static final int MSG_SHOW_TOAST = 100;
	private static final int MSG_SHOW_INIT_AD = 8;

	/**
	 * Orientation passed to the most recent initAPI call, overwritten on each call.
	 */
	public static boolean staIshorizontal = false;
	/**
	 * Set on the first getAdPage call and never cleared in this class, so only the first call can
	 * go on to request the ad page.
	 */
	private static boolean hasRequestedAdPage = false;

	/**
	 * Looked up on every use rather than cached, so each call sees whichever IUser GlobalHelper
	 * holds at that moment.
	 */
	private static IUser getUserImpl() {
		return GlobalHelper.getUserImpl();
	}

	/**
	 * Unity overload. It wraps the Unity object name in an SDKCallbackInf whose event methods send
	 * a Unity message of the same name to that object, and whose data getters delegate to getter,
	 * then hands the adapter to the other initAPI overload.
	 */
	public static void initAPI(final Activity context, boolean _isHorizontal, final SDKGetterInf getter, final String infImplName) {
		SDKCallbackInf impl = new SDKCallbackInf() {
			@Override
			public void onMailCountChanged(int count) {
				// With no object name there is no Unity receiver, so each event callback in this
				// adapter returns without sending anything.
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				// UnitySendMessage takes a string here, so the count is sent as its decimal text;
				// for example, 3 becomes "3".
				UnitySendMessage(infImplName, "onMailCountChanged", "" + count);
			}

			@Override
			public void giveUserReward(String reward) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnitySendMessage(infImplName, "giveUserReward", reward);
			}

			@Override
			public void reduceUserItems(String items) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnitySendMessage(infImplName, "reduceUserItems", items);
			}

			@Override
			public void commonMethod(String method, String param) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				// Both strings are packed into one JSON object with keys method and param, so
				// Unity receives them in a single message. A failing put is only printed, and
				// whatever the object then holds is still sent.
				JSONObject json = new JSONObject();
				try {
					json.put("method",method);
					json.put("param",param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				UnitySendMessage(infImplName, "commonMethod", json.toString());
			}

			@Override
			public void onGotPackListData(String data) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnitySendMessage(infImplName, "onGotPackListData", data);
			}

			@Override
			public void onGotCDKey(String data) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnitySendMessage(infImplName, "onGotCDKey", data);
			}

			@Override
			public void jumpPage(String data) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnitySendMessage(infImplName, "jumpPage", data);
			}

			@Override
			public String getUserData() {
				// Without a getter, the three data methods return "" or null instead of throwing.
				// They do not depend on infImplName.
				if (getter == null) {
					return "";
				}
				return getter.getUserData();
			}

			@Override
			public ActivityData GetActivityNeedData() {
				if (getter == null) {
					return null;
				}
				return getter.GetActivityNeedData();
			}

			@Override
			public String GetActivityNeedDataJson() {
				if (getter == null) {
					return "";
				}
				return getter.GetActivityNeedDataJson();
			}

			@Override
			public void UseUIMode(int modeId) {
				if (TextUtils.isEmpty(infImplName)) {
					return;
				}
				UnitySendMessage(infImplName, "UseUIMode", ""+modeId);
			}
		};
		initAPI(context, _isHorizontal, impl);
	}

	/**
	 * doInit receives the callbacks first, before the login or parameter fetch below starts.
	 */
	public static void initAPI(final Activity context, boolean _isHorizontal, final SDKCallbackInf infImpl) {
		Log.e("Unity","initAPI "+_isHorizontal);
		staIshorizontal = _isHorizontal;
		getUserImpl().doInit(infImpl);
		int appId = getAppId();
		// For the five app ids listed, startup skips login and only fetches all parameters on the
		// thread pool. Any other id, including 0 when the id cannot be parsed, goes through
		// doLoginLogic, whose callback requests the ad page and runs the share manager's loginUi.
		if (appId != 160135 && appId != 160194 && appId != 160196 && appId !=160198 && appId !=160201){ 
			doLoginLogic(new Action<Boolean>() {
				@Override
				public void onResult(Boolean value) {
					// Runs on doLoginLogic's worker thread; exceptions are printed so they do not
					// end that thread.
					try {
						getAdPage();
						FacebookShareManager.loginUi();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{	// 这些应用启动时不登录，只拉取参数
			// getAllParam runs off the calling thread; nothing here waits on it or reports its
			// result.
			ThreadPool.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					IUser userImpl = getUserImpl();
					userImpl.getAllParam();
				}

			});
		}
		// 支付初始化
		Payment.InitPay(context);
		// Payment setup and the param config request start at once, without waiting for the login
		// thread started above.
		getPacksList();
		// 验证时间
		AssignTime.handleAssignTiem();
	}

	/**
	 * Runs userLogin on a new thread. When forceLogin is set and login fails, a Login fail dialog
	 * is shown on the UI thread, and its Retry button starts this method again with the same
	 * callback. In that mode the callback fires only after a success. Without forceLogin, or with
	 * no IUser, the callback fires with true whatever the login result.
	 */
	private static void doLoginLogic(final Action<Boolean> callback) {
		new Thread() {
			@Override
			public void run() {
				IUser userImpl = getUserImpl();
				if (userImpl != null) {
					boolean r = userImpl.userLogin();
					if (userImpl.forceLogin() && !r) {
						GlobalHelper.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								// The dialog is attached to whichever activity is current when the
								// posted runnable runs.
								TipsDialog.show(GlobalHelper.getmCurrentActivity(), "Login fail", "Retry",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												doLoginLogic(callback);
											}
										});
							}
						});
						// Leaves without calling the callback; only a later retry can reach it.
						return;
					}
				}

				if (callback != null) {
					callback.onResult(true);
				}
			}
		}.start();
	}

	/**
	 * 获取AppId
	 * @return
	 */
	public static int getAppId() {
		// Utils keeps the app id as read from the config, a String (null when there is none).
		try {
			// Any parse failure, including null or non-numeric text, yields 0, which matches none
			// of the special app ids checked in initAPI.
			return Integer.parseInt(Utils.getAppId(GlobalHelper.getmCurrentActivity()));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The current account's token, "" when nobody is logged in.
	 */
	public static String getToken() {
		User user = Global.curAccount;
		// Each link in the chain may be null, so every step is checked before the value is read.
		if (user == null || user.token == null || user.token.value == null) {
			return "";
		}
		return user.token.value;
	}

	/**
	 * Logs in with the last login record, or registers quickly when there is none. Blocking: call
	 * it on a worker thread. Synchronized so that two callers never register two accounts.
	 */
	public static synchronized void fastLogin() {
		UserBiz.getInstance(GlobalHelper.getmCurrentActivity()).fastLogin();
	}

	public static String getNickName() {
		Logger.i("getNickNameT()");
		return GlobalHelper.getGameUser().getNickName();
	}

	/**
	 * The phone argument is not forwarded; only the nickname is sent, and the reply goes to the
	 * SDKLinkUI object under methodName.
	 */
	public static void updateUserInfo(String phone, String nickname, String methodName) {
		updateNickname(nickname, "SDKLinkUI", methodName);
	}

	public static void updateNickname(final String nickname, final String ObjectName, final String methodName) {
		Logger.i("updateNickname");
		new Thread() {
			public void run() {
				// Runs on a new thread with an empty first argument, and the raw reply string is
				// passed unchanged to the given Unity object and method.
				String retJson = GlobalHelper.getGameUser().updateUserInfo("", nickname);
				UnitySendMessage(ObjectName, methodName, retJson);
			};
		}.start();
	}

	/**
	 * 获取ChannelId
	 * @return
	 */
	public static String getChannelId() {
		return Utils.getChannelId(GlobalHelper.getmCurrentActivity());
	}

	public static String getUid() {
		return GlobalHelper.getGameUser().getUserId();
	}

	/**
	 * 获取礼品码
	 * @param cdkey   礼品码
	 */
	public static void getCDKey(final String cdkey) {
		Logger.i("getCDKeyT cdkey=" + cdkey);
		new Thread() {

			@Override
			public void run() {
				// The return value is not used here. getCDKeyWithCallback instead passes false and
				// forwards the result to Unity itself.
				getUserImpl().getCDKey(cdkey, true);
			}
		}.start();
	}

	/**
	 * 获取礼品码 --- 带回调
	 * @param cdkey
	 * @param callbackObjectName
	 */
	public static void getCDKeyWithCallback(final String cdkey, final String callbackObjectName) {
		Logger.i("getCDKeyWithCallback cdkey=" + cdkey);
		new Thread() {
			@Override
			public void run() {
				String ret = getUserImpl().getCDKey(cdkey, false);
				// The result string goes to the named object's OnResult method.
				UnitySendMessage(callbackObjectName, SC_RESULT, ret);
			}
		}.start();
	}

	public static void getAdPage() {
		if (hasRequestedAdPage) {
			return;
		}
		hasRequestedAdPage = true;
		
		Logger.i("getAdPage()");
		if (!Sysgetter.isNetWorking()) {
			Logger.i("GameAd no net");
			return;
		}
		// The request is posted to the UI thread, where it is dropped if no IUser is set at that
		// moment.
		GlobalHelper.runOnUIThread(new Runnable() {

			@Override
			public void run() {
				if (getUserImpl() == null) {
					return;
				}
				getUserImpl().getAdPage();
			}
		});
	}

	/**
	 * 打开活动页面
	 * @return
	 */
	public static boolean getActivityPage() {
		return getUserImpl().getActivityPage();
	}
	
	private static void getPacksList() {
		Logger.i("getPacksList");
		ParamUtils.requestParamConfig(null);
	}

	/**
	 * 上传排行版分数
	 * @param score
	 * @param callbackName
	 */
	public static void uploadRankScoreT(final int score, final String callbackName) {
		Logger.i("uploadRankScoreT:" + score + " , " + callbackName);
		new Thread() {
			@Override
			public void run() {
				// Blocking call on its own thread. The reply is logged and forwarded to SDKLinkUI
				// under the caller's method name; getRanksDataT and uploadUserRankDataT follow the
				// same pattern.
				String ret = getUserImpl().uploadRankScore(score);
				Logger.i("uploadRankScoreT result:" + ret);
				UnitySendMessage("SDKLinkUI", callbackName, ret);
			};
		}.start();
	}

	/**
	 * 获取Rank data。
	 * @param callbackName
	 */
	public static void getRanksDataT(final String callbackName) {
		Logger.i("getRanksDataT:" + callbackName);
		new Thread() {
			@Override
			public void run() {
				String ret = getUserImpl().getRanksData();
				Logger.i("getRanksDataT result:" + ret);
				UnitySendMessage("SDKLinkUI", callbackName, ret);
			};
		}.start();
	}

	/**
	 * 上传rank data
	 * @param callbackName
	 */
	public static void uploadUserRankDataT(final String callbackName) {
		Logger.i("uploadUserRankDataT:" + callbackName);
		new Thread() {
			@Override
			public void run() {
				String ret = getUserImpl().uploadUserRankData();
				Logger.i("uploadUserRankDataT result:" + ret);
				UnitySendMessage("SDKLinkUI", callbackName, ret);
			};
		}.start();
	}

	/**
	 * 打开注销账号页面
	 * @param ObjectName
	 * @param MethodName
	 */
	public static void AccountLogout(String ObjectName, String MethodName) {
		// Fixed cancellation page URL; the app id read below appears only in the log line.
		String url = "https://accounts.example/?m=Home&c=Web&a=accountCancellation";
		HashMap<String, String> params = new HashMap<String, String>();
		int appId = getAppId();
		Logger.i("appId=" + appId);
		// The account_type value depends on the saved account_id preference. With a saved id such
		// as "42", the params become account_type=1 and account_id=42; with none, only
		// account_type=0 is sent.
		if (TextUtils.isEmpty(GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_id", ""))) {
			params.put("account_type", "0");
		} else {
			params.put("account_type", "1");
			params.put("account_id", GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_id", ""));
		}
		Logger.i("url=" + url);
		Bundle bundle = new Bundle();
		// The close button is always shown, and ObjectName.MethodName is passed as the Unity
		// callback for closing. The empty bundle carries no extra options.
		UIHelper.openWebUrlDialog(url, params, bundle, true, ObjectName, MethodName);
	}



	/**
	 * Unity method name used by the callbacks that take only an object name, such as
	 * getCDKeyWithCallback, getAllMailListT, sendGameRequest and shareFBWithCallback.
	 */
	private static final String SC_RESULT = "OnResult";


	/**
	 * 以Webview 形勢打開並可以關閉
	 *
	 * @param url
	 *            鏈接
	 * @param isshowButton
	 *            是否顯示關閉按鈕
	 * @param data
	 *            整个Json 格式的字符串
	 * @param closeCBObjName
	 *            关闭后Unity回调的ObjectName。
	 * @param closeCBMethodName
	 *            关闭后Unity回调的 MethodName。
	 */
	public static void showH5Page(String url, boolean isshowButton, String data, String closeCBObjName,
			String closeCBMethodName) {
		Logger.i("showH5Page", "url =" + url + ",isshowButton=" + isshowButton + ",data =" + data);
		HashMap<String, String> params = new HashMap<String, String>();
		// A null or empty data string adds no data parameter at all, rather than an empty one.
		if(!TextUtils.isEmpty(data))
			params.put("data", data);
		Bundle bundle = new Bundle();
		UIHelper.openWebUrlDialog(url, params, bundle, isshowButton, closeCBObjName, closeCBMethodName);
	}

	/**
	 * 打开邮箱界面
	 * @param listener
	 */
	public static void showMailDialog(Action<Boolean> listener) {
		getUserImpl().showMailDialog(listener);
	}

	/**
	 * 获取未读邮件数目
	 * @return
	 */
	public static int getNeverReadMailNum() {
		Logger.i("getNeverReadMailNum");
		return getUserImpl().getNeverReadMailNum();
	}

	/**
	 * 获取所有邮件
	 * @param callback
	 */
	public static void getAllMailListT(final String callback) {
		new Thread() {
			@Override
			public void run() {
				// The mail list is fetched off the calling thread and sent to OnResult; here
				// callback names the Unity object, not a method.
				String s = getUserImpl().getMailList();
				UnitySendMessage(callback, SC_RESULT, s);
			}
		}.start();
	}

	/**
	 * 删除邮件
	 * @param mailIds
	 * @param objectName
	 * @param methodName
	 */
	public static void delMails(final String mailIds, final String objectName, final String methodName) {
		new Thread() {
			@Override
			public void run() {
				// mailIds is passed to delMail unchanged, and its reply goes to the caller's
				// object and method.
				String s = getUserImpl().delMail(mailIds);
				UnitySendMessage(objectName, methodName, s);
			}
		}.start();
	}


	
	
	
	
	/**
	 * 显示一个Toast
	 * @param strToast
	 */
	public static void showToastT(String strToast) {
		Logger.i("showToastT " + strToast);
		GlobalHelper.showToast(strToast);
	}

	public static void showTestToast(String message) {
		// Test toasts appear only on devices with the "com.obtalor.log.test" package installed.
		if (!Tools.isInstall(GlobalHelper.getmCurrentActivity(), "com.obtalor.log.test"))
			return ;
		showToastT(message);
	}

	public static void showDialog(String text) {
		// Delegates to Utils, unlike showTipsDialog below, which builds its own dialog here.
		Utils.showTipsDialog(text);
	}

	public static void sendUrlLog(String action, final int status) {
		// Nothing is sent while offline or for actions containing addIosLog. Otherwise the status
		// travels as text; for example, 404 becomes "404".
		if (!Sysgetter.isNetWorking() || action.contains("addIosLog")) {
			return;
		}
		FirebaseEventsHelper.Send("UrlCheck", action, ""+status);
	}

	public static void jumpToFBPage(String url) {
		// Group links also set the main activity's flag and log a join event before the page
		// opens; other links are only opened.
		if (url.contains("/groups/")) {
			SDKMainActivity.isJumpToFBGroup = true;
			FirebaseEventsHelper.SendEvent("JoinFBGrop", "Jump");
		}

		FacebookShareManager.jumpToFBPage(url);
	}

	public static boolean isInstallFB() {
		return Utils.isInstallFB();
	}

	public static void sendGameRequest(final String objectname, String message) {
		FacebookShareManager.sendGameRequest(message, new Action2<Boolean, String>() {
			@Override
			public void onResult(Boolean value, String value2) {
				// True maps to "1" and false to "0"; the second value is not used.
				if (value) {
					UnitySendMessage(objectname, RALVATIX.SC_RESULT, "1");
				} else {
					UnitySendMessage(objectname, RALVATIX.SC_RESULT, "0");
				}
			}
		});
	}

	public static void sendJoinGroupPageShow() {
		FirebaseEventsHelper.SendEvent("JoinFBGrop", "Show");
	}

	public static void shareFBWithCallback(final String objectname, boolean slient, String imagePath) {
		Action2<Boolean, String> callback = new Action2<Boolean, String>() {
			@Override
			public void onResult(Boolean value, String value2) {
				if (value) {
					UnitySendMessage(objectname, SC_RESULT, "1");
					FirebaseEventsHelper.SendEvent("fb_share", "success");
				} else {
					UnitySendMessage(objectname, SC_RESULT, "0");
					// On failure the second value becomes the event value, so the failure text
					// reaches analytics alongside the "0" sent to Unity.
					FirebaseEventsHelper.SendEvent("fb_share", value2);
				}
			}
		};

		// A share starts only when slient is false, and only a started share can invoke the
		// callback above.
		if (!slient) {
			FacebookShareManager.share(imagePath, callback);
		}
	}

	public static void sendFBValueEvent(String eventName, double value) {
		FacebookShareManager.sendFBValueEvent(eventName, value);
	}

	public static void sendFBEvent(String eventName, String jsonData) {
		FacebookShareManager.sendEvent(eventName, jsonData);
	}

	public static void exitGame() {
		Logger.i("exitGame");
		// Buffered logs are flushed first, because the process ends on the UI thread with status 0
		// right after.
		LogCache.flush();
		GlobalHelper.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				System.exit(0);
			}
		});
	}


	/**
	 * Cached texts cut from the helpabout asset; an empty string means not loaded yet.
	 */
	private static String helpstr = "";
	private static String aboutstr = "";

	private static String gethelpabout() {
		// Reads the whole asset in one read into a buffer sized by available(), then decodes it as
		// UTF-8. Any error is printed and gives null, which both getters treat as not loaded.
		try (InputStream in = GlobalHelper.getmCurrentActivity().getAssets().open("helpabout")) {
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			return new String(buffer, "UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String gethelpstr() {
		if (TextUtils.isEmpty(helpstr)) {
			String helpabout = gethelpabout();
			if (helpabout == null) {
				return helpstr;
			}
			// The help text is whatever lies between the end of "help=" and the first "about" of
			// the "helpabout" asset. Example: for "help=Tap to jump about=..." start is 0 + 5 = 5
			// and the result is "Tap to jump ". The result is cached in helpstr, so the asset is
			// only parsed again while the cached text is empty; it stays "" while the asset
			// cannot be read.
			int start = helpabout.indexOf("help=");
			int end = helpabout.indexOf("about");
			start += 5;
			helpstr = helpabout.substring(start, end);
		}
		return helpstr;
	}

	public static String getaboutstr() {
		if(TextUtils.isEmpty(aboutstr)) {
			String helpabout = gethelpabout();
			if (helpabout == null) {
				return aboutstr;
			}
			// The about text runs from just after "about=" (six characters, hence start += 6) up
			// to the first "end" in the asset. Like the help text, it is cached once it is
			// non-empty, and stays "" while the asset cannot be read.
			int start = helpabout.indexOf("about=");
			int end = helpabout.indexOf("end");
			start += 6;
			aboutstr = helpabout.substring(start, end);
		}
		return aboutstr;
	}

	public static void showActivityDialog() {
		// Each call adds one to the stored complaint counter (for example, 2 becomes 3) and logs
		// an event before the dialog is shown on the UI thread.
		int time  = DataCenter.GetIntFromSp("_complaint_times", 0);
		FirebaseEventsHelper.SendEvent("GP_COMMONT_Complaint", "");
		DataCenter.SetIntToSp("_complaint_times", time+1);
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				ComplaintDialog complaintDialog = new ComplaintDialog(GlobalHelper.getmCurrentActivity());
				complaintDialog.show();
			}
		});
	}

	public static void jumpToGP() {
		// The event values tell the store page jump ("1") apart from the in-app review request
		// ("2").
		AppLog.reportSDKEvents("_appstore", "1");
		android.util.Log.i("Unity", "jumpToGP call");
		// Builds a market URI for this app's own package name and aims it at the Play Store
		// package.
		Uri uri = Uri.parse("market://details?id=" + GlobalHelper.getmCurrentActivity().getPackageName());
		Tools.startIntent(GlobalHelper.getmCurrentActivity(), uri, "com.android.vending");
	}

	public static void showGoogleReviewPage() {
		AppLog.reportSDKEvents("_appstore", "2");
		GoogleHelper.showGoogleReviewPage(new Action<Boolean>() {
			@Override
			public void onResult(Boolean value) {
				// The counter and event are recorded only when the review flow reports true.
				if (value) {
					int time  = DataCenter.GetIntFromSp("_goto_gp_times", 0);
					FirebaseEventsHelper.SendEvent("GP_COMMNOT_JumpGp", "");
					DataCenter.SetIntToSp("_goto_gp_times", time+1);
				}
			}
		});

	}

	public static void jumpToGPUpdate() {
		// Unlike showGoogleReviewPage, this logs the jump event unconditionally and does not touch
		// the counter.
		FirebaseEventsHelper.SendEvent("GP_COMMNOT_JumpGp", "");
		Utils.jumpToGPAppDetailPage();
	}

	public static String getRemoteStringParam(String key, String defaultVal) {
		// These four getters pass the key and default to FirebaseHelper unchanged.
		return FirebaseHelper.getRemoteStringParam(key, defaultVal);
	}

	public static boolean getRemoteBooleanParam(String key, boolean defaultVal) {
		return FirebaseHelper.getRemoteBooleanParam(key, defaultVal);
	}

	public static long getRemoteLongParam(String key, long defaultVal) {
		return FirebaseHelper.getRemoteLongParam(key, defaultVal);
	}

	public static double getRemoteDoubleParam(String key, double defaultVal) {
		return FirebaseHelper.getRemoteDoubleParam(key, defaultVal);
	}

	public static String getCountryCode() {
        // The country comes from the device's default locale, so it is an empty string when that
        // locale has no country.
        Locale locale=Locale.getDefault();
        android.util.Log.i("Unity","IPlat getCountryCode: "+locale.getCountry());
        return locale.getCountry();
    };

    public static void showTipsDialog(String message) {
		// Below API 11 nothing is shown, since the Builder constructor that takes a theme needs
		// that level.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		builder.setTitle("Tips");
		builder.setMessage(message);
		builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		// The dialog closes only through Confirm, because outside touches and the back key are
		// both set not to cancel it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * One Handler is kept per Activity, bound to that activity's main looper, so messages sent to
	 * it run on the UI thread. The map holds its activities weakly, so a destroyed activity and its
	 * handler can be collected.
	 */
	private static final WeakHashMap<Activity, Handler> handlers = new WeakHashMap<>();
	public static Handler getHandler(Activity act) {
		// Returns the handler already kept for act, or creates and stores one on first use.
		Handler mHandler = handlers.get(act);
		if (mHandler == null) {
			mHandler = new Handler(act.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == MSG_SHOW_TOAST) {
						// The toast uses the current activity rather than act, and msg.obj must be
						// non-null because toString is called on it.
						Toast.makeText(GlobalHelper.getmCurrentActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
				}
			};
			handlers.put(act, mHandler);
		}
		return mHandler;
	}

	public static void fetchGameDyamicData(String gid, String sid, String objName, String methodName) {
		Funs.fetchGameDyamicData(gid, sid, objName, methodName);
	}

	public static void setBasicParams(String json) {
		// Stored as raw text under extraParam, replacing any earlier value; it is not parsed here.
		DataCenter.SetStringToSp("extraParam", json);
	}

	public static void requestPermission(String permissionName) {
		PermissionUtils.requestPermissions(GlobalHelper.getmCurrentActivity(), permissionName);
	}

	public static void openPrivacyPage() {
		UIHelper.openPrivacyPage();
	}

	public static void openUserServerPage() {
		UIHelper.openUserServerPage();
	}

	public static void setPlayerScore(int score) {
		ActivityHelper.setPlayerScore(score);
	}

	public static void setPlayerData(String data) {
		ActivityHelper.setPlayerData(data);
	}

	public static void setPlayerDayCharge(int dayCharge) {
		ActivityHelper.setPlayerDayCharge(dayCharge);
	}

	public static void setPlayerTotalPrice(int totalPrice) {
		ActivityHelper.setPlayerTotalPrice(totalPrice);
	}

	public static void setPlayerLevel(int level) {
		ActivityHelper.setPlayerLevel(level);
	}

	public static void setPlayerDropCount(String dropCount) {
		ActivityHelper.setPlayerDropCount(dropCount);
	}

	public static void sendPushDelay(int delayTime, String sendtitle, String sendcontent, String ObjectName,
			String methodName) {
		PushHelper.sendPushDelay(delayTime, sendtitle, sendcontent, ObjectName, methodName);
	}

	public static void sendPush(String sendtime, String sendtitle, String sendcontent, String ObjectName,
			String methodName) {
		PushHelper.sendPush(sendtime, sendtitle, sendcontent, ObjectName, methodName);
	}

	public static void delPush(String pushid, String ObjectName, String methodName) {
		PushHelper.delPush(pushid, ObjectName, methodName);
	}

	public static void getNotice(String type, String ObjectName, String CallbackName) {
		Logger.i("getNotice =" + type + "," + ObjectName + "," + CallbackName);
		new Thread() {
			public void run() {
				IUser userImp = getUserImpl();
				// The reply from getNotice is sent to Unity unchanged; the call runs on a new
				// thread so the caller does not wait for it.
				String ret = userImp.getNotice(type);
				UnitySendMessage(ObjectName, CallbackName, ret);
			};
		}.start();
	}

	public static boolean hasNotchInScreen() {
		return ScreenManager.hasNotchInScreen(GlobalHelper.getmCurrentActivity());
	}

	public static int getStatusBarHeight() {
		int result = 0;
		try {
			// 直接返回状态栏高度
			Resources res = GlobalHelper.getmCurrentActivity().getResources();
			if (res == null) {
				return 0;
			}
			// Looks up the platform's status_bar_height dimen; an id of 0 means not found, and the
			// result stays 0.
			int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				// getDimension returns pixels as a float, and the cast truncates it; for example,
				// 24.5 becomes 24. Any exception also leaves 0.
				result = (int) res.getDimension(resourceId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void refreshImage(Context context, String filePath) {
		Utils.refreshImage(context, filePath);
	}

    public static void getDynamicChargeConfig(String objectName) {
    }

	public static boolean CheckHasAccountSuccessRecordLocal(){
		// A saved value of 0 or more counts as a recorded login success; -1 is the default when
		// nothing is stored.
		return GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(),"account_loginsuc",-1)>-1;
	}
	
	public static String getAssignTime(){
		return AssignTime.getM_Servertime();
	}

	public static void getHotResConfig(final String resVersion, final String ObjectName, final String CallbackName) {
		android.util.Log.i("SDKApi", "getHotResConfig =" + resVersion + "," + ObjectName + "," + CallbackName);
		new Thread() {
			public void run() {
				IUser userImp = getUserImpl();
				// Same pattern as getNotice: fetched on a new thread and passed to Unity
				// unchanged.
				String ret = userImp.getHotResConfig(resVersion);
				UnitySendMessage(ObjectName, CallbackName, ret);
			};
		}.start();
	}

	public static String getGameInfo() {
		// Collects the app id, channel, version code and Android id. A failing put is swallowed,
		// so the keys after it are missing; when the very first put fails, the result is just
		// "{}".
		JSONObject baseinfo = new JSONObject();
		try {
			baseinfo.put("appId", Utils.getAppId(GlobalHelper.getmCurrentActivity()));
			baseinfo.put("channel_id", Utils.getChannelId(GlobalHelper.getmCurrentActivity()));
			baseinfo.put("version", Utils.getVersionCode(GlobalHelper.getmCurrentActivity()));
			baseinfo.put("device", Sysgetter.getAndroidId(GlobalHelper.getmCurrentActivity()));

		} catch (Exception e) {

		}
		return baseinfo.toString();
	}
}
