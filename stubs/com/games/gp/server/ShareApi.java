/*
 * Stand-in for the game server's WeChat share config (game/shareApp?app_id=&channel_id=). The
 * operator's part, setConfig, is a test's or the start's call; until then the config is one game
 * share (web page, "#" where the score goes, a reward). The share pictures
 * (http://res.example/<gameId>/<name>) are served by GmgApi.putImage("<gameId>/<name>", png).
 */
package com.games.gp.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class ShareApi {
    private static final String DEFAULT = "[{\"title\":\"Dream Market\",\"share_type\":0,"
            + "\"content\":\"I made # coins in Dream Market!\",\"icon\":\"\","
            + "\"url\":\"http://www.example.com/dreammarket\",\"reward\":\"gold:50\"}]";
    private static JSONArray config;

    public static void register() {
        GameServer.onReset(ShareApi::reset);
        reset();
        GameServer.route("game/shareApp", ShareApi::shareApp);
    }

    private static synchronized void reset() {
        try {
            config = new JSONArray(DEFAULT);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The share items (title, share_type: 0 Moments, other a chat; content; icon url or "";
     * url; reward); null makes the route fail.
     */
    public static synchronized void setConfig(JSONArray items) {
        config = items;
    }

    private static synchronized String shareApp(Map<String, String> params) throws Exception {
        JSONObject answer = new JSONObject();
        if (config == null || !params.containsKey("app_id") || !params.containsKey("channel_id")) {
            return answer.put("status", 0).put("msg", config == null ? "server error" : "app_id and channel_id required").toString();
        }
        return answer.put("status", 1).put("data", config).toString();
    }
}
