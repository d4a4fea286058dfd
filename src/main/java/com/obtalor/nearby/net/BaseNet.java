/*
 * Shared base for the network classes. It holds the Android context and builds the list of common
 * request parameters that each request starts from. getBasicParams gathers display size, store
 * presence, locale, telephony values, network type, a derived device UUID, app version data and
 * the signing certificate serial. To do this it calls getNetType, GetUuid, getSinging and
 * getOpName in turn. Subclasses append request-specific pairs to the returned list before posting
 * it.
 */
package com.obtalor.nearby.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.obtalor.nearby.MapConstants;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

public abstract class BaseNet {
	public static String mmid = null;
	/**
	 * Returned by GetUuid whenever building the identifier throws.
	 */
	public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";
	protected Context mContext;

	public BaseNet(Context context) {
		mContext = context;
	}
	
	/**
	 * 获取当前设备移动网络运营商名字
	 * 
	 * @return
	 */
	public String getOpName() {
		// The subscriber ID's leading five digits choose the code returned below.
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = tm.getSubscriberId();
		// A null or empty subscriber ID is treated as no SIM and gives "NOSIM".
		if ((subscriberId == null) || ("".equals(subscriberId))) {
			return "NOSIM";
		}
		if ((subscriberId.startsWith("46000")) || (subscriberId.startsWith("46002")) || (subscriberId.startsWith("46007"))) {
			return "CM";
		}
		if ((subscriberId.startsWith("46001")) || (subscriberId.startsWith("46006"))) {
			return "CU";
		}
		if ((subscriberId.startsWith("46003")) || (subscriberId.startsWith("46005"))) {
			return "CT";
		}
		// Any prefix not listed above falls back to "CM", the same code as the first group.
		return "CM";
	}
	
	/**
	 * Builds the common parameter list by delegating with a null version.
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams() {
		return getBasicParams(null);
	}

	/**
	 * 设置接口公共参数
	 * 
	 * @param version
	 * @return
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams(String version) {
		Log.i("debug", "BaseNet  mContext:" + mContext);
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("android_version", String.valueOf(Build.VERSION.RELEASE)));

		// Screen size sits in its own try, so a failure there only omits screen_width and
		// screen_height while the remaining pairs are still added.
		try {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);

			nameValuePairs.add(new BasicNameValuePair("screen_width", String.valueOf(metrics.widthPixels)));
			nameValuePairs.add(new BasicNameValuePair("screen_height", String.valueOf(metrics.heightPixels)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// has_google_market is 1 when the Play Store package is installed, else 0.
		if (Tools.isInstall(mContext, "com.android.vending")) {
			nameValuePairs.add(new BasicNameValuePair("has_google_market", String.valueOf(1)));
		} else {
			nameValuePairs.add(new BasicNameValuePair("has_google_market", String.valueOf(0)));
		}
		nameValuePairs.add(new BasicNameValuePair("operator", tm.getSimOperator()));
		nameValuePairs.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
		nameValuePairs.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));
		nameValuePairs.add(new BasicNameValuePair("imsi", "1"));
		nameValuePairs.add(new BasicNameValuePair("imei", tm.getDeviceId()));
		nameValuePairs.add(new BasicNameValuePair("sdkVer", "1"));
		nameValuePairs.add(new BasicNameValuePair("package_name", mContext.getPackageName()));
		// Sent as the -1, 1 or 2 code from getNetType.
		nameValuePairs.add(new BasicNameValuePair("net_type", String.valueOf(getNetType(mContext))));
		// app_id and channel_id come from MapConstants. A subclass that adds its own app_id leaves
		// both entries in the list.
		nameValuePairs.add(new BasicNameValuePair("app_id", String.valueOf(MapConstants.appId)));
		nameValuePairs.add(new BasicNameValuePair("channel_id", String.valueOf(MapConstants.channelId)));
		nameValuePairs.add(new BasicNameValuePair("uuid", GetUuid()));
		nameValuePairs.add(new BasicNameValuePair("version", Utils.getVersion(mContext)));
		nameValuePairs.add(new BasicNameValuePair("mobile", Build.MODEL));
		nameValuePairs.add(new BasicNameValuePair("versionCode", String.valueOf(Utils.getVersionCode(mContext))));
		nameValuePairs.add(new BasicNameValuePair("singing", getSinging()));
		nameValuePairs.add(new BasicNameValuePair("opName", getOpName()));
		return nameValuePairs;
	}

	/**
	 * 网络说明（包括wifi和流量）
	 * 
	 * @param context
	 * @return -1:没有网络;1:wifi网络;2:非wifi网络
	 */
	public static int getNetType(Context context) {
		int netType = -1;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not available counts as none and keeps -1. Any non-Wi-Fi
		// type, such as mobile data, gives 2.
		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			} else {
				netType = 2;
			}
		}

		return netType;
	}

	/**
	 * 获取设备唯一标识符
	 * 
	 * @return
	 */
	public String GetUuid() {

		String m_szDevIDShort = DEFAULT_UUID;
		try {
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;

			// Concatenating with "" turns a null value into the text "null", so hashCode is never
			// called on null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();

			androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The Android ID hash forms the high 64 bits. The low 64 bits are the device ID hash
			// shifted left 32, ORed with the SIM serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

			m_szDevIDShort = deviceUuid.toString();
		} catch (Exception e) {
			// Any exception from the telephony or settings calls returns DEFAULT_UUID instead of a
			// partial value.
			return DEFAULT_UUID;
		}

		return m_szDevIDShort;
	}

	private String getSinging() {
		return getSingInfo(mContext);
	}

	/**
	 * 获取签名号码
	 * 
	 * @param act
	 * @return
	 */
	public static String getSingInfo(Context act) {
		String signNumber = "";
		try {
			// Only the first signing certificate is used. Any exception, including an empty
			// signature array, leaves the empty string.
			PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			Signature sign = signs[0];
			signNumber = parseSignature(sign.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signNumber;
	}

	/**
	 * 解析签名
	 * 
	 * @param signature
	 * @return
	 */
	public static String parseSignature(byte[] signature) {
		String signNumber = "";
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			// The certificate's serial number is returned as decimal text; on a parse failure the
			// result stays empty.
			signNumber = cert.getSerialNumber().toString();
			System.out.println("signNumber:" + signNumber);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return signNumber;
	}
}
