/*
 * Turns server replies for nearby-player and friend queries into lists of NearByPlayer objects,
 * and passes the other friend, avatar, profile and invite calls straight through. Every method
 * gets the shared NearByPlayerNet instance with the stored context. The network layer does the
 * HTTP work, and this class only checks the status field and parses the data. Parsing a list reply
 * also stores the caller's own entry in MapConstants.curPlayer as a side effect.
 */
package com.obtalor.nearby.biz;

import android.content.Context;

import com.obtalor.nearby.MapConstants;
import com.obtalor.nearby.api.NearByAPI;
import com.obtalor.nearby.models.NearByPlayer;
import com.obtalor.nearby.net.NearByPlayerNet;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务类
 * 
 */
public class NearByPlayerBiz {
	/**
	 * Single shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static NearByPlayerBiz instance = null;
	private Context context = null;

	private NearByPlayerBiz(Context context) {
		this.context = context;
	}

	/**
	 * The context passed on the first call is kept for the life of the instance; later calls
	 * ignore their argument and return the same object.
	 */
	public static NearByPlayerBiz getInstance(Context context) {
		if (instance == null) {
			instance = new NearByPlayerBiz(context);
		}
		return instance;
	}

	/**
	 * 获取附近的玩家
	 * 
	 * @param params
	 * @return
	 */
	public ArrayList<NearByPlayer> getNearByPlayer(String[] params) {
		// Stays null unless the reply has status 1 and a non-empty data array, so callers must
		// handle null as well as a list.
		ArrayList<NearByPlayer> data = null;
		try {
			// params goes through unchanged; NearByPlayerNet reads it by position, indexes 0 to 9.
			JSONObject json = NearByPlayerNet.getInstance(context).getNearByPlayer(params);

			if (json != null && json.has("status") && json.getInt("status") == 1) {
				if (json.has("data")) {
					JSONArray jsonArr = json.getJSONArray("data");
					if (jsonArr != null && jsonArr.length() > 0) {
						int len = jsonArr.length();
						data = new ArrayList<NearByPlayer>(len);
						for (int i = 0; i < len; i++) {
							json = jsonArr.getJSONObject(i);
							NearByPlayer player = new NearByPlayer(json);
							// Entries with an empty uid are dropped. The entry whose uid matches
							// NearByAPI.getUid() is the current user: it replaces
							// MapConstants.curPlayer instead of being returned. A reply of 5
							// players that includes the user therefore yields a list of 4.
							if (!"".equals(player.getUid())) {
								if (player.getUid().equals(NearByAPI.getUid())) {
									MapConstants.curPlayer = player;
								} else {
									data.add(player);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// players parsed before the failure are still returned
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取好友
	 * 
	 * @param appId
	 * @param uid
	 * @return
	 */
	public ArrayList<NearByPlayer> getFriend(String appId, String uid) {
		// Same null-unless-success rule as getNearByPlayer: a status other than 1, or an empty
		// data array, gives null.
		ArrayList<NearByPlayer> data = null;
		try {
			JSONObject json = NearByPlayerNet.getInstance(context).getFriendPlayer(appId, uid);

			if (json != null && json.has("status") && json.getInt("status") == 1) {
				if (json.has("data")) {
					JSONArray jsonArr = json.getJSONArray("data");
					if (jsonArr != null && jsonArr.length() > 0) {
						int len = jsonArr.length();
						data = new ArrayList<NearByPlayer>(len);
						for (int i = 0; i < len; i++) {
							// Each entry is parsed as in getNearByPlayer, including moving the
							// user's own entry into MapConstants.curPlayer rather than the
							// returned list.
							json = jsonArr.getJSONObject(i);
							NearByPlayer player = new NearByPlayer(json);
							if (!"".equals(player.getUid())) {
								if (player.getUid().equals(NearByAPI.getUid())) {
									MapConstants.curPlayer = player;
								} else {
									data.add(player);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// friends parsed before the failure are still returned
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 删除好友
	 * 
	 * @param appId
	 * @param uid
	 * @param friendUid
	 *            好友uid
	 * @return
	 */
	public JSONObject dropFriend(String appId, String uid, String friendUid) {
		// Returns the raw reply, or null when the request failed in NearByPlayerNet; no status
		// check is made here.
		return NearByPlayerNet.getInstance(context).dropFriend(appId, uid, friendUid);
	}

	/**
	 * 添加好友
	 * 
	 * @param appId
	 * @param uid
	 * @param friendUid
	 *            好友uid
	 * @return
	 */
	public JSONObject addFriend(String appId, String uid, String friendUid) {
		return NearByPlayerNet.getInstance(context).addFriend(appId, uid, friendUid);
	}

	/**
	 * 查找好友
	 * 
	 * @param appId
	 * @param uid
	 * @param friendUid
	 *            好友uid
	 * @return the player found, empty when there is none, null when the search failed
	 */
	public ArrayList<NearByPlayer> findFriend(String appId, String uid, String friendUid) {
		// Starts empty rather than null, so a reply with a status other than 1, or without data,
		// comes back as an empty list.
		ArrayList<NearByPlayer> data = new ArrayList<NearByPlayer>();
		try {
			JSONObject json = NearByPlayerNet.getInstance(context).findFriend(appId, uid, friendUid);
			if (json == null) {
				return null;
			}

			if (json != null && json.has("status") && json.getInt("status") == 1) {
				if (json.has("data")) {
					// Here data is read as a single object, not an array, so at most one player is
					// returned.
					json = json.getJSONObject("data");
					NearByPlayer player = new NearByPlayer(json);
					data.add(player);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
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
		return NearByPlayerNet.getInstance(context).updateAvatar(uid, image);
	}

	/**
	 * 更新用户信息
	 * 
	 * @param appId
	 * @param uid
	 * @param key
	 * @param value
	 * @return
	 */
	public JSONObject updateUserKeyValue(String uid, int appId, String key, String value) {
		// Argument order is uid then appId, matching NearByPlayerNet.updateUserKeyValue.
		return NearByPlayerNet.getInstance(context).updateUserKeyValue(uid, appId, key, value);
	}

	/**
	 * Returns the server's reply as text, or an empty string when the request threw.
	 */
	public String setInviteFriendUid(String uid, String fuid) {
		return NearByPlayerNet.getInstance(context).setInviteFriendUid(uid, fuid);
	}

	public String getInviteFriendAmount(String uid) {
		return NearByPlayerNet.getInstance(context).getInviteFriendAmount(uid);
	}
}
