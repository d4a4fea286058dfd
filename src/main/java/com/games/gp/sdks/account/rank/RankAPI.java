/*
 * Starts rank, pvp and archive requests for Unity without blocking the caller: each public method
 * wraps its CommonRankBiz call in a Call and hands it to runAndSend. runAndSend logs the request,
 * runs the call on a new thread, logs the result and sends the returned string to the Unity object
 * SDKLinkUI under the callback name. No state is shared between calls, so results of separate
 * requests may arrive in any order.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.UnityHelper;

/**
 * Unity-facing rank, pvp and archive calls. Each runs on a new thread and sends the server's
 * answer to Unity object "SDKLinkUI", method callbackName ("" when the request failed); an empty
 * callbackName sends nothing.
 */
public class RankAPI
{
	private static final String UNITY_OBJECT = "SDKLinkUI";

	/**
	 * Lets each public method pass its request as work to run on the background thread; the string
	 * run returns is what Unity receives.
	 */
	private interface Call
	{
		String run();
	}

	private static void runAndSend(final String name, final String callbackName, final Call call)
	{
		Logger.i(name + " " + callbackName);
		// A fresh thread per request, so the CommonRankBiz work never runs on the caller's thread.
		new Thread()
		{
			@Override
			public void run()
			{
				String ret = call.run();
				Logger.i(name + " result:" + ret);
				// The result is forwarded exactly as returned, with callbackName used as the Unity
				// method name.
				UnityHelper.UnitySendMessage(UNITY_OBJECT, callbackName, ret);
			}
		}.start();
	}

	public static void setRanksT(final String rankType, final float score, final float scoreExt, final String blackExtRules, String callbackName)
	{
		runAndSend("setRanksT", callbackName, new Call()
		{
			public String run()
			{
				return CommonRankBiz.getInstance().setRanks(rankType, score, scoreExt, blackExtRules);
			}
		});
	}

	public static void getRanksT(final String rankType, final int limit, final String blackExtRules, String callbackName)
	{
		runAndSend("getRanksT", callbackName, new Call()
		{
			public String run()
			{
				return CommonRankBiz.getInstance().getRanks(rankType, limit, blackExtRules);
			}
		});
	}

	public static void setPvpArchiveT(final String jsonData, String callbackName)
	{
		runAndSend("setPvpArchiveT", callbackName, new Call()
		{
			public String run()
			{
				return CommonRankBiz.getInstance().setPvpArchive(jsonData);
			}
		});
	}

	public static void getPvpArchiveT(String callbackName)
	{
		runAndSend("getPvpArchiveT", callbackName, new Call()
		{
			public String run()
			{
				return CommonRankBiz.getInstance().getPvpArchive();
			}
		});
	}

	/**
	 * start, end and getOldRank pass through to getPvpRank unchanged; no range check happens here.
	 */
	public static void getPvpRankT(final String rankType, final int start, final int end, final boolean getOldRank, String callbackName)
	{
		runAndSend("getPvpRankT", callbackName, new Call()
		{
			public String run()
			{
				return CommonRankBiz.getInstance().getPvpRank(rankType, start, end, getOldRank);
			}
		});
	}

	public static void setPvpRankT(final String rankType, final float scoreChange, String callbackName)
	{
		runAndSend("setPvpRankT", callbackName, new Call()
		{
			public String run()
			{
				return CommonRankBiz.getInstance().setPvpRank(rankType, scoreChange);
			}
		});
	}

	public static void getPvpRivalT(final String rankType, final String fuid, String callbackName)
	{
		runAndSend("getPvpRivalT", callbackName, new Call()
		{
			public String run()
			{
				return CommonRankBiz.getInstance().getPvpRival(rankType, fuid);
			}
		});
	}

	public static void getPvpNearUsersT(final String rankType, final float score, String callbackName)
	{
		runAndSend("getPvpNearUsersT", callbackName, new Call()
		{
			public String run()
			{
				return CommonRankBiz.getInstance().getPvpNearUsers(rankType, score);
			}
		});
	}
}
