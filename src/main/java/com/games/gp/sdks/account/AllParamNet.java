/*
 * Builds the combined-parameter request from the token plus two counters derived from
 * SharedPreferences and the times held in Global. It posts the request as the "data" field and
 * returns the raw response body, or "" on any failure. getDayCount writes to preferences, so each
 * getAllParam call advances the stored daily count.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.SharedPreferences;

import com.games.gp.sdks.ad.AdSDKApi;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AllParamNet extends BaseNet{
    /**
     * Formats to day precision in the default time zone. Both counters compare dates only through
     * this pattern.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    public String getAllParam(String token) {
        String ret = "";
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("day_count", String.valueOf(getDayCount()));
            json.put("reg_count", String.valueOf(getRegCount()));
            ret = HttpClientUtil.postString("https://api.sdkhost.example/game/getAllParam", "data",  json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private int getDayCount() {
        SharedPreferences spf = AdSDKApi.GetContext().getSharedPreferences("day_count_file", Activity.MODE_PRIVATE);
        String curTime = format.format(new Date(Global.curTime * 1000L));
        String loginTime = spf.getString("login_time", "");
        // When the stored login_time equals today's date, the count increments. Otherwise it
        // resets to 1 and today's date is recorded. For example, the third request on the same day
        // returns 3.
        boolean isTodayLogin = "".equals(loginTime) ? false : (curTime.equals(loginTime) ? true : false);
        int dayCount = 1;
        SharedPreferences.Editor edit = spf.edit();
        if (isTodayLogin) {
            // The default of 0 is only a fallback, because day_count is written whenever
            // login_time is.
            dayCount = spf.getInt("day_count", 0) + 1;
            edit.putInt("day_count", dayCount);
        } else {
            edit.putInt("day_count", 1);
            edit.putString("login_time", curTime);
        }
        edit.commit();
        return dayCount;
    }

    private int getRegCount() {
        String beginDateStr = format.format(new Date(Global.regTime * 1000L));
        String endDateStr = format.format(new Date(Global.curTime * 1000L));
        long day = 0;
        try {
            // Both times are truncated to whole dates before subtracting, so the difference counts
            // calendar days. Rounding absorbs a one-hour daylight-saving shift. A parse failure
            // leaves day at 0.
            day = Math.round((format.parse(endDateStr).getTime() - format.parse(beginDateStr).getTime()) / (24 * 60 * 60 * 1000.0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Days are bucketed as follows: 0 or negative gives 0, 1–3 map to themselves, 4–7 give 4,
        // and 8 or more give 5. For example, 10 days since registration returns 5.
        if(day<=0){
            return 0;
        }else if(day==1){
            return 1;
        }else if(day==2){
            return 2;
        }else if(day==3){
            return 3;
        }else if(day>3&&day<=7){
            return 4;
        }else{
            return 5;
        }
    }

}
