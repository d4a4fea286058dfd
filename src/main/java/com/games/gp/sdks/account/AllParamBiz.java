/*
 * Fetches the combined parameter payload in a single request and hands each section to its
 * consumer. The version check goes to GameUpdateUtil, the ad list to GameAdBiz or the "init_ad"
 * preference, and the recharge list to the "activity_ad" preference. The mail list goes to
 * MailBiz, the log-init list to Constants, and the "otherParam" flag to Global. Each section
 * parser catches its own exceptions, so one malformed section does not stop the rest. A failed
 * request or a status other than 1 clears the stored recharge list.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合并所有获取参数接口
 */
public class AllParamBiz {
    /**
     * The first caller's context is kept for as long as the instance lives, because later
     * getInstance calls ignore their argument.
     */
    private static AllParamBiz instance = null;
    private Context context = null;

    private AllParamBiz(Context context) {
        this.context = context;
    }

    public static AllParamBiz getInstance(Context context) {
        if (instance == null) {
            instance = new AllParamBiz(context);
        }
        return instance;
    }

    public void getAllParam(String token) {
        try {
            AllParamNet net = new AllParamNet();
            String ret = net.getAllParam(token);
            JSONObject json = new JSONObject(ret);
            // Only status 1 is processed. A missing status, any other value, or a body that cannot
            // be parsed (including the "" AllParamNet returns on failure) falls through to
            // clearRechargeList.
            if (json.has("status") && json.getInt("status") == 1) {
                JSONObject dataJson = json.getJSONObject("data");
                checkVersion(dataJson);
                getAdList(dataJson);
                getRechargeList(dataJson);
                getMailList(dataJson);
                getLogInit(dataJson);
                getOtherParams(dataJson);
                // This return skips the clearing below. On success the recharge preference is
                // handled by getRechargeList alone.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearRechargeList();
    }

    private void getOtherParams(JSONObject dataJson) {
        // An absent key leaves Global.isShowFullPage unchanged. A present but non-integer value
        // reads as 0 and sets it to false.
        if (!dataJson.has("otherParam"))
            return;


        try {
            int otherParam = dataJson.optInt("otherParam", 0);
            Global.isShowFullPage = otherParam == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLogInit(JSONObject dataJson) {
        try {
            if (dataJson.has("getLogInit")) {
                // The value is a string that itself contains a JSON array, which is parsed
                // separately below.
                String logInit = dataJson.optString("getLogInit", "");
                if (logInit != null && !"".equals(logInit)) {
                    JSONObject json = new JSONObject();
                    // The array is rewrapped as a status/data object. For example, "[1,3]" gives
                    // arrLogInit {1,3} and logInitJson {"status":1,"data":[1,3]}.
                    json.put("status", 1);
                    JSONArray array = new JSONArray(logInit);
                    json.put("data", array);
                    // An empty array leaves the previous arrLogInit untouched, while logInitJson
                    // is still replaced.
                    if(array!=null&&array.length()>0) {
                        Constants.arrLogInit = new int[array.length()];
                        for (int  i = 0; i <array.length(); i++) {
                            Constants.arrLogInit[i] = array.getInt(i);
                        }
                    }
                    Constants.logInitJson = json.toString();
                } else {
                    // An empty value stores status 0 with an empty data array, so readers see a
                    // well-formed object either way.
                    JSONObject json = new JSONObject();
                    JSONArray array = new JSONArray();
                    json.put("status", 0);
                    json.put("data", array);
                    Constants.logInitJson = json.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkVersion(JSONObject dataJson) {
        try {
            if (dataJson.has("checkVersion")) {
                JSONObject checkVersionJson = dataJson.optJSONObject("checkVersion");
                if (checkVersionJson != null) {
                    String url = "";
                    int isUpdate = 0;
                    if (checkVersionJson.has("download")) {
                        url = checkVersionJson.getString("download");
                    }
                    if (checkVersionJson.has("is_update")) {
                        isUpdate = checkVersionJson.getInt("is_update");
                    }
                    // An update is triggered only when a download URL is present. is_update
                    // defaults to 0 when the key is missing.
                    if (!"".equals(url)) {
                        GameUpdateUtil.getInstance(Global.gameContext).updateGame(url, isUpdate);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAdList(JSONObject dataJson) {
        try {
            if (dataJson.has("getAdList")) {
                JSONArray adListJson = dataJson.optJSONArray("getAdList");
                if (adListJson != null && adListJson.length() > 0) {
                    GameAdBiz.getInstance(context).loadNetData(adListJson);
                } else {
                    // A present but empty or non-array ad list clears the stored "init_ad". A
                    // missing key leaves it as it was.
                    SharedPreferences spf = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = spf.edit();
                    edit.putString("init_ad", "");
                    edit.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse or load failure also clears "init_ad", so stale ad data is not reused.
            SharedPreferences spf = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = spf.edit();
            edit.putString("init_ad", "");
            edit.commit();
        }
    }

    private void getRechargeList(JSONObject dataJson) {
        SharedPreferences spf = context.getSharedPreferences("activity_ad_file", Context.MODE_PRIVATE);
        try {
            if (dataJson.has("getRecharge")) {
                JSONArray rechargeListJson = dataJson.optJSONArray("getRecharge");
                // A non-empty array is stored as JSON text. A missing key, an empty array or an
                // error reaches clearRechargeList instead.
                if (rechargeListJson != null && rechargeListJson.length() > 0) {
                    SharedPreferences.Editor edit = spf.edit();
                    edit.putString("activity_ad", rechargeListJson.toString());
                    edit.commit();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearRechargeList();
    }

    private void clearRechargeList() {
        SharedPreferences spf = context.getSharedPreferences("activity_ad_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putString("activity_ad", "");
        edit.commit();
    }

    private void getMailList(JSONObject dataJson) {
        try {
            if (dataJson.has("getMailList")) {
                // optJSONArray yields null when the value is not an array, and that null is passed
                // to MailBiz unchanged.
                JSONArray array = dataJson.optJSONArray("getMailList");
                MailBiz.getInstance().getMailList(array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
