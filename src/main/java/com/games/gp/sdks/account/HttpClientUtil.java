package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The SDK's HTTP posts. Each request carries the caller's fields as a form
 * (application/x-www-form-urlencoded): the JSON's own fields when key is empty, else the whole
 * JSON as the one field named key. The common identity (uid, channel_id, app_id, token, uuid) is
 * added to the query by UrlUtils.getUrlConfig.
 */
public class HttpClientUtil {
	/** System property that, when set (e.g. "http://127.0.0.1:8080"), replaces every server's scheme, host and port. */
	public static final String SERVER_PROPERTY = "gp.server";

	/**
	 * 15 s, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Posts params to url and returns the answer's body; "" when the request fails or the answer
	 * is not 200.
	 */
	public static String postString(String url, String key, JSONObject params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				if (key == null || "".equals(key)) {
					Iterator<String> it = params.keys();
					while (it.hasNext()) {
						String k = it.next();
						// Each value goes through String.valueOf: nested objects are sent as their
						// JSON text and JSON nulls as "null".
						addField(body, k, String.valueOf(params.opt(k)));
					}
				} else {
					addField(body, key, params.toString());
				}
			}
			// The identity query is added before resolve, so a gp.server override keeps it.
			String fullUrl = resolve(withIdentity(url));
			Logger.d("post " + fullUrl + " " + body);
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.e("post " + url + " answered " + conn.getResponseCode());
				return "";
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			Logger.e("post " + url + " failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The URL with its scheme, host and port replaced by the gp.server setting, when it is set
	 * and the URL is http(s); otherwise the URL unchanged.
	 */
	public static String resolve(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (url == null || server == null || "".equals(server)) {
			return url;
		}
		String lower = url.toLowerCase();
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			return url;
		}
		int hostStart = url.indexOf("://") + 3;
		int pathStart = url.length();
		for (char c : new char[] { '/', '?', '#' }) {
			int i = url.indexOf(c, hostStart);
			if (i >= 0 && i < pathStart) {
				pathStart = i;
			}
		}
		// One trailing slash is dropped, so it does not double the path's own slash.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(pathStart);
	}

	/** GETs url (after resolve) and returns its bytes, or null on failure. */
	public static byte[] getBytes(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// No method is set, so this is a GET.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readAll(conn.getInputStream());
		} catch (Exception e) {
			Logger.e("get " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String withIdentity(String url) {
		try {
			// If adding the identity fails, the bare url is used.
			return UrlUtils.getInstance(AdSDKApi.GetContext()).getUrlConfig(url);
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return url;
		}
	}

	/**
	 * Name and value are both URL-encoded as UTF-8; fields are joined with '&'.
	 */
	private static void addField(StringBuilder body, String name, String value) throws Exception {
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	public static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads to the end of the stream; the stream is closed even when reading fails.
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}
}
