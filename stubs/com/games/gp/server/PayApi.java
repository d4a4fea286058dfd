/*
 * Stand-in for the game server's pay log endpoint (log/sdkPaylog): keeps every posted pay record
 * (the JSON in field "data") in memory.
 */
package com.games.gp.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PayApi {
    private static final List<JSONObject> payLogs = new ArrayList<JSONObject>();

    public static void register() {
        GameServer.route("log/sdkPaylog", params -> {
            String data = params.get("data");
            if (data == null) return "{\"status\":-1,\"msg\":\"no data\"}";
            synchronized (payLogs) {
                payLogs.add(new JSONObject(data));
            }
            return "{\"status\":1}";
        });
        GameServer.onReset(() -> {
            synchronized (payLogs) {
                payLogs.clear();
            }
        });
    }

    /** The pay records received so far. */
    public static List<JSONObject> payLogs() {
        synchronized (payLogs) {
            return new ArrayList<JSONObject>(payLogs);
        }
    }
}
