/*
 * Keeps local account records and login tokens, and drives registration and login through a
 * network helper. Data lives in three RecordUtil stores whose names end in URLConfig.getFlag():
 * "splr_" holds account JSON per username, "sptr_" holds token JSON per username, and "spv_" holds
 * the last-login username under key "spllu". login sends the saved token, then stores the new
 * token, the last-login name and the record, and sets Global.curAccount; quickReg registers and
 * then calls login. Username, password and nickname edits rewrite all three stores under the
 * resulting name. fastLogin, working through UserAPI, registers when no last-login record exists
 * and otherwise logs in with the stored credentials.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.fcm.FCMTokenManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UserBiz {

    /**
     * Network helper used by quickReg, login, updateUser and onFCMTokenRefresh.
     */
    private UserNet accountNet = null;

	private static final String REG_TIME = "regTime";
	
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_PASSWORD = "password";
	private static final String PARAM_TOKEN = "token";
	private static final String PARAM_EXPIRED_TIME = "expired_time";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_IS_AUTO_LOGIN = "is_auto_login";
	private static final String PARAM_IS_REMEMBER_PWD = "is_remember_pwd";
	private static final String PARAM_JOY_COIN = "joycoin";
	private static final String PARAM_AVATAR = "avatar";
	private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_GENDER = "gender";
	private static final String PARAM_USER_TYPE = "user_type";
	private static final String PARAM_EMAIL = "email";

	private static UserBiz Instance = null;

	/**
	 * Builds a new instance only when none exists or the current one has a null context; otherwise
	 * the passed context is ignored and the existing instance is returned.
	 */
	public static UserBiz getInstance(Context context) {
		if (Instance == null || Instance.mContext == null)
			Instance = new UserBiz(context);
		return Instance;
	}

	public UserBiz(Context context) {
		mContext = context;
		accountNet = new UserNet();
	}

	private Context mContext;

	/**
	 * When registration returns a body, the result is the follow-up login(username, password,
	 * true, true) protocol, not the registration one. With no body, the registration protocol (or
	 * an empty one if it was null) is returned. Any exception yields an empty Protocol.
	 */
	public Protocol<User> quickReg() {
		Protocol<User> protocol = null;
		try {
			protocol = accountNet.quickReg();

			if (protocol == null)
				protocol = new Protocol<>();

			if (protocol.body != null) {

				saveLastLoginUsername(protocol.body.username);

				saveLoginRecord(protocol.body);

				String username = protocol.body.username;

				String password = protocol.body.password;
				protocol = login(username, password, true, true);
			}

		} catch (Exception e) {
			Logger.printStackTrace(e);
			protocol = new Protocol<>();
		}

		return protocol;
	}

	
	public Protocol<User> login(String strUserName, String strPassword,
			boolean isAutoLogin, boolean isRememberPwd) {
		Protocol<User> protocol = null;
		try {
			// The token stored from an earlier login of this username is sent to the server, and
			// is null if none was saved.
			Token saveToken = getToken(strUserName);
			protocol = accountNet.login(strUserName, strPassword, saveToken);
			if (protocol == null) {
				Logger.d("login : " + strUserName + " protocol null");
				protocol = new Protocol<User>();
			}
			else{
				
				// A head status of -1 removes the local record for this name, which can also
				// reassign the last-login username.
				if (protocol.head!=null && protocol.head.status == -1) {
					Logger.d("login : " + strUserName + " not exist");
					deleteLoginRecord(strUserName);
				}
			}
			
			if (protocol.body != null) {

				// The server body is overwritten with the caller's password, flags and username
				// and with Global.regTime, so the saved record reflects local input rather than
				// server echoes.
				Token token = protocol.body.token;
				protocol.body.password = strPassword;
				protocol.body.isAutoLogin = isAutoLogin;
				protocol.body.isRememberPwd = isRememberPwd;
				protocol.body.token = token;
				protocol.body.regTime = Global.regTime;
				protocol.body.username = strUserName;

				// 保存Token
				saveToken(protocol.body.username, token);
				saveLastLoginUsername(protocol.body.username);
				saveLoginRecord(protocol.body);
				
				Global.curAccount = protocol.body;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			protocol = new Protocol<>();
		}
		
		// Runs whenever Global.curAccount is set, which may come from an earlier login even if
		// this one failed. Errors here are swallowed so the login result is still returned.
		try {
			if (Global.curAccount != null) {
				if (DataCenter.isFcm(mContext)) {
					FCMTokenManager.doUploadToken(mContext, "");
				}
			}
		} catch (Exception ex) {
		}
		return protocol;
	}

	/**
	 * Global.curAccount must be non-null, and a stored record must exist for oldUsername.
	 */
	public void updateUsername(String newUsername, String oldUsername) {
		changeLoginRecord(oldUsername, newUsername, null);
		Global.curAccount.username = newUsername;
	}
	/**
	 * The nickname changes only when the stored record has no password or its password equals pwd.
	 * getLoginRecord returns null for an unknown name, so a record must exist.
	 */
	public void updateNickname(String nickname, String username, String pwd) {
		User account = getLoginRecord(username);
		if (account.password == null || account.password.equals(pwd)) {
			account.nickname = nickname;
			changeLoginRecord(username, account);
			Global.curAccount.nickname = nickname;
		}
	}
	public void updatePassword(String newPassword, String oldUsername) {
		changeLoginRecord(oldUsername,null,newPassword);
		Global.curAccount.password = newPassword;
	}

	/**
	 * A null newUsername keeps the old name, and a null newPassword keeps the stored password. The
	 * token is read under the old name before it is deleted, and it is then written back under the
	 * new name.
	 */
	private void changeLoginRecord(String oldUsername, String newUsername,String newPassword)
	{
		User account;
		account = getLoginRecord(oldUsername);
		if (newUsername != null) {
			account.username = newUsername;
		}
		else{
			newUsername = oldUsername;
		}

		if (newPassword != null) {
			account.password = newPassword;
		}


			Token token = getToken(oldUsername);
			delToken(oldUsername);
			// This first points last-login at the last sorted record, which may still be the old
			// one, but saveLastLoginUsername below overwrites it.
			deleteLastLoginUsername();
			deleteLoginRecord(oldUsername);
			saveLastLoginUsername(newUsername);
			saveLoginRecord(account);
			saveToken(newUsername, token);

	}

	/**
	 * Expects account to be already edited; if it is null, nothing is touched. Token and
	 * last-login move from username to account.username.
	 */
	private void changeLoginRecord(String username,User account){
		if (account != null) {

			Token token = getToken(username);
			delToken(username);
			deleteLastLoginUsername();
			deleteLoginRecord(username);
			saveLastLoginUsername(account.username);
			saveLoginRecord(account);
			saveToken(account.username, token);
		}
	}
	
	/**
	 * A null or empty string, or JSON that fails to parse, gives null. Missing fields keep the
	 * Token defaults.
	 */
	private Token convertToToken(String resutJson) {
		try {
			if (resutJson != null && !resutJson.equals("")) {
				JSONObject resJson = new JSONObject(resutJson);
				if (resJson != null) {
					Token token = new Token();

					if (resJson.has(PARAM_TOKEN))
						token.value = resJson.getString(PARAM_TOKEN);

					if (resJson.has(PARAM_EXPIRED_TIME))
						token.expiredTime = resJson.getLong(PARAM_EXPIRED_TIME);
					return token;
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return null;
	}

	/**
	 * A null token gives null, and that null is what saveToken writes.
	 */
	private String convertToString(Token token) {

		if (token != null) {
			try {
				JSONObject resJson = new JSONObject();
				resJson.put(PARAM_TOKEN, token.value);
				resJson.put(PARAM_EXPIRED_TIME, token.expiredTime);
				return resJson.toString();
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
		return null;
	}

	/**
	 * With flag "a", the token is written to store "sptr_a" under the username as key.
	 */
	public void saveToken(String username, Token token) {
		String type = URLConfig.getFlag();
		String sptoken = "sptr_" + type;
		RecordUtil.writeRecord(mContext, sptoken, username, convertToString(token));
	}

	public Token getToken(String username) {
		String type = URLConfig.getFlag();
		String sptoken = "sptr_" + type;
		String recordStr = RecordUtil.readRecord(mContext, sptoken, username);
		Token token = convertToToken(recordStr);
		return token;
	}
	public void delToken(String username) {
		String type = URLConfig.getFlag();
		String sptoken = "sptr_" + type;
		RecordUtil.removeRecord(mContext, sptoken, username);
	}
	/**
	 * The last-login username is kept under the fixed key "spllu".
	 */
	private void saveLastLoginUsername(String username) {
		String type = URLConfig.getFlag();
		String vprName = "spv_" + type;
		RecordUtil.writeRecord(mContext, vprName, "spllu", username);
	}
	

	/**
	 * Also updates the last-login username, so every saved record becomes the last login.
	 */
	public void saveLoginRecord(User account) {
		if (account != null) {
			String type = URLConfig.getFlag();
			String rpName = "splr_" + type;
			RecordUtil.writeRecord(mContext, rpName, account.username,
					convertToAccountJsonStr(account));

			// 保存最后登录的用户名
			saveLastLoginUsername(account.username);
		}
	}
	

	/**
	 * Scans all records linearly. A null or empty name, or no match, returns null.
	 */
	public User getLoginRecord(String uname) {
		if (uname == null || uname.equals("")) {
			return null;
		}
		ArrayList<User> arrAccount = getLoginRecords();

		if (arrAccount != null && arrAccount.size() > 0) {
			for (User temp : arrAccount) {
				if (temp.username.equals(uname)) {
					return temp;
				}
			}
		}

		return null;
	}

	
	/**
	 * Returns null, not an empty list, when the store is empty. Entries that fail to parse are
	 * skipped, so the list can still be empty. The result is sorted by User's natural ordering.
	 */
	public ArrayList<User> getLoginRecords() {
		ArrayList<User> arrAccount = new ArrayList<User>();
		String type = URLConfig.getFlag();
		String rpName = "splr_" + type;

		HashMap<String, String> map = RecordUtil.readAllRecord(mContext,
				rpName);

		if (map != null && map.size() > 0) {
			Set<Map.Entry<String, String>> set = map.entrySet();
			for (Iterator<Map.Entry<String, String>> it = set.iterator(); it
					.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				User account = convertToAccount(entry.getValue());
				if (account != null) {
					arrAccount.add(account);
				}
			}
			Collections.sort(arrAccount);
		} else {
			arrAccount = null;
		}
		return arrAccount;
	}

	/**
	 * Absent fields keep User defaults, except avatar, which becomes "". The password is read only
	 * when isRememberPwd is true, and the token comes from the "sptr_" store, not from this JSON.
	 */
	private User convertToAccount(String jsonString) {
		try {
			JSONObject entity = new JSONObject(jsonString);
			User account = new User();

			if (entity.has(PARAM_UID))
				account.uid = entity.getInt(PARAM_UID);

			if (entity.has(PARAM_IS_AUTO_LOGIN))
				account.isAutoLogin = entity.getBoolean(PARAM_IS_AUTO_LOGIN);

			if (entity.has(PARAM_IS_REMEMBER_PWD))
				account.isRememberPwd = entity.getBoolean(PARAM_IS_REMEMBER_PWD);

			if (entity.has(PARAM_JOY_COIN))
				account.joyCoin = entity.getLong(PARAM_JOY_COIN);

			if (entity.has(PARAM_AVATAR))
				account.avatar = entity.getString(PARAM_AVATAR);
			else
				account.avatar = "";

			if (entity.has(PARAM_SYSTEM_AVATAR))
				account.systemAvatar = entity.getInt(PARAM_SYSTEM_AVATAR);

			if (entity.has(PARAM_NICKNAME))
				account.nickname = entity.getString(PARAM_NICKNAME);

			if (entity.has(PARAM_USERNAME))
				account.username = entity.getString(PARAM_USERNAME);

			if (entity.has(PARAM_GENDER))
				account.gender = entity.getInt(PARAM_GENDER);

			if (entity.has(PARAM_USER_TYPE))
				account.userType = entity.getInt(PARAM_USER_TYPE);

			// Relies on username having been parsed above; a null username is passed through to
			// the token lookup.
			account.token = getToken(account.username);

			if (entity.has(PARAM_EMAIL)) {
				account.email = entity.getString(PARAM_EMAIL);
			}
			if(account.isRememberPwd){
				if (entity.has(PARAM_PASSWORD))
					account.password = entity.getString(PARAM_PASSWORD);
			}
			if (entity.has(REG_TIME))
				account.regTime = entity.getLong(REG_TIME);
			
			return account;
		} catch (Exception e) {
			Logger.d("将Json字符串转换为Account类异常");
			Logger.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Empty or null avatar, nickname and email are left out. The password is written only when
	 * isRememberPwd is set, which mirrors convertToAccount.
	 */
	private String convertToAccountJsonStr(User account) {
		try {
			JSONObject entity = new JSONObject();

			entity.put(PARAM_UID, account.uid);
			entity.put(PARAM_IS_REMEMBER_PWD, account.isRememberPwd);
			entity.put(PARAM_IS_AUTO_LOGIN, account.isAutoLogin);
			entity.put(PARAM_JOY_COIN, account.joyCoin);
			if (account.avatar != null&&!"".equals(account.avatar))
				entity.put(PARAM_AVATAR, account.avatar);
			entity.put(PARAM_SYSTEM_AVATAR, account.systemAvatar);
			if (account.nickname != null&&!"".equals(account.nickname))
				entity.put(PARAM_NICKNAME, account.nickname);
			entity.put(PARAM_USERNAME, account.username);
			entity.put(PARAM_GENDER, account.gender);
			entity.put(PARAM_USER_TYPE, account.userType);
			if (account.email != null&&!"".equals(account.email)) {
				entity.put(PARAM_EMAIL, account.email);
			}
			if(account.isRememberPwd){
				entity.put(PARAM_PASSWORD, account.password);
			}
			entity.put(REG_TIME, account.regTime);
			
			return entity.toString();
		} catch (Exception e) {
			Logger.d("将Account类转换为Json字符串异常");
			Logger.printStackTrace(e);
		}
		return null;
	}

	/**
	 * After removing the key, the last element of the sorted records becomes the new last-login
	 * name. If no records remain, the key stays absent.
	 */
	public void deleteLastLoginUsername() {
		String type = URLConfig.getFlag();
		String vprName = "spv_" + type;

		RecordUtil.removeRecord(mContext, vprName, "spllu");

        ArrayList<User> arrAccount = getLoginRecords();
        if (arrAccount != null && arrAccount.size() > 0) {
            User lastLoginRecord;
            lastLoginRecord = arrAccount.get(arrAccount.size() - 1);
            if (lastLoginRecord != null) {
                saveLastLoginUsername(lastLoginRecord.username);
            }
        }
		Logger.d("deleteLastLoginUsername and replace lastLoginRecord");
	}

	public User getLastLoginRecord() {
		String uname = getLastLoginUsername();
		return getLoginRecord(uname);
	}

	/**
	 * The record is removed before the last-login check, so the fallback in
	 * deleteLastLoginUsername cannot pick the deleted name. The token for uname is left in place.
	 */
	public  void deleteLoginRecord(String uname) {
		String type = URLConfig.getFlag();
		String rpName = "splr_" + type;

		RecordUtil.removeRecord(mContext, rpName, uname);

		String lastLoginuname = getLastLoginUsername();
		if (lastLoginuname != null && lastLoginuname.equals(uname)) {
			deleteLastLoginUsername();
		}
	}

	/**
	 * Returns whatever RecordUtil yields when the key is absent, and getLoginRecord treats null or
	 * "" as no record.
	 */
	public  String getLastLoginUsername() {
		String type = URLConfig.getFlag();
		String vprName = "spv_" + type;

		String username = RecordUtil.readRecord(mContext, vprName,
				"spllu");
		return username;
	}

	/**
	 * Clears every account record and the last-login key; tokens in the "sptr_" store are kept.
	 */
	public  void clearAllLoginRecord()  {
		String type = URLConfig.getFlag();
		String rpName = "splr_" + type;

		RecordUtil.clearRecord(mContext, rpName);
		
		RecordUtil.removeRecord(mContext, "spv_" + type, "spllu");
	}


	/**快速登录
	 */
	public Protocol<User> fastLogin(){
		Protocol<User> account = new Protocol<>();
		User tempAccount = null;
		// The local record comes through UserAPI rather than this instance's getLastLoginRecord.
		tempAccount = UserAPI.getLastLoginRecord(mContext);

		if (tempAccount == null) {
			Logger.d("fastLogin : reg");
			//快速注册
			account = UserAPI.quickReg(mContext);
			if (account == null || account.body == null) {
				// A failed registration is reported only while the network is up, so offline
				// failures are not sent.
				if (Sysgetter.isNetWorking()) {
					NetChecker.SendRegResult(false);
				}

			}else {
				NetChecker.SendRegResult(true);
			}
		} else {
			// Set before login because login copies Global.regTime into the saved record.
			Global.regTime = tempAccount.regTime;
			Logger.d("fastLogin : login use local uname : " + tempAccount.username);

			// The stored password is null unless the record had remember-password set.
			account = UserAPI.login(mContext, tempAccount.username, tempAccount.password, tempAccount.isAutoLogin, tempAccount.isRememberPwd);
			
			if (account == null || account.body == null) {
				// As with registration, a failed login is reported only when the network is
				// available.
				if (Sysgetter.isNetWorking()) {
					NetChecker.SendLoginResult(false);
				}
			}else {
				NetChecker.SendLoginResult(true);
			}
		}
		
		return account;
	}
	
	//上传用户信息
	public String updateUser(String nickName,String phoneNumber,String token){
		// Passes straight through to the network helper and returns its string result unchanged.
		return accountNet.updateUser(nickName,phoneNumber,token);
	}

	public boolean onFCMTokenRefresh(String fcmToken){
		// Passes the new FCM token to the network helper and returns its result.
		return accountNet.onFCMTokenRefresh(fcmToken);
	}
}
