/*
 * Forwards SDK events to the single SDKCallbackInf held in mInf; every forward does nothing while
 * mInf is null. onGotPackListData first reads a UI mode and an ad-log switch from its JSON,
 * reports the mode, then forwards the raw JSON.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;

import org.json.JSONObject;

public class SDKCallbacks {

    /**
     * Single receiver for all forwards; it is public and static, so any code may replace it.
     */
    public static SDKCallbackInf mInf = null;
    public static MailCloseListener mMailListener = null;

    public static void OnMailCountChanged() {
        if (mInf != null) {
            // Passes the unread count from MailBiz rather than anything supplied by the caller.
            mInf.onMailCountChanged(MailBiz.getInstance().getNeverReadMailNum());
        }
    }


    public static void giveUserReward(String jsonObj) {
        if (mInf != null) {
            mInf.giveUserReward(jsonObj);
        }
    }

    public static void reduceUserItems(String jsonObj) {
        if (mInf != null) {
            mInf.reduceUserItems(jsonObj);
        }
    }

    public static void commonMethod(String method, String params) {
        if (mInf != null) {
            mInf.commonMethod(method, params);
        }
    }

    public static void onGotPackListData(String jsonObj) {
        // Defaults to UI mode 1 when "uitype" is absent or the JSON cannot be parsed.
        int uiType = 1;
        try {
            JSONObject obj = new JSONObject(jsonObj);
            if (obj.has("uitype")) {
                uiType = obj.getInt("uitype");
            }
            if (obj.has("disableAdLog")) {
                // A disableAdLog of 1 turns ad logging off; any other integer turns it on.
                AdSDKApi.isSendLog = obj.getInt("disableAdLog") == 1 ? false : true;
            }
        } catch (Exception e){

        }finally {
            // The finally block reports the UI mode even after a parse error, before the raw JSON
            // is forwarded below.
            Logger.d("uiType:" + uiType);
            if (mInf != null) {
                mInf.UseUIMode(uiType);
            }
        }

        if (mInf != null) {
            mInf.onGotPackListData(jsonObj);
        }
    }

    public static void onGotCDKey(String jsonObj) {
        if (mInf != null) {
            mInf.onGotCDKey(jsonObj);
        }
    }

    public static void jumpPage(String jsonObj) {
        if (mInf != null) {
            mInf.jumpPage(jsonObj);
        }
    }

    public static void synchronizeDataToServer() {
        if (mInf != null) {
            // Asks the receiver for its user data; nothing is sent from this method.
            mInf.getUserData();
        }
    }

}
