/*
 * Builds request bodies for the ranking service and posts them with HttpClientUtil.postString,
 * returning the response body as a string. Every method has the same shape: numbers are sent as
 * decimal strings inside a JSONObject, the second postString argument is an empty string, and any
 * exception is logged and becomes an empty result. Callers must therefore treat an empty string as
 * failure rather than expect an exception.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.HttpClientUtil;

import org.json.JSONObject;

public class CommonRankNet extends BaseNet
{
	public String setPvpArchive(String jsonData)
	{
		String sRet = "";
		try
		{
			JSONObject params = new JSONObject();
			params.put("data", jsonData);
			sRet = HttpClientUtil.postString("https://api.rank-service.example/commonpvp/setArchive", "", params);
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		return sRet;
	}

	public String getPvpArchive()
	{
		String sRet = "";
		try
		{
			// This is the only request without a body: params is null here.
			sRet = HttpClientUtil.postString("https://api.rank-service.example/commonpvp/getArchive", "", null);
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		return sRet;
	}

	/**
	 * 获取在某一个排行榜某一段的排名信息
	 * @param rankType  排行榜类型
	 * @param start     起始排名
	 * @param end       结束排名
	 * @param getOldRank  是否获取旧的数据
	 */
	public String getPvpRank( String rankType, int start, int end, boolean getOldRank )
	{
		String sRet = "";
		try
		{
			JSONObject params = new JSONObject();
			// Negative ranks are clamped to zero before sending. For example, start -5 with end 20
			// sends startR "0" and endR "20". Start is not checked against end.
			params.put("startR", "" + Math.max(0, start));
			params.put("endR", "" + Math.max(0, end));
			params.put("type", rankType);
			// The flag travels as the string "1" or "0", not as a JSON boolean.
			params.put("old", (getOldRank ? 1 : 0)+"");
			sRet = HttpClientUtil.postString("https://api.rank-service.example/commonpvp/getRank", "", params);
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		return sRet;
	}

	/**
	 *  在某一个排行榜添加一个数值
	 * @param rankType  排行榜类型
	 * @param scoreChange  改变的数值, 正数表示增加负数表示减少
	 */
	public String setPvpRank( String rankType, float scoreChange )
	{
		String sRet = "";
		try
		{
			JSONObject params = new JSONObject();
			// String concatenation gives Float.toString form, so -2.5f becomes "-2.5" and 3f
			// becomes "3.0".
			params.put("value", "" + scoreChange);
			params.put("type", rankType);
			sRet = HttpClientUtil.postString("https://api.rank-service.example/commonpvp/setRank", "", params);
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		return sRet;
	}

	/**
	 *  获取某一个排行榜上的对手信息
	 * @param rankType  排行榜类型
	 * @param fuid  对手的fuid
	 */
	public String getPvpRival( String rankType, String fuid )
	{
		String sRet = "";
		try
		{
			JSONObject params = new JSONObject();
			// fuid is sent as given. JSONObject.put with a null value removes the key, so a null
			// fuid sends no fuid field.
			params.put("fuid", fuid);
			params.put("type", rankType);
			sRet = HttpClientUtil.postString("https://api.rank-service.example/commonpvp/getRival", "", params);
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		return sRet;
	}

	/**
	 * 获取指定排行榜上分数相近的玩家
	 * @param rankType  排行榜类型
	 * @param score    参考分数
	 */
	public String getNearUsers( String rankType, float score )
	{
		String sRet = "";
		try
		{
			JSONObject params = new JSONObject();
			// The encoding matches setPvpRank, but here the number is a reference score rather
			// than a change.
			params.put("value", "" + score);
			params.put("type", rankType);
			sRet = HttpClientUtil.postString("https://api.rank-service.example/commonpvp/getNearUsers", "", params);
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		return sRet;
	}

    /**
     * 上报排行榜数据
     *
     * @param rankType          排行榜类型
     * @param score             主要排行榜值
     * @param score_ext         副排行榜值
     * @param black_ext_rules   黑名单规则
     */
    public String setRanks( String rankType, float score, float score_ext, String black_ext_rules )
    {
        String sRet = "";
        try
        {
            JSONObject params = new JSONObject();
            params.put("rank_type", rankType);
            // black_ext_rules is sent as an opaque string; as with fuid, null drops the key.
            params.put("black_ext_rules", black_ext_rules);
            params.put("score", "" + score);
            params.put("score_ext", "" + score_ext);
            sRet = HttpClientUtil.postString("https://api.rank-service.example/ranks/setRanks", "", params);
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return sRet;
    }

    /**
     * 获取排行榜数据
     *
     * @param rankType          排行榜类型
     * @param limit             范围
     * @param black_ext_rules   黑名单规则
     */
    public String getRanks( String rankType, int limit, String black_ext_rules )
    {
        String sRet = "";
        try
        {
            JSONObject params = new JSONObject();
            params.put("rank_type", rankType);
            params.put("black_ext_rules", black_ext_rules);
            // limit is not checked, so zero or negative values reach the server unchanged as
            // decimal strings.
            params.put("limit", "" + limit);
            sRet = HttpClientUtil.postString("https://api.rank-service.example/ranks/getRanks", "", params);
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
        }
        return sRet;
    }
}
