/*
 * Stand-in for the game's SDK server, the calls the Unity-facing API (RALVATIX) makes that the
 * account routes do not cover: notices, the hot-resource config, a game's dynamic data and the
 * server clock. The operator's part (putting a notice, publishing resources or data) is done by a
 * test's or the start example's own call.
 */
package com.games.gp.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SdkApi {
    private static final Map<String, String> notices = new HashMap<String, String>();
    private static final Map<String, String> dynamicData = new HashMap<String, String>();
    private static String resVersion = null;
    private static String resUrl = null;

    public static void register() {
        GameServer.route("game/getNotice", p -> {
            String notice = notices.get(p.get("type"));
            if (notice == null) return result(0, "no notice").toString();
            return result(1, "").put("type", p.get("type")).put("data", notice).toString();
        });
        GameServer.route("game/getHotResConfig", p -> {
            if (resVersion == null) return result(0, "no resources").toString();
            boolean update = !resVersion.equals(p.get("res_version"));
            JSONObject r = result(1, "").put("update", update ? 1 : 0).put("version", resVersion);
            return (update ? r.put("url", resUrl) : r).toString();
        });
        GameServer.route("game/getDynamicData", p -> {
            String data = dynamicData.get(p.get("gid") + "/" + p.get("sid"));
            if (data == null) return result(0, "no data").toString();
            return result(1, "").put("data", new JSONObject(data)).toString();
        });
        GameServer.route("bigbear/getServerTime", p -> result(1, "").put("time", System.currentTimeMillis() / 1000).toString());
        GameServer.onReset(() -> {
            synchronized (GameServer.class) {
                notices.clear();
                dynamicData.clear();
                resVersion = null;
                resUrl = null;
            }
        });
    }

    /** The operator puts the notice of a type. */
    public static void putNotice(String type, String notice) {
        synchronized (GameServer.class) {
            notices.put(type, notice);
        }
    }

    /** The operator publishes a resource version and where to download it. */
    public static void publishRes(String version, String url) {
        synchronized (GameServer.class) {
            resVersion = version;
            resUrl = url;
        }
    }

    /** The operator sets a game's dynamic data (a JSON object) for game gid, server sid. */
    public static void putDynamicData(String gid, String sid, String json) {
        synchronized (GameServer.class) {
            dynamicData.put(gid + "/" + sid, json);
        }
    }

    private static JSONObject result(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }
}
