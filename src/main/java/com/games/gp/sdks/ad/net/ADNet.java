package com.games.gp.sdks.ad.net;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.account.URLConfig;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;

import org.json.JSONObject;

/**
 * The ad server's calls. Each one blocks until the server answers, so call it on a worker thread;
 * each returns the answer's body, "" when the request failed.
 */
public class ADNet {
    private static ADNet instance = null;

    private ADNet() {
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized ADNet getInstance() {
        if (instance == null) {
            instance = new ADNet();
        }
        return instance;
    }

    /** The ad config: {status, is_eu, coverParam[], data[{ad_type, ad_detail[], pop_type, ad_cd}]}. */
    public String LoadServerAdConfig() {
        return HttpClientUtil.postString(URLConfig.URL_PUSH_DATA, "data", null);
    }

    /** One ad event for the ad log; nothing is sent while AdSDKApi.isSendLog is off. */
    public String SendAdResult(String channelName, PushType type, int num, String result) {
        // Checked on each call, so a change to isSendLog applies from the next event.
        if (!AdSDKApi.isSendLog) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("channel", channelName);
            // A null type throws here; the catch logs it and the call returns "".
            json.put("ad_type", type.value);
            json.put("num", num);
            json.put("result", result);
            return HttpClientUtil.postString(URLConfig.URL_LOGGER, "data", json);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    /** The gmg game info. */
    public String GetGMGInfo(boolean isHorizontal) {
        return post(URLConfig.URL_GMG_GAME_INFO, isHorizontal);
    }

    /** The gmg promotions: {status, data[{img_url, value}]}. */
    public String LoadGMGAd(boolean isHorizontal) {
        return post(URLConfig.URL_GMA_AD, isHorizontal);
    }

    /** The gmg exit page's data. */
    public String GetExitData() {
        return HttpClientUtil.postString(URLConfig.URL_EXIT_DATA, "data", null);
    }

    /**
     * Shared request for the gmg calls: {"is_horizontal": 1 or 0} sent as field "data".
     */
    private String post(String url, boolean isHorizontal) {
        try {
            JSONObject json = new JSONObject();
            json.put("is_horizontal", isHorizontal ? 1 : 0);
            return HttpClientUtil.postString(url, "data", json);
        } catch (Exception e) {
            // Any failure while building the body returns "", the same as a failed request.
            Logger.printStackTrace(e);
        }
        return "";
    }
}
