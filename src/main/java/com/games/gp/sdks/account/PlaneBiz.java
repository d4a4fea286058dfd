/*
 * Gives the game one shared entry point for backend calls. A singleton, created on the first
 * getInstance call, forwards each request to a single lazily built PlanNet and returns its string
 * unchanged. It also classifies the current launch by comparing the app id, version code and
 * channel id stored in the login_type_file preferences with the running app's values. The stored
 * values are rewritten whenever the result is not the normal case.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.games.gp.sdks.ad.AdSDKApi;

import java.util.Date;

public class PlaneBiz {
	
	/**
	 * Launch classes returned by getLoginType.
	 */
	private static final int NORMAL_LOGIN_TYPE = 0;
	private static final int SAME_CHANNELID_UPDATE_TYPE = 1;
	private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;
	private static final int FIRST_LOGIN_TYPE = 3;

	/**
	 * Public, so it can be replaced from outside; getNet builds a new one only while it is null.
	 */
	public PlanNet mPlaneNet = null;
	
	private PlaneBiz(){
		
	}
	
    private static PlaneBiz _instance;


    /**
     * Built on the first call; later calls return the same object.
     */
    public static PlaneBiz getInstance()
    {
        if (_instance == null)
        {
            _instance = new PlaneBiz();
        }
        return _instance;
    }
	
	private PlanNet getNet(){
		
		if (mPlaneNet == null) {
			mPlaneNet = new PlanNet();
		}
		
		return mPlaneNet;
	}
	
	public String getLogInit(){
		
		return  getNet().getLogInit();
	}
	
    public String getPacksList(){
		
		return  getNet().getPacksList();
	}
    
    public String getCDKey(String token,String cdkey){
		
		return  getNet().getCDKey(token,cdkey);
	}

	public String addRechargeLog(String token,String score){
		
		return  getNet().addRechargeLog(token, score);
	}
	
	public String uploadRankScore(int runScore){
		
		return getNet().uploadRankScore(runScore);
	}
	
	public String getRanksData(){
		
		return getNet().getRanksData();
	}
	
	public String uploadUserRankData(){
		
		return getNet().uploadUserRankData();
	}
	public String sendFCMMessage(String title,String content,Date sendTime){
		
		return getNet().sendFCMMessage(title, content, sendTime);
	}
	public String delPush(String ids){
		
		return getNet().delPush(ids);
	}
	
	/**
	 * Example: stored appid 7, version 10, channel a, with the running app at 7/11/a gives 1 and
	 * stores version 11, so the next call returns 0. Same appid with another channel gives 2
	 * whatever the version; another appid, or any stored value missing (0 or empty), gives 3.
	 */
	public int getLoginType(){
		int resultType = NORMAL_LOGIN_TYPE;
		
		try {
			Context ctx =  AdSDKApi.GetContext();
			SharedPreferences spf = ctx.getSharedPreferences("login_type_file", Context.MODE_PRIVATE);
			int currAppid = spf.getInt("login_appid_key", 0);
			int currVersionCode = spf.getInt("login_versioncode_key", 0);
			String currChannelid = spf.getString("login_channelid_key", "");
			int appVersionCode;
			String appChannelid;

			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			appVersionCode = info.versionCode;
			appChannelid = Utils.getChannelId(ctx);
			// Entered only when some stored value is missing or differs from the running app; when
			// all three match the result stays normal.
			if (currAppid == 0 || "".equals(currChannelid) || currVersionCode == 0
					|| currAppid != RALVATIX.getAppId()
					|| !appChannelid.equals(currChannelid)
					|| currVersionCode != appVersionCode) {
				if (currAppid == 0 || "".equals(currChannelid) || currVersionCode == 0) {
					resultType = FIRST_LOGIN_TYPE;
				} else if (currAppid == RALVATIX.getAppId() && appChannelid.equals(currChannelid)) {
					
					if(currVersionCode == appVersionCode) {
						resultType = NORMAL_LOGIN_TYPE;
					} else {
						resultType = SAME_CHANNELID_UPDATE_TYPE;
					}
				} else if (currAppid == RALVATIX.getAppId()) {
					resultType = DIFFERENT_CHANNELID_UPDATE_TYPE;
				} else {
					resultType = FIRST_LOGIN_TYPE;
				}
			}
			
			// Non-normal results store the running values so each change is reported once.
			if (resultType != NORMAL_LOGIN_TYPE)  {
				writeSharedPreferences( spf,  RALVATIX.getAppId(),  appVersionCode,  appChannelid);
			}
		} catch (Exception e) {
			// The result computed so far is returned, which is 0 if the failure came before the
			// comparison, and nothing is stored.
			e.printStackTrace();
		}
		
		return resultType;
	}

	/**
	 * Saves the three values used by getLoginType's next comparison in one commit.
	 */
	private void writeSharedPreferences(SharedPreferences spf, int appid, int appVersionCode, String appChannelid) {
		// 存入数据
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt("login_appid_key", appid);
		editor.putInt("login_versioncode_key", appVersionCode);
		editor.putString("login_channelid_key", appChannelid);

		// 提交
		editor.commit();
	}

	public String getMailList(String token){
		return getNet().getMailList(token);
	}

}
