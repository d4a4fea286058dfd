/*
 * Sends each backend request as a POST through HttpClientUtil.postString to a fixed endpoint and
 * returns the response body as a string. Calls that need data send a JSONObject; the rest pass
 * null. Exceptions are caught and logged, so a failure returns the method's starting value. That
 * value is an empty string for the log-init, pack, recharge, CD key and push calls, and null for
 * the mail and rank calls. The two push methods return an empty string without any request when
 * DataCenter reports FCM disabled for the ad SDK's context.
 */
package com.games.gp.sdks.account;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class PlanNet extends BaseNet {

	public PlanNet() {
	}

	public String getLogInit() {

		String strResult = "";
		try {

			String apiUrl = "https://api.sdk-backend.example/bigbear/getLogInit";
			// Posts with no JSON body; a failure is logged and an empty string is returned.
			strResult = HttpClientUtil.postString(apiUrl, "data", null);
			
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}

		return strResult;
	}
	
    //充值，获取商品列表信息
    public String getPacksList() {
    	
    	String strResult = "";

    	try{

            String apiUrl = "https://api.sdk-backend.example/bigbear/getPacksList";
            strResult = HttpClientUtil.postString(apiUrl , "param", null);
    		
    	}catch (Exception e) {
    		Logger.printStackTrace(e);
    	}
        
        return strResult;
    }
    

    //充值，更新支付信息
    public String addRechargeLog(String token,String score) {
    	
    	String strResult = "";

    	try{

            String apiUrl = "https://api.sdk-backend.example/bigbear/addRechargeLog";
            // Token and score are sent as string fields exactly as given.
            JSONObject params = new JSONObject();
            params.put("token",  token);
            params.put("score",  score);
            strResult = HttpClientUtil.postString(apiUrl , "", params);
    		
    	}catch (Exception e) {
    		Logger.printStackTrace(e);
    	}
        
        return strResult;
    }
    
    //CDKey兑换获取商品数据
    public String getCDKey(String token,String cdkey) {
    	
    	String strResult = "";

    	try{

            String apiUrl = "https://api.sdk-backend.example/bigbear/getCDKey";
            // Sends the user token with the code to redeem; the response body is returned
            // unparsed.
            JSONObject params = new JSONObject();
            params.put("token",  token);
            params.put("cdkey",  cdkey);
            strResult = HttpClientUtil.postString(apiUrl , "", params);
    		
    	}catch (Exception e) {
    		Logger.printStackTrace(e);
    	}
        
    	
        return strResult;
    }

    public String getMailList(String token){
    	
    	// Unlike the calls above, failures here and in the rank calls below return null, so
    	// callers must check for both null and empty.
    	String strResult = null;
    	
    	try {
    		String apiUrl = "https://api.sdk-backend.example/game/getMailList";
			JSONObject params = new JSONObject();
			params.put("token",  token);
			strResult = HttpClientUtil.postString(apiUrl , "", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return strResult;
    }

    public String uploadRankScore(int runScore){
    	
    	String strResult = null;
    	
    	try{
    		String apiUrl = "https://api.sdk-backend.example/ranks/setRanks";
    		JSONObject params = new JSONObject();
    		// The score is sent as a decimal string, e.g. 120 becomes "120".
    		params.put("score",  ""+runScore);
    		strResult = HttpClientUtil.postString(apiUrl, "", params);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return strResult;
    }
    
    public String getRanksData(){
    	
    	String strResult = null;
    	
    	try{
    		String apiUrl = "https://api.sdk-backend.example/ranks/getRanks";
    		strResult = HttpClientUtil.postString(apiUrl, "", null);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return strResult;
    }
    
    /**
     * 上传排行榜用户基础信息
     */
    public String uploadUserRankData(){
    	String strResult = null;
    	
    	try{
    		String apiUrl = "https://api.sdk-backend.example/ranks/uploadUserInfo";
    		strResult = HttpClientUtil.postString(apiUrl, "", null);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return strResult;
    }
    
    public String sendFCMMessage(String title,String content,Date sendTime){
    	
    	String strResult = "";
    	try{
    		// No request is made unless FCM is enabled and a device token exists; an empty token
    		// returns an empty string straight away.
    		if(DataCenter.isFcm(AdSDKApi.GetContext()) && FirebaseInstanceId.getInstance() != null){
    			String token = FirebaseInstanceId.getInstance().getToken();
    			if(TextUtils.isEmpty(token)){
    				return "";
    			}
    			// send_time is always formatted as yyyy-MM-dd HH:mm:ss in the Asia/Shanghai zone,
    			// whatever the device zone, e.g. 12:00 UTC is sent as 20:00.
    			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("zh", ""));
    			format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    			//时间：格式yyyy-MM-dd HH:mm:ss
    			String apiUrl = "https://api.sdk-backend.example/push/addFcm";
    			JSONObject json = new JSONObject();
    			json.put("token",token);
    			json.put("title", title);
    			json.put("content",content);
    			json.put("send_time",format.format(sendTime));
    	    	strResult = HttpClientUtil.postString(apiUrl, "", json);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return strResult;
    }

    public String delPush(String ids){
    	String strResult = "";
    	
    	// ids goes out as one string; with FCM disabled no request is made and an empty string is
    	// returned.
    	if(DataCenter.isFcm(AdSDKApi.GetContext())){
    		try{
        		String apiUrl = "https://api.sdk-backend.example/push/rmFcm";
    			JSONObject json = new JSONObject();
    			json.put("ids",ids);
    	    	strResult = HttpClientUtil.postString(apiUrl, "", json);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	
    	return strResult;
    }
    
}
