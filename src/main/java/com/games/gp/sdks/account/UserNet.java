/*
 * Builds account requests for quick registration, login, profile update and push-token upload,
 * posts them as JSON over HTTP, and turns login and registration replies into a Protocol holding a
 * parsed User. login gathers per-day login counters kept in the app's SharedPreferences, an
 * attribution id read from a content provider and a status flag from DataCenter, then hands the
 * JSON to postAccount. postAccount parses the reply head and, only on a positive status, the body
 * via parseAccountFromJson. Parsing also writes the registration and login times into Global.
 */
package com.games.gp.sdks.account;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * @ClassName: UserNet 
 * @Description: 用户登录接口实现
 */ 
public class UserNet extends BaseNet {
		
	//用户登录返回参数key
	private static final String PARAM_ID = "id";//后台用户id
	private static final String PARAM_UID = "uid";//游戏uid
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_PASSWORD = "password";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_USER_TYPE = "user_type";//属于什么类型用户
	private static final String PARAM_AVATAR = "avatar";
	private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
	private static final String PARAM_GENDER = "gender";
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_JOY_COIN = "coin";
	private static final String PARAM_HAS_SELECT_INFOS = "ziliao";//该用户已经填写过的资料信息
	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_EXPIRED_TIME = "expired_time";
	private static final String PARAM_GAMEBOX_ONLINE = "gamebox";
	private static final String PARAM_PROVINCE = "city";
	private static final String PARAM_CHANNEL = "channel";
	private static final String LOGIN_TIME = "time";//服务器返回的登录时间
	private static final String REG_TIME = "regTime";//用户注册时间
	private static final String LOGIN_TYPE="loginType";//登录类型

	/**
	 * Returned by postAccount when a request or its parsing fails; it stays null unless quickReg's
	 * catch has replaced it with an empty Protocol, and later failed calls then return that same
	 * object.
	 */
	private Protocol<User> protocol = null;

