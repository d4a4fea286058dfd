/*
 * Stand-in for the game server's WeChat share config (game/shareApp?app_id=&channel_id=) and for
 * the picture host of the share pictures (http://res.example/<gameId>/<name>, fetched here as
 * <gameId>/<name>). The operator's part, setConfig and putPicture, is a test's or the start's call;
 * until then the config is one game share (web page, "#" where the score goes, a reward).
 */
package com.games.gp.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ShareApi {
    private static final String DEFAULT = "[{\"title\":\"Dream Market\",\"share_type\":0,"
            + "\"content\":\"I made # coins in Dream Market!\",\"icon\":\"\","
            + "\"url\":\"http://www.example.com/dreammarket\",\"reward\":\"gold:50\"}]";
    private static JSONArray config;
    private static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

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
        pictures.clear();
    }

    /**
     * The share items (title, share_type: 0 Moments, other a chat; content; icon url or "";
     * url; reward); null makes the route fail.
     */
    public static synchronized void setConfig(JSONArray items) {
        config = items;
    }

    /** Serves png as http://res.example/<gameId>/<name>. */
    public static void putPicture(String gameId, String name, byte[] png) {
        final String path = gameId + "/" + name;
        synchronized (ShareApi.class) {
            pictures.put(path, png);
        }
        GameServer.routeBytes(path, params -> picture(path));
    }

    private static synchronized byte[] picture(String path) {
        return pictures.get(path);
    }

    private static synchronized String shareApp(Map<String, String> params) throws Exception {
        JSONObject answer = new JSONObject();
        if (config == null || !params.containsKey("app_id") || !params.containsKey("channel_id")) {
            return answer.put("status", 0).put("msg", config == null ? "server error" : "app_id and channel_id required").toString();
        }
        return answer.put("status", 1).put("data", config).toString();
    }
}
