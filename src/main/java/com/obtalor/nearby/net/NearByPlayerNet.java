/*
 * Sends each player, friend, avatar, profile and invite request to the server over HTTP POST and
 * returns the reply. Each method starts from BaseNet.getBasicParams, appends its own name-value
 * pairs and posts them through HttpClientUtil. Most calls use postJSON, the avatar call uses an
 * image upload, and the invite calls use postString. Every method catches any exception and
 * returns null, or an empty string for the text calls, so failures reach callers only as those
 * values.
 */
package com.obtalor.nearby.net;

import android.content.Context;

import com.obtalor.nearby.util.HttpClientUtil;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NearByPlayerNet extends BaseNet {
	/**
	 * One instance shared by all callers; its context comes from the first getInstance call.
	 */
	private static NearByPlayerNet instance = null;

	private NearByPlayerNet(Context context) {
		super(context);
	}

	/**
	 * Later calls ignore their context argument and return the existing instance.
	 */
	public static NearByPlayerNet getInstance(Context context) {
		if (instance == null) {
			instance = new NearByPlayerNet(context);
		}
		return instance;
	}

	public JSONObject getNearByPlayer(String[] params) {
		JSONObject result = null;

		String url = "https://users.example:8100/game/getLbsData";

		try {
			ArrayList<BasicNameValuePair> nameValuePairs = getBasicParams();

			// params is read by position: 0 start, 1 app_id, 2 channel_id, 3 uid, 4 la, 5 lo, 6
			// addr, 7 city, 8 gameinfo, 9 limit. An array with fewer than ten elements throws
			// inside the try, and the method returns null.
			nameValuePairs.add(new BasicNameValuePair("start", params[0]));
			// These app_id and channel_id pairs are added after the ones from getBasicParams, so
			// the request carries each of these keys twice.
			nameValuePairs.add(new BasicNameValuePair("app_id", params[1]));
			nameValuePairs.add(new BasicNameValuePair("channel_id", params[2]));
			nameValuePairs.add(new BasicNameValuePair("uid", params[3]));
			nameValuePairs.add(new BasicNameValuePair("la", params[4]));
			nameValuePairs.add(new BasicNameValuePair("lo", params[5]));
			nameValuePairs.add(new BasicNameValuePair("addr", params[6]));
			nameValuePairs.add(new BasicNameValuePair("city", params[7]));
			nameValuePairs.add(new BasicNameValuePair("gameinfo", params[8]));
			nameValuePairs.add(new BasicNameValuePair("limit", params[9]));
			result = HttpClientUtil.postJSON(url, nameValuePairs);

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取好友
	 * 
	 * @param uid
	 * @return
	 */
	public JSONObject getFriendPlayer(String appId, String uid) {
		JSONObject result = null;

		String url = "https://users.example:8100/friend/getFriends";

		try {
			ArrayList<BasicNameValuePair> nameValuePairs = getBasicParams();

			// Sent alongside the app_id from MapConstants that is already in the basic parameters.
			nameValuePairs.add(new BasicNameValuePair("app_id", appId));
			nameValuePairs.add(new BasicNameValuePair("uid", uid));

			result = HttpClientUtil.postJSON(url, nameValuePairs);

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除好友
	 * 
	 * @param appId
	 * @param uid
	 * @param friendUid
	 * @return
	 */
	public JSONObject dropFriend(String appId, String uid, String friendUid) {
		JSONObject result = null;

		String url = "https://users.example:8100/friend/dropFriend";

		try {
			ArrayList<BasicNameValuePair> nameValuePairs = getBasicParams();

			nameValuePairs.add(new BasicNameValuePair("app_id", appId));
			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			// friend_uid names the other user, while uid is the caller.
			nameValuePairs.add(new BasicNameValuePair("friend_uid", friendUid));

			result = HttpClientUtil.postJSON(url, nameValuePairs);

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 添加好友
	 * 
	 * @param appId
	 * @param uid
	 * @param friendUid
	 * @return
	 */
	public JSONObject addFriend(String appId, String uid, String friendUid) {
		JSONObject result = null;

		String url = "https://users.example:8100/friend/addFriend";

		try {
			ArrayList<BasicNameValuePair> nameValuePairs = getBasicParams();

			nameValuePairs.add(new BasicNameValuePair("app_id", appId));
			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			nameValuePairs.add(new BasicNameValuePair("friend_uid", friendUid));

			result = HttpClientUtil.postJSON(url, nameValuePairs);

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查找好友
	 * 
	 * @param appId
	 * @param uid
	 * @param friendUid
	 * @return
	 */
	public JSONObject findFriend(String appId, String uid, String friendUid) {
		JSONObject result = null;

		// NearByPlayerBiz.findFriend reads this reply's data field as one object rather than an
		// array.
		String url = "https://users.example:8100/friend/findFriends";

		try {
			ArrayList<BasicNameValuePair> nameValuePairs = getBasicParams();

			nameValuePairs.add(new BasicNameValuePair("app_id", appId));
			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			nameValuePairs.add(new BasicNameValuePair("friend_uid", friendUid));

			result = HttpClientUtil.postJSON(url, nameValuePairs);

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新用户头像
	 * 
	 * @param uid
	 * @param image
	 *            头像图片
	 * @return
	 */
	public JSONObject updateAvatar(String uid, File image) {
		JSONObject result = null;

		String url = "https://images.example/loadImage.php";

		try {
			ArrayList<BasicNameValuePair> nameValuePairs = getBasicParams();

			nameValuePairs.add(new BasicNameValuePair("uid", uid));

			// Sends the file and the parameters together through the image upload helper, to a
			// different host from the other calls.
			result = HttpClientUtil.postImage(url, image, nameValuePairs);

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更新信息
	 * 
	 * @param appId
	 * @param uid
	 * @param key
	 * @param value
	 * @return
	 */
	public JSONObject updateUserKeyValue(String uid, int appId, String key, String value) {
		JSONObject result = null;

		String url = "https://users.example:8100/game/updateUserKeyValue";

		try {
			ArrayList<BasicNameValuePair> nameValuePairs = getBasicParams();

			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			// appId arrives as an int and is sent as decimal text, so 12 becomes "12".
			nameValuePairs.add(new BasicNameValuePair("app_id", String.valueOf(appId)));

			nameValuePairs.add(new BasicNameValuePair("key", key));
			nameValuePairs.add(new BasicNameValuePair("value", value));
			result = HttpClientUtil.postJSON(url, nameValuePairs);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取用户IP
	 * 
	 * @param uid
	 *            用户唯一标识符
	 * @return
	 */
	public JSONObject getIPUser(String uid) {
		JSONObject result = null;

		// Posts the uid alone on top of the basic parameters and returns the JSON reply, or null
		// on failure.
		String url = "https://users.example:8100/friend/getIPUser";

		try {
			ArrayList<BasicNameValuePair> nameValuePairs = getBasicParams();

			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			result = HttpClientUtil.postJSON(url, nameValuePairs);
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 使用邀请码接口
	 * 
	 * @param uid
	 *            用户ID（邀请者ID和被邀请者ID）
	 * @param fuid
	 *            被邀请者填写邀请者uid
	 * @return
	 */
	public String setInviteFriendUid(String uid, String fuid) {
		// Starts as an empty string, which is also what callers get when posting throws.
		String result = "";

		String url = "https://users.example:8100/friend/searchFriend";

		try {
			ArrayList<BasicNameValuePair> nameValuePairs = getBasicParams();

			nameValuePairs.add(new BasicNameValuePair("fuid", fuid));

			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			// The reply comes back as a String, not a JSONObject, so callers parse it themselves.
			result = HttpClientUtil.postString(url, nameValuePairs);

		} catch (Exception e) {
			result = "";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取已邀请好友人数
	 * 
	 * @param uid
	 *            用户ID
	 * @return
	 */
	public String getInviteFriendAmount(String uid) {
		String result = "";
		String url = "https://users.example:8100/friend/getMyInvitF";
		try {
			ArrayList<BasicNameValuePair> nameValuePairs = getBasicParams();
			nameValuePairs.add(new BasicNameValuePair("uid", uid));
			// Same text-reply handling as setInviteFriendUid: the server string, or empty on any
			// exception.
			result = HttpClientUtil.postString(url, nameValuePairs);

		} catch (Exception e) {
			result = "";
			e.printStackTrace();
		}
		return result;
	}
}
