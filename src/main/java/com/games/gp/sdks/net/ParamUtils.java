package com.games.gp.sdks.net;

import com.games.gp.sdks.account.PlaneBiz;
import com.games.gp.sdks.account.SDKCallbacks;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.ThreadPool;

/**
 * The pack (charge) config from the server, handed to the game through SDKCallbacks.
 */
public class ParamUtils {

	/** Fetches the packs list on a worker thread; callback (may be null) gets the answer. */
	public static void requestParamConfig(final Action<String> callback) {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String ret = PlaneBiz.getInstance().getPacksList();
				// A null or empty answer is not passed to the game, but callback still gets it,
				// null included.
				if (ret != null && !"".equals(ret)) {
					SDKCallbacks.onGotPackListData(ret);
				}
				if (callback != null) {
					callback.onResult(ret);
				}
			}
		});
	}
}
