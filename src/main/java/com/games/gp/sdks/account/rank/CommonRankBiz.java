/*
 * Lazily created singleton that forwards each ranking and PVP-archive request to one CommonRankNet
 * and returns its raw response string unchanged. The private constructor creates the net instance,
 * so a caller that goes through getInstance always has one.
 */
package com.games.gp.sdks.account.rank;

public class CommonRankBiz
{
	private static CommonRankBiz instance;

	private static CommonRankNet net;

	public static CommonRankBiz getInstance()
	{
		if (instance == null)
		{
			instance = new CommonRankBiz();
		}

		return instance;
	}

	private CommonRankBiz()
	{
		net = new CommonRankNet();
	}

	public String setPvpArchive(String jsonData)
	{
		return net.setPvpArchive(jsonData);
	}

	public String getPvpArchive()
	{
		return net.getPvpArchive();
	}

	/**
	 * The range is passed through as given; CommonRankNet clamps negative ranks to zero.
	 */
	public String getPvpRank(String rank_type, int start, int end, boolean getOldRank)
	{
		return net.getPvpRank(rank_type, start, end, getOldRank);
	}

	public String setPvpRank(String rank_type, float scoreChange)
	{
		return net.setPvpRank(rank_type, scoreChange);
	}

	public String getPvpRival(String rank_type, String fuid)
	{
		return net.getPvpRival(rank_type, fuid);
	}

	/**
	 * The names differ here: this delegates to CommonRankNet.getNearUsers.
	 */
	public String getPvpNearUsers(String rank_type, float score)
	{
		return net.getNearUsers(rank_type, score);
	}

    public String setRanks(String rank_type, float score, float score_ext, String black_ext_rules)
    {
        return net.setRanks(rank_type, score, score_ext, black_ext_rules);
    }

    public String getRanks(String rank_type, int limit, String black_ext_rules)
    {
        return net.getRanks(rank_type, limit, black_ext_rules);
    }
}
