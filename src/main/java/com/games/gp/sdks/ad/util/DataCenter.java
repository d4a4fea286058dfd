/*
 * Holds process-wide ad SDK state: two playback flags, a key/value configuration decoded once from
 * a bundled asset into a static cache, and a private SharedPreferences file. Config reads go from
 * GetStringFromConfig through loadCha, which fills the cache on first use, and the payment checks
 * build on that lookup. The preference helpers open the "ad_info_file" store lazily through
 * AdSDKApi's context unless InitSp supplied one first. The play count and first-entry time are
 * stored through those helpers.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class DataCenter{
	private static boolean isVideoPlaying = false;
	private static boolean isAdPlaying = false;
	private static SharedPreferences adSpf = null;
	/**
	 * Holds trimmed entries from the decoded config asset. loadCha treats a non-empty map as
	 * already loaded, so a failed or empty load is retried on every later lookup.
	 */
	private static HashMap<String, String> cache = new HashMap<String, String>();

	public static void setIsVideoPlaying(boolean val) {
		isVideoPlaying = val;
	}

	public static boolean getIsVideoPlaying() {
		return isVideoPlaying;
	}

	public static void setIsADPlaying(boolean val) {
		isAdPlaying = val;
	}

	public static boolean getIsADPlaying() {
		return isAdPlaying;
	}
	
	/**
	 * True only when the payment class resolves and both its app id and key are non-empty in the
	 * config. A missing class gives false without reading the config.
	 */
	public static boolean hasMiPay() {
		boolean hasClass = false;
		try {
			Class.forName("com.xiaomi.gamecenter.sdk.MiCommplatform");
			hasClass = true;
		} catch (Exception e) { }
		if (hasClass) {
			String appId = GetStringFromConfig("miPayAppId", "");
			String appKey = GetStringFromConfig("miAppKey", "");
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
				return false;
			}
		}
		return hasClass;
	}
	
	public static boolean hasGPPay() {
		String app = GetStringFromConfig("googlePayId", "");
		if (TextUtils.isEmpty(app)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Any non-empty "project_id" from Utils.getString means true. An empty value, or any Exception
	 * or Error thrown, gives false.
	 */
	public static boolean isFcm(Context context) {
		boolean isFCM = false;
		try {
			String s = Utils.getString(context, "project_id", "");
			if (!"".equals(s)) {
				isFCM = true;
			}
		} catch (Exception ex) {
			Logger.e("isFcm>> Excep");
		} catch (Error ex) {
			Logger.e("isFcm>> Error");
		}
		return isFCM;
	}

	/**
	 * Returns defValue when the key is absent or loading throws, and logs each lookup at debug
	 * level.
	 */
	public static String GetStringFromConfig(String key, String defValue) {
		String result = defValue;
		try {
			loadCha();
			if (cache.containsKey(key)) {
				result = cache.get(key);
			}
			Logger.d(key + " >>>> " + result);
		}
		catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		return result;
	}

	/**
	 * Decodes the "adDefaultConfig" asset with the same skip-five-characters and readEncrypt steps
	 * as loadCha. Any failure yields an empty string, and the stream is closed either way.
	 */
	public static String loadDefaultAdConfig() {
		InputStream input = null;
		String data = "";
		try {
			input = AdSDKApi.GetContext().getAssets().open("adDefaultConfig");
			String raw = FileUtil.read(input);
			raw = raw.substring(5);
			data = FileUtil.readEncrypt(raw, 0xfffeffff);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	public static void loadCha() {
		if (cache.size() > 0)
			return;

		try {
			Properties properties = new Properties();
			InputStream input = null;

			if (null == input) {
				input = AdSDKApi.GetContext().getAssets().open("cha.chg");
			}

			String data = FileUtil.read(input);
			data = data.substring(5);
			data = FileUtil.readEncrypt(data, 0xfffeffff);

			InputStream in_withcode = new ByteArrayInputStream(
					data.getBytes("UTF-8"));

			// The decoded text is re-encoded as UTF-8 bytes so Properties can parse it as
			// key=value lines.
			properties.load(in_withcode);
			in_withcode.close();

			Enumeration<?> enume = properties.propertyNames();
			if (null == enume || !(enume.hasMoreElements())) {
			} else {
				while (enume.hasMoreElements()) {
					try {
						Object element = enume.nextElement();
						String key = element.toString();
						String val = properties.getProperty(key, "");
						// Trimming turns "adKey=1 " into "adKey" → "1". An entry that throws is
						// logged and skipped.
						cache.put(key.trim(), val.trim());
					} catch (Exception ex) {
						Logger.printStackTrace(ex);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static SharedPreferences getAdSpf() {
		if (adSpf == null) {
			adSpf = AdSDKApi.GetContext().getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
		}
		return adSpf;
	}
	
	public static void InitSp(Context context) {
		if (adSpf == null) {
			adSpf = context.getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
		}
	}

	/**
	 * Writes synchronously with commit and swallows errors, while SetStringToSp lets them
	 * propagate.
	 */
	public static void SetIntToSp(String key, int value) {
		try {
			adSpf = getAdSpf();
			if (adSpf != null) {
				SharedPreferences.Editor edit = adSpf.edit();
				edit.putInt(key, value);
				edit.commit();
			}
		} catch (Exception ignored) {
		}
	}

	public static int GetIntFromSp(String key, int defValue) {
		try {
			adSpf = getAdSpf();
			if (adSpf != null) {
				return adSpf.getInt(key, defValue);
			}
		} catch (Exception ignored) {
		}
		return defValue;
	}

	public static void SetStringToSp(String key, String value) {
		adSpf = getAdSpf();
		if (adSpf != null) {
			SharedPreferences.Editor edit = adSpf.edit();
			edit.putString(key, value);
			edit.commit();
		}
	}

	public static String GetStringFromSp(String key, String defValue) {
		adSpf = getAdSpf();
		if (adSpf != null) {
			return adSpf.getString(key, defValue);
		}
		return defValue;
	}
	
	/**
	 * True while the stored count is 0 or 1. After the first addGameTimes the count is 1 and this
	 * is still true; after the second it is 2 and it is false.
	 */
	public static boolean isFirstGame() {
		final String key = "__sdk_game_times__key__";
		int times = GetIntFromSp(key, 0);
		return times <= 1;
	}
	
	public static void addGameTimes() {
		final String key = "__sdk_game_times__key__";
		int times = GetIntFromSp(key, 0);
		times++;
		SetIntToSp(key, times);
	}
	
	/**
	 * With no stored value, the default is the current time formatted and parsed back, so the
	 * result is now at second precision. An unparsable stored value also gives now.
	 */
	public static Date getFirstEnterTime() {
		final String key = "__sdk_first_enter_game_time__";
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = f.parse(GetStringFromSp(key, f.format(new Date())));
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}
	
	/**
	 * Overwrites any earlier value, so the stored time is that of the latest call.
	 */
	public static void setFirstEnter() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final String key = "__sdk_first_enter_game_time__";
		SetStringToSp(key, f.format(new Date()));
	}
}
