/*
 * Builds request URLs that carry the player's identity and device data as query parameters.
 * UrlUtils is a lazily created singleton whose context is the one passed on the first getInstance
 * call. getUrlConfig appends only missing parameters and leaves values unencoded. formatUrl always
 * appends through addParam, which URL-encodes each value, and it also attaches a token and the
 * serial number of the app's first signing certificate.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class UrlUtils {
	private static UrlUtils instance = null;
	private Context context = null;

	private UrlUtils(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's context is kept for the life of the instance; later context arguments are
	 * ignored.
	 */
	public static UrlUtils getInstance(Context context) {
		if (instance == null) {
			instance = new UrlUtils(context);
		}
		return instance;
	}

	/**
	 * 整理游戏SDK引用的Url
	 * 
	 * @param url
	 * @return
	 */
	public String getUrlConfig(String url) {

		if (!url.contains("?")) {
			url += "?";
		}
		// Matches "?uid=" or "&uid=" rather than plain "uid", so an existing uuid parameter does
		// not hide a missing uid.
		if (!url.contains("?uid=") && !url.contains("&uid=")) {
			url += "&uid=" + RALVATIX.getUid();
		}
		// The remaining checks are plain substring tests, so the name appearing anywhere in the
		// URL, even inside a value, counts as present.
		if (!url.contains("channel_id")) {
			url += "&channel_id=" + RALVATIX.getChannelId();
		}
		if (!url.contains("app_id")) {
			url += "&app_id=" + String.valueOf(RALVATIX.getAppId());
		}
		if (!url.contains("token")) {
			url += "&token=" + RALVATIX.getToken();
		}
		if (!url.contains("uuid")) {
			url += "&uuid=" + Utils.getUuid();
		}
		return url;

	}

	/**
	 * 整理SDK后台引用的Url
	 * 
	 * @param url
	 * @return
	 */
	public String formatUrl(String url) {
		if (!url.contains("?")) {
			url += "?";
		}
		url = addParam(url, "uuid", Utils.getUuid());
		url = addParam(url, "uid", RALVATIX.getUid());
		url = addParam(url, "app_id", String.valueOf(RALVATIX.getAppId()));
		url = addParam(url, "language", Locale.getDefault().getLanguage());
		url = addParam(url, "country", Locale.getDefault().getCountry());
		url = addParam(url, "channel_id", Utils.getChannelId(context));
		url = addParam(url, "version", Utils.getVersion(context));
		url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(context)));
		url = addParam(url, "regTime", "" + Global.regTime);
		url = addParam(url, "singing", getSinging());
		// The token comes from the current user, else from the last login record, else it is "".
		String token="";
		User account=UserAPI.getCurrent();
		if(account!=null){
			token=account.token.value;
		}else{
			if(UserAPI.getLastLoginRecord(context) == null || UserAPI.getLastLoginRecord(context).token == null){
				token="";
			}else{
				token= UserAPI.getLastLoginRecord(context).token.value;
			}
			// With no current user a background fastLogin starts, but this URL is already built
			// with the older or empty token.
			new Thread() {
				@Override
				public void run() {
					RALVATIX.fastLogin();
				}
			}.start();
		}
		url=addParam(url, "token",token);
		return url;
	}

	private String getSinging() {
		return getSingInfo(context);
	}

	public String getSingInfo(Context context) {
		String singature = "";
		try {
			// Reads only the first signing certificate; any failure leaves "".
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature sign = info.signatures[0];
			singature = parseSignature(sign.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return singature;
	}

	/**
	 * Parses the bytes as an X.509 certificate and returns its serial number in decimal, or "" if
	 * parsing fails.
	 */
	public String parseSignature(byte[] signature) {
		String signNumber = "";
		try {
			CertificateFactory cerfactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cerfactory.generateCertificate(new ByteArrayInputStream(signature));
			signNumber = cert.getSerialNumber().toString();
			System.out.println("signNumber:" + signNumber);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return signNumber;
	}

	/**
	 * For example, addParam("h?a=1", "k", "x y") gives "h?a=1&k=x%20y".
	 */
	private String addParam(String url, String key, String value) {
		if (!url.endsWith("&") && !url.endsWith("?")) {
			url += "&";
		}
		url += key + "=" + Uri.encode(value);
		return url;
	}
}
