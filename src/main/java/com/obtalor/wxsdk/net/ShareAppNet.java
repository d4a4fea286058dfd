/*
 * Fetches share content for the current game and channel and turns it into ShareApp objects. The
 * request uses Global.gameId and Global.channelId, so both must be set first. "data" is read as an
 * array, or as a single object when it is not one.
 */
package com.obtalor.wxsdk.net;

import android.content.Context;
import android.util.Log;

import com.obtalor.nearby.util.HttpClientUtil;
import com.obtalor.wxsdk.Global;
import com.obtalor.wxsdk.model.ShareApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareAppNet {
    public ArrayList<ShareApp> getShareAppContent(Context context) {
        ArrayList<ShareApp> shareAppList = null;
        JSONObject object = null;
        try {
            // A null response, a status other than 1 or any exception in the outer block makes the
            // method return null.
            object = HttpClientUtil.getJSON("http://api.example:8100/game/shareApp?app_id="+ Global.gameId + "&channel_id=" + Global.channelId);

            if (object != null) {
                Log.i("HttpClientUtil", object.toString());
                if (object.has("status")) {
                    int status = object.getInt("status");
                    if (status == 1) {
                        try {
                            JSONArray arr = object.getJSONArray("data");
                            // An empty "data" array also yields null, not an empty list.
                            if (arr != null && arr.length() > 0) {
                                shareAppList = new ArrayList<ShareApp>(arr.length());
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject item = arr.getJSONObject(i);
                                    shareAppList.add(new ShareApp(context, item));
                                }
                            }
                        } catch (Exception e) {
                            // Reached when "data" is not an array, but also when a ShareApp
                            // constructor throws partway through the loop; in that case the list
                            // built so far is kept.
                            e.printStackTrace();
                            // "data" may be a single object instead of an array
                            try {
                                // Succeeds only for an object-valued "data", giving a one-item
                                // list; otherwise the error is only printed.
                                JSONObject item = object.getJSONObject("data");
                                if (item != null) {
                                    shareAppList = new ArrayList<ShareApp>();
                                    shareAppList.add(new ShareApp(context, item));
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            shareAppList = null;
            e.printStackTrace();
        }
        return shareAppList;
    }
}
