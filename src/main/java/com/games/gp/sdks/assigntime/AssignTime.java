package com.games.gp.sdks.assigntime;

import android.os.SystemClock;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.utils.ThreadPool;

import org.json.JSONObject;

/**
 * The server's clock, so the game does not trust the device's: fetched once at init, then carried
 * forward by the device's elapsed time.
 */
public class AssignTime {
	/**
	 * -1 means not fetched yet; getM_Servertime returns "" until then.
	 */
	private static long serverTime = -1;
	/**
	 * elapsedRealtime at the fetch; it keeps counting through sleep and ignores changes to the
	 * device clock.
	 */
	private static long fetchedAt = 0;

	/** Fetches the server time on a worker thread. */
	public static void handleAssignTiem() {
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String ret = HttpClientUtil.postString("https://api.sdk-backend.example/bigbear/getServerTime", "", null);
					JSONObject json = new JSONObject(ret);
					// A failed request or a status other than 1 keeps the earlier value.
					if (json.optInt("status") == 1) {
						// Both fields change together under the class lock, which getM_Servertime
						// also holds.
						synchronized (AssignTime.class) {
							serverTime = json.getLong("time");
							fetchedAt = SystemClock.elapsedRealtime();
						}
					}
				} catch (Exception e) {
					Logger.e("server time: " + e);
				}
			}
		});
	}

	/** The server's time now in seconds, "" until it has been fetched. */
	public static synchronized String getM_Servertime() {
		if (serverTime < 0) {
			return "";
		}
		// Example: time 1000 fetched, then 90500 ms elapsed, gives "1090".
		return String.valueOf(serverTime + (SystemClock.elapsedRealtime() - fetchedAt) / 1000);
	}
}