	/**
	 * 获取注册时应该提供的扩展参数
	 */
	private JSONObject getRegExtraParams(){
		// Each field is added in its own try block, so one failing lookup only drops that field;
		// e.g. an operator code shorter than three characters makes substring throw, yet
		// networkOperatorName, put one line earlier, is kept.
		JSONObject params = new JSONObject();

		try {
			String fbId = getFbId(AdSDKApi.GetContext());
			params.put("ATTRIBUTION_ID", fbId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("densityDpi", "" + Sysgetter.getDisplayMetrics().density);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("BuildManufacturee", Build.MANUFACTURER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("buildVersionnRelease", Build.VERSION.RELEASE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("locale", Locale.getDefault().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			params.put("buildId", Build.ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			TelephonyManager telephonyMgr = (TelephonyManager) AdSDKApi.GetContext().getSystemService(Context.TELEPHONY_SERVICE);
			params.put("networkOperatorName", telephonyMgr.getNetworkOperatorName());
			// The first three characters of the network operator code are the mobile country code.
			params.put("mcc", telephonyMgr.getNetworkOperator().substring(0, 3));
		} catch (Exception e) {
			e.printStackTrace();
		}

        return params;
    }

	/** 
	 * @Description: 快速注册
	 * @return Protocol<User> 
	 */
	public Protocol<User> quickReg(){
		try{
			// postAccount catches its own errors, so a failed request normally yields its fallback
			// value rather than reaching this catch.
			return postAccount("https://api.account.example/user/quickReg",getRegExtraParams());
		}catch (Exception ex) {
			Logger.printStackTrace(ex);
			
			this.protocol = new Protocol<User>();
			return this.protocol;
		}
	}

	/**
	 * @Description:获取两个日期之间的天数差
	 * @param fromDate
	 * @param toDate
	 * @return int
	 */
	public static int differentDays(Date fromDate, Date toDate) {
		Calendar fromCal = Calendar.getInstance();
		fromCal.setTime(fromDate);

		Calendar toCal = Calendar.getInstance();
		toCal.setTime(toDate);

		// Counts calendar-day boundaries in the default time zone, not 24-hour spans: it adds the
		// length of each year from fromYear up to but not including toYear, then corrects by the
		// day-of-year difference. Example: day 360 of a 365-day year to day 5 of the next gives
		// 365 + (5 - 360) = 10. A toDate earlier in the same year gives a negative result.
		int fromDay = fromCal.get(Calendar.DAY_OF_YEAR);
		int toDay = toCal.get(Calendar.DAY_OF_YEAR);

		int fromYear = fromCal.get(Calendar.YEAR);
		int toYear = toCal.get(Calendar.YEAR);
		if (fromYear != toYear) {
			int timeDistance = 0;
			for (int i = fromYear; i < toYear; i++) {
				// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
				if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
					timeDistance += 366;
				} else {
					timeDistance += 365;
				}
			}
			return timeDistance + (toDay - fromDay);
		} else {
			return toDay - fromDay;
		}
	}
	/**
	 * Reads the "aid" column of the first row from the attribution id content provider; returns ""
	 * when there is no resolver, no cursor, no row, or on any exception.
	 */
	public String getFbId(Context context){
		String fbId = "";
		try {
			ContentResolver contentResolver = context.getContentResolver();
			if (contentResolver == null) {
				return fbId;
			}
			final String[] projection = {"aid"};
			Cursor cursor = contentResolver.query( Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"),
					projection, null, null, null);
			if (cursor == null) {
				return fbId;
			}
			// The cursor is closed on the empty-result path too, since otherwise it is only closed
			// after reading.
			if (!cursor.moveToFirst()) {
				cursor.close();
				return fbId;
			}
			fbId = cursor.getString(cursor.getColumnIndex("aid"));
			cursor.close();
			Logger.e("fbId=="+fbId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fbId;
	}
	
	 /**
	 * @Description: 获取累计登录天数
	 * @param mContext
	 * @return 累计天数
	 */
	private int getLoginDays(Context mContext) {
		int totalDays = 0;
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(
					mContext.getPackageName(), Context.MODE_PRIVATE);
			final String LOGIN_DAYS = "loginDays_sdk_";//登录累计天数
			final String LOGIN_TIMES = "loginTimes_sdk_";
			// Both counters live in the prefs file named after the package and share the
			// "last_login_day_" key with getLoginTimesToday, which must run first to see the count
			// before this update.
			totalDays = preferences.getInt(LOGIN_DAYS, 0);
			int totalTimes = preferences.getInt(LOGIN_TIMES, 0);
			totalTimes++;
			Date nowd = new Date();
			// The day key is built from Date's years since 1900, zero-based month and day of
			// month, so it changes once per local calendar day.
			String nd = nowd.getYear() + "_" + nowd.getMonth() + "_"
					+ nowd.getDate();// 登录日期
			String last_day_key = "last_login_day_";// 上次登录日期
			String last_day = preferences.getString(last_day_key, "");
			SharedPreferences.Editor editor = preferences.edit();
			// On the first call of a new day the daily count resets to 1 and the day total grows
			// by one; later calls that day only raise the daily count. Example: stored day is
			// today, count 2, total 7 gives count 3 and returns 7.
			if (!nd.equals(last_day)) {
				totalTimes = 1;// 新的一天，今天的登录次数从 1 开始
				totalDays++;// 非同一天登录，累计天数 + 1
				editor.putString(last_day_key, nd);// 如果是新的一天，刷新日期
				editor.putInt(LOGIN_DAYS, totalDays);
			}
			editor.putInt(LOGIN_TIMES, totalTimes);
			// commit writes synchronously, so the next call in this process reads the updated
			// values.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalDays;
	}
	/**
	 * @Description:获取今天 登录的次数
	 * @param mContext
	 */
	private int getLoginTimesToday(Context mContext) {
		// This 1 is only returned if an exception occurs before the stored count is read.
		int times = 1;
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(
					mContext.getPackageName(), Context.MODE_PRIVATE);
			final String LOGIN_TIMES = "loginTimes_sdk_";
			times = preferences.getInt(LOGIN_TIMES, 0);
			Date nowd = new Date();
			// A stored day other than today means no login yet today, so 0 is reported.
			if (!(nowd.getYear() + "_" + nowd.getMonth() + "_" + nowd.getDate()).equals(preferences.getString("last_login_day_", ""))) {
				times = 0;// 今天还没有登录过
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return times;
	}

	/** 
	 * @Description: 用户登录入口
	 * @param username 用户名
	 * @param password 密码
	 * @param token 此次登录标志
	 * @return Protocol<User> 
	 */
	public Protocol<User> login(String username, String password, Token token){
		Protocol<User> protocol = null;
		try{
			Context mContext=AdSDKApi.GetContext();
			JSONObject json = new JSONObject();
			json.put("username", username);
			// The login type is fetched fresh and kept in Global before being sent as a string.
			Global.loginType = PlaneBiz.getInstance().getLoginType();
			json.put("loginType",String.valueOf(Global.loginType));
			// The password is sent as its digest from Tools.MD5, not as plain text.
			json.put("password", Tools.MD5(password));

			// getLoginTimesToday runs before getLoginDays, which bumps the counter, so "times" is
			// the count before this login: if today's stored count is 2, 2 is sent and 3 is
			// stored; on a new day 0 is sent and 1 is stored.
			json.put("times",""+getLoginTimesToday(mContext));
			json.put("loginDays",""+getLoginDays(mContext));
			json.put("fbId", getFbId(mContext));
			try {
				// An error here only omits "fcm" instead of aborting the login.
				boolean isFcm = DataCenter.isFcm(mContext) ;
				json.put("fcm", isFcm ? "1" : "0");
			} catch (Exception e) {
			}
			if(token != null) {
				json.put(PARAM_TOKEN, token.value);
			}
			
			json.put(PARAM_CHANNEL, String.valueOf(1));
			return postAccount("https://api.account.example/user/login", json);
		}catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		// Still null here, reached only when building or posting the request threw.
		return protocol;
	}
	
	private Protocol<User> postAccount(String url, JSONObject json){
		try{
			// Any network or JSON error falls into the catch and returns the protocol field
			// instead.
			String data = HttpClientUtil.postString(url, "", json);
			JSONObject resJson = new JSONObject(data);
			Logger.d("login - result received");
			if(resJson != null ){
				Protocol<User> protocol = new Protocol<User>();
				protocol.head = parseProtocolHead(resJson);
				// The body is parsed only for a positive status; otherwise only head is set on the
				// new Protocol.
				if(protocol.head != null && protocol.head.status > 0) {//成功
					protocol.body = parseAccountFromJson(resJson);
				}
				return protocol;
			}
		}catch(Exception ex){
			Logger.printStackTrace(ex);
		}
		return protocol;
	}
	
	/**
	 * Fields absent from the reply keep User's defaults. A wrongly typed value, e.g. a non-numeric
	 * "id", throws and makes the whole result null, except inside the "ziliao" and "appList"
	 * blocks, which catch their own errors and keep entries read before the failure.
	 */
	private User parseAccountFromJson(JSONObject json){
		User user = null;
		try{
			user = new User();
			// "id" wins over "uid" when both are present.
			if(json.has(PARAM_ID)){
				user.uid = json.getInt(PARAM_ID);
			}else if(json.has(PARAM_UID)){
				user.uid = json.getInt(PARAM_UID);
			}
			if(json.has(PARAM_USERNAME)){
				user.username = json.getString(PARAM_USERNAME);
			}
			if(json.has(PARAM_NICKNAME)){
				user.nickname = json.getString(PARAM_NICKNAME);
			}
			
			if(json.has(PARAM_USER_TYPE)){
				user.userType = json.getInt(PARAM_USER_TYPE);
			}
			
			if(json.has(PARAM_AVATAR)){
				user.avatar = json.getString(PARAM_AVATAR);
			}
			if(json.has(PARAM_JOY_COIN)){
				user.joyCoin = json.getLong(PARAM_JOY_COIN);
			}
			if(json.has(PARAM_SYSTEM_AVATAR)){
				user.systemAvatar = json.getInt(PARAM_SYSTEM_AVATAR);
			}
			if(json.has(PARAM_GENDER)){
				user.gender = json.getInt(PARAM_GENDER);
			}
			if(json.has(PARAM_TYPE)){
				user.type = json.getInt(PARAM_TYPE);
			}
			if(json.has(PARAM_PASSWORD)){
				user.password = json.getString(PARAM_PASSWORD);
			}
			if(json.has(PARAM_EMAIL)){
				user.email = json.getString(PARAM_EMAIL);
			}
			if(json.has(PARAM_HAS_SELECT_INFOS)){
				user.hasSelectInfos = new ArrayList<String>();
				
				try{
					JSONArray array = json.getJSONArray(PARAM_HAS_SELECT_INFOS);
					if(array != null){
						if(array.length() > 0){
							for (int i = 0; i < array.length(); i++) {
								String tag = array.getString(i);
								
								// A "username" tag marks that the username has already been filled
								// in.
								if(tag.equals("username")){
									user.isUpdateUsername = true;
								}
								user.hasSelectInfos.add(tag);
							}
						}
					}
				}catch(Exception e){
					Logger.printStackTrace(e);
				}
			}
			if(json.has(PARAM_TOKEN)){
				user.token = new Token();
				user.token.value = json.getString(PARAM_TOKEN);
				if(json.has(PARAM_EXPIRED_TIME)){
					user.token.expiredTime = json.getLong(PARAM_EXPIRED_TIME);
				}
			}
			if(json.has("online")){
				// Any nonzero value counts as online.
				user.isOnline = json.getInt("online") == 0?false:true;
			}
			if(json.has(PARAM_GAMEBOX_ONLINE)){
				user.isGameboxOnline = json.getInt(PARAM_GAMEBOX_ONLINE) == 0?false:true;
			}
			if(json.has("appname")){
				user.appName = json.getString("appname");
			}
			if(json.has("appList")){ //接收已玩游戏appId
				user.playedAppNams = new SparseArray<String>();
				try {
					JSONObject json_appList = json.getJSONObject("appList");
					Iterator iterator = json_appList.keys();
					while (iterator.hasNext()) {
						String item = (String) iterator.next();
						Object object = json_appList.get(item);
						// Keys must be numeric app ids; a non-numeric key throws and ends the
						// loop, keeping entries already added.
						user.playedAppNams.put(Integer.parseInt(item), object.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(json.has("score")){
				user.score = json.getInt("score");
			}
			if(json.has("autograph")){
				user.signature = json.getString("autograph");
			}
			if(json.has(PARAM_PROVINCE)) {
				user.province = json.getInt(PARAM_PROVINCE);
			}
			if(json.has(REG_TIME)) {
				user.regTime = json.getLong(REG_TIME);
				// The same value is also stored in Global, read a second time from the reply.
				Global.regTime = json.getLong(REG_TIME);//用户注册时间
			}
			if(json.has(LOGIN_TIME)) {
				user.loginTime = json.getLong(LOGIN_TIME);
				// Mirrors the server login time into Global.curTime.
				Global.curTime = user.loginTime;//当前登录时间
			}
		}catch(Exception ex){
			Logger.printStackTrace(ex);
			user = null;
		}
		return user;
	}

	/**
	 * 更新昵称和手机号
	 * @param nickName
	 * @param phoneNumber
	 * @param token
	 */
	public String updateUser(String nickName, String phoneNumber, String token){
		// Returns the raw response text, or "" when building or posting the request throws.
		try {
			JSONObject json = new JSONObject();
			json.put("nickname", nickName);
			json.put("phone", phoneNumber);
			json.put("token", token);
			return HttpClientUtil.postString("https://api.account.example/user/updateUser", "", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public boolean onFCMTokenRefresh(String newToken){
		boolean success = true;
		TimeZone tz = TimeZone.getDefault();

		try {
			JSONObject json = new JSONObject();
			json.put("token", newToken);
			json.put("timezone", tz.getID());
			String result = HttpClientUtil.postString("https://api.account.example/push/fcmUploadToken", "", json);
			JSONObject resultJson = new JSONObject(result);
			// A missing or non-numeric status reads as 0, so only an explicit status of 1 counts
			// as success; any exception also yields false.
			int status = resultJson.optInt("status", 0);
			if(status != 1){
				success = false;
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}

}
