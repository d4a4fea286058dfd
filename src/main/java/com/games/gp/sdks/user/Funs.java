package com.games.gp.sdks.user;

import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.utils.ThreadPool;

import org.json.JSONObject;

import static com.games.gp.sdks.UnityHelper.UnitySendMessage;

/**
 * Game-side server calls.
 */
public class Funs {

	/** The game's dynamic data for game gid and server sid; the server's answer goes to Unity. */
	public static void fetchGameDyamicData(final String gid, final String sid, final String objName, final String methodName) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String ret = "";
				try {
					JSONObject params = new JSONObject();
					params.put("token", RALVATIX.getToken());
					params.put("gid", gid);
					params.put("sid", sid);
					ret = HttpClientUtil.postString("https://api.sdk-backend.example/game/getDynamicData", "", params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				UnitySendMessage(objName, methodName, ret);
			}
		});
	}
}
