package com.games.gp.sdks.user;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.User;
import com.games.gp.sdks.account.UserBiz;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONObject;

/**
 * The logged-in player as the game sees it: over Global.curAccount and UserBiz.
 */
public class GameUser {

	public String getNickName() {
		User user = Global.curAccount;
		return user == null || user.nickname == null ? "" : user.nickname;
	}

	/** "" when nobody is logged in. */
	public String getUserId() {
		User user = Global.curAccount;
		return user == null ? "" : String.valueOf(user.uid);
	}

	/**
	 * Sends the new nickname (and phone) to the server and returns its answer; when the server
	 * accepts it (status 1) the local login record takes the new nickname too.
	 */
	public String updateUserInfo(String phone, String nickname) {
		UserBiz biz = UserBiz.getInstance(GlobalHelper.getmCurrentActivity());
		String ret = biz.updateUser(nickname, phone, RALVATIX.getToken());
		try {
			User user = Global.curAccount;
			if (user != null && new JSONObject(ret).optInt("status") == 1) {
				biz.updateNickname(nickname, user.username, user.password);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
