/*
 * Static helpers for the account code: a persisted device UUID, channel and game ids read from a
 * packaged asset and cached in static fields, package version and manifest metadata lookups,
 * SharedPreferences key/value storage, resource lookups, dp/px conversion, state-based background
 * drawables, and a few UI and store shortcuts. getUuid combines a stored random id, the channel id
 * from RALVATIX and the Android ID, then saves the result so later calls reuse it. getCid and
 * getGameId share getProperties, and a failed read leaves their caches empty so the next call
 * retries.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

public class Utils {

	/**
	 * Returned when no context is available or building the UUID fails; it is not cached, so a
	 * later call tries again.
	 */
	public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";
	/**
	 * Process-wide cache; empty means not yet computed.
	 */
	private static String mUUID = "";


	private static String chanid = "";
	private static String gameid = "";


	/**
	 * 获取全局统一的UUID
	 */
	public static String getUuid(){
		// Lookup order: in-memory cache, then the value saved in the package-named prefs, then a
		// freshly built one.
		if((!"".equals(mUUID))){
			return mUUID;
		}

		Context ctx = AdSDKApi.GetContext();
		if(ctx == null){
			return DEFAULT_UUID;
		}

		String uuid_key = "_game_uuid___";
		SharedPreferences sp = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		mUUID = sp.getString(uuid_key, "");
		if(!"".equals(mUUID)){
			return mUUID;
		}
		{
			// Records whether the user was seen before, only when no positive type is stored yet:
			// 1 if a last login record exists, otherwise 2.
			long userType = RecordUtil.readLong(ctx,"spv_temp","__type__");
			if(userType <= 0){
				User user = UserAPI.getLastLoginRecord(AdSDKApi.GetContext());
				boolean isOldUser = ((user != null) || (userType == 1));
				if(isOldUser){
					RecordUtil.writeRecord(ctx,"spv_temp","__type__",1);
				}else{
					RecordUtil.writeRecord(ctx,"spv_temp","__type__",2);
				}
			}
		}

		String s = DEFAULT_UUID;
		try {
			String custom_deviceId = RecordUtil.readRecord(ctx,"spv_temp","abc_124");
			if (TextUtils.isEmpty(custom_deviceId)) {

				// A random id with dashes removed is created only when none is stored, so later
				// rebuilds reuse it.
				custom_deviceId = UUID.randomUUID().toString();
				custom_deviceId = custom_deviceId.replace("-", "");
				RecordUtil.writeRecord(ctx,"spv_temp","abc_124",custom_deviceId);
			}
			String tmDevice = custom_deviceId;
			String tmSerial = RALVATIX.getChannelId();
			String androidId = "" + Settings.Secure.getString(AdSDKApi.GetContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			// The most significant 64 bits are the Android ID string's hash; the least significant
			// put the stored id's hash in the upper 32 bits and OR in the channel id's hash.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			s = deviceUuid.toString();

			// commit saves synchronously, so the next lookup, even in a new process, finds the
			// same value.
			sp.edit().putString(uuid_key,s).commit();
			mUUID = s;
			return mUUID;
		} catch (Exception e) {
			s = DEFAULT_UUID;
		}
		return s;
	}
	/** 
	 * @Description: 获得本地web文件路径
	 * @param mContext 上下文
	 * @param fileName 文件名
	 * @param flag 是否强制解压
	 * @return String 
	 */
	public static String getLocalUrl(Context mContext, String inputStream, String fileName, boolean flag){
		String result = WebPageDownLoader.getWebPagePath(mContext) + fileName;
		File file = new File(result);
		if(!file.exists() || flag){
			ImageLoadBiz imageLoadBiz = new ImageLoadBiz();
			imageLoadBiz.removeWebPageRecord(mContext);
			FileUtil.unZip(mContext, inputStream, WebPageDownLoader.getWebPagePath(mContext));
		}
		return "file://" + result;
	}
	
	public static String getChannelId(Context context){
		return getChannelId(context,"unknown");
	}

	public static String getChannelId(Context context,String gameId){
		String chan = "";
		try {
			// Any exception from getCid yields "".
			return getCid(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chan;
	}

	public static String getAppId(Context context){
		String app = null;
		try {
			return getGameId(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return app;
	}

	/**
	 * 获取渠道号
	 * @param context
	 */
	public static String getCid(Context context){
		// An empty or null cache triggers a read, so a failed read or a missing "channelId" is
		// retried on each call.
		if(TextUtils.isEmpty(chanid)){
			Properties properties = getProperties(context);
			chanid = properties == null ? "" : properties.getProperty("channelId");
		}
		return chanid;
	}
	public static boolean isTester() {
		boolean isTester = false;
		try {
			// Any non-empty readable file at this path marks a tester; read errors mean not a
			// tester.
			File file = new File(Sysgetter.getPath(".aa/aa/aa/cc.txt"));
			String data = FileUtil.readFile(file);
			if (!TextUtils.isEmpty(data)) {
				isTester = true;
			}
		} catch (Exception e) {

		}
		return isTester;
	}
	public static String getGameId(Context context){
		// For testers the "appId" from prefs replaces the cached id on every call; if it is empty
		// the packaged "gameId" is used.
		if (isTester()) {
			SharedPreferences preferences = context.getSharedPreferences(
					context.getPackageName(), Context.MODE_PRIVATE);
			gameid = preferences.getString("appId", "");
			Log.e("Unity", "当前使用非打包appId:" + gameid);
		}
		if(TextUtils.isEmpty(gameid)) {
			Properties properties = getProperties(context);
			gameid = properties == null ? null : properties.getProperty("gameId");
		}
		return gameid;
	}
	private static Properties getProperties(Context context){
		Properties properties = null;
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open("cha.chg");

			properties = new Properties();
			// The asset text, minus its first five characters, goes through FileUtil.readEncrypt
			// before being parsed as properties; any failure returns null.
			String data = FileUtil.read(inputStream);
			data = data.substring(5);
			data = FileUtil.readEncrypt(data, -65537);
			InputStream in_withcode = new ByteArrayInputStream(data.getBytes("UTF-8"));
			properties.load(in_withcode);
			in_withcode.close();
		} catch (Exception e) {
			e.printStackTrace();
			properties = null;
		}
		return properties;
	}

	public static boolean isInstallGooglePlay(Context context){
		return Tools.isInstall(context, "com.android.vending");
	}

	/**
	 * Uses a separate "file_infos" prefs file, not the package-named one; commit writes
	 * synchronously.
	 */
	public static final void saveInfo(Context context, String key, String value){
		SharedPreferences preferences = context.getSharedPreferences(
				"file_infos", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static final String getInfo(Context context, String key,
			String defaultValue) {
		SharedPreferences preferences = context.getSharedPreferences(
				"file_infos", Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * 获取版本名字
	 * @param context
	 */
	public static final String getVersion(Context context){
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "";
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return versionName;
	}

	/**
	 * 获取版本号
	 * @param context
	 */
	public static final int getVersionCode(Context context){
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		// Stays -1 when the package info cannot be read.
		int versionCode = -1;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return versionCode;
	}

	public static final int getVersionCode(Context context, String packageName){
		int versionCode = 0;
		try {
			PackageInfo packageInfo = 
					context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			Logger.printStackTrace(e);
			// -1 also when the named package is not installed, since getPackageInfo then throws.
			versionCode = -1;
		}
		return versionCode;
	}

	/** 
	 * @Description:	获取布尔型元信息
	 * @param ctx 上下文 
	 * @param key	键
	 * @param defVal	默认值
	 * @return boolean 
	 */
	public static boolean getMetaDataBool(Context ctx, String key, boolean defVal) {
		try {
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				if (appInfo.metaData.containsKey(key)) {
					// Only a key present in the metadata replaces defVal.
					defVal = appInfo.metaData.getBoolean(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defVal;
	}

	/**
	 * Returns "" when the metadata or key is absent or the lookup fails.
	 */
	public static String getMetaData(Context ctx, String key) {
		String result = "";
		try {
			ApplicationInfo appInfo = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				if (appInfo.metaData != null) {
					if (appInfo.metaData.containsKey(key)) {
						result = appInfo.metaData.getString(key);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取元信息
	 */
	public static HashMap<String, String> getMetaData(Context ctx, String pkgName, ArrayList<String> keys) {
		HashMap<String, String> result = new HashMap<String, String>();
		PackageManager packageManager = ctx.getPackageManager();
		try {

			// Only NameNotFoundException is caught; keys absent from the metadata are left out, so
			// the map may be smaller than keys or empty.
			PackageInfo pInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle bundle = pInfo.applicationInfo.metaData;
			if (bundle != null) {
				int size = keys.size();
				for (int i = 0; i < size; i++) {
					String key = keys.get(i);
					if (bundle.containsKey(key)) {
						String value = bundle.getString(key);
						result.put(key, value);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	/** 
	 * @Description: 模式对话框
	 * @param act 上下文
	 * @param message 信息
	 */
	public static void Alert(Activity act, String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/** 
	 * @Description: 根据资源名获取资源id
	 * @param context 上下文
	 * @param name 参数名
	 * @param deftype 参数类型
	 * @return int 
	 */
	public static int getId(Context context, String name, String deftype) {
		// 0 means no resource with that name and type exists.
		int id = context.getResources().getIdentifier(name, deftype,
				context.getPackageName());
		return id;
	}

	/** 
	 * @Description: 获取字符串资源
	 */
	public static String getString(Context context, String name, String defval) {
		int id = getId(context, name, "string");
		String value = id != 0 ? context.getResources().getString(id) : defval;
		return value;
	}

	/** 
	 * @Description: 获取Drawable中drawable的图片
	 */
	public static Drawable getDrawable(Context context, String name,
			Drawable defval) {
		int id = getId(context, name, "drawable");
		Drawable drawable = id != 0 ? context.getResources().getDrawable(id)
				: defval;
		return drawable;
	}

	/** 
	 * @Description: dip,dp和px的相互转换
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest for non-negative input: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 5px at density 1.5 gives 3.33 + 0.5, truncated to 3.
		return (int) (pxValue / scale + 0.5f);
	}


	public static void setViewColorDrawable(View v, int normalcolor) {
		try {
			// Pressed and window-focused states share this fixed opaque color.
			int focusedcolor = Color.argb(255, 0x37, 0x78, 0xe6);
			Drawable normal = new ColorDrawable(normalcolor);
			Drawable pressdraw = new ColorDrawable(focusedcolor);
			Drawable focuseDrawable = new ColorDrawable(focusedcolor);
			Drawable drawable = getStateDrawable(normal, pressdraw, focuseDrawable);
			v.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * @Description: 创建drawable
	 */
	public static Drawable getStateDrawable(Drawable normal, Drawable press, Drawable focus) {
		// StateListDrawable picks the first entry whose states all match, so order matters:
		// pressed-and-enabled shows press; any other enabled view matches the enabled entry before
		// reaching window_focused, so focus only shows on a disabled view whose window has focus;
		// the empty set catches the rest.
		StateListDrawable selectBackground = new StateListDrawable();
		selectBackground.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, press);
		selectBackground.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, normal);
		selectBackground.addState(new int[] { android.R.attr.state_enabled }, normal);
		selectBackground.addState(new int[] { android.R.attr.state_focused }, normal);
		selectBackground.addState(new int[] { android.R.attr.state_window_focused }, focus);
		selectBackground.addState(new int[] {}, normal);
		return selectBackground;
	}

	/**将参数转成JSON并打印日志*/
	public static void sendParamToGame(Context context, Bundle bundle){
		// Only logs the bundle's values as JSON; nothing is passed on elsewhere here.
		if(bundle != null){
			JSONObject jsonObject = new JSONObject();
			Iterator<String> iterator = bundle.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				try {
					jsonObject.put(key, bundle.getString(key));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Logger.e("Send to Game:"+jsonObject.toString());
		}
	}

	/** Shows RALVATIX's tips dialog on the UI thread. */
	public static void showTipsDialog(final String message) {
		// The dialog is posted to the UI thread, so callers may be on any thread; GetContext must
		// return an Activity here.
		AdSDKApi.GetContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RALVATIX.showTipsDialog(message);
			}
		});
	}

	public static boolean isInstallFB() {
		return Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");
	}

	/** The game's page on Google Play (in the Play Store app when it is installed). */
	public static void jumpToGPAppDetailPage() {
		Context context = AdSDKApi.GetContext();
		// Opens the Play listing for this app's own package name.
		Tools.callWebBrowser(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
	}

	/** Tells the media scanner about a saved image, so that the gallery shows it. */
	public static void refreshImage(Context context, String filePath) {
		// No MIME type or completion callback is passed.
		android.media.MediaScannerConnection.scanFile(context, new String[] { filePath }, null, null);
	}
}
