package com.games.gp.sdks.ad.channel.mobigame;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One gmg promotion as the ad server sends it: the image to show and where a click leads (an
 * http/www url, or a package name for the store).
 */
public class MobiGameAdItem {
    public String imageUrl;
    public String value;

    /**
     * Reads the first promotion of a gmgadissue reply
     * {"status":1,"data":[{"img_url":..,"value":..}]}; null when the reply has none.
     */
    public static MobiGameAdItem Parse(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            JSONArray data = json.optJSONArray("data");
            // status must be exactly 1 and data non-empty; a missing status counts as 0. Only the
            // first entry is read, and later ones are ignored.
            if (json.optInt("status", 0) != 1 || data == null || data.length() == 0) {
                return null;
            }
            JSONObject first = data.getJSONObject(0);
            MobiGameAdItem item = new MobiGameAdItem();
            item.imageUrl = first.optString("img_url", "");
            item.value = first.optString("value", "");
            // Both fields are required; an entry missing either counts as no fill.
            if (TextUtils.isEmpty(item.imageUrl) || TextUtils.isEmpty(item.value)) {
                return null;
            }
            return item;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }
}
