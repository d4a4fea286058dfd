/*
 * Stand-in for the game's ad server: Adapi/getGpAdConfig serves the ad config it holds,
 * apporder/addIosLog keeps every ad log, and the gmg calls (apporder/gmgadissue, getGmginfo,
 * gmgADIssue2 (shell), gmgADIssue3 (exit page)) serve the answers they hold. Tests and the start
 * example set what is held; a null answer makes that route fail.
 */
package com.games.gp.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdApi {
    public static final String CONFIG = "Adapi/getGpAdConfig";
    public static final String LOG = "apporder/addIosLog";
    public static final String GMG_AD = "apporder/gmgadissue";
    public static final String GMG_INFO = "apporder/getGmginfo";
    public static final String SHELL = "apporder/gmgADIssue2";
    public static final String EXIT = "apporder/gmgADIssue3";

    private static final Map<String, String> answers = new HashMap<String, String>();
    private static final List<Map<String, String>> logs = new ArrayList<Map<String, String>>();

    public static void register() {
        reset();
        for (final String path : new String[]{CONFIG, GMG_AD, GMG_INFO, SHELL, EXIT}) {
            GameServer.route(path, params -> {
                String answer = answer(path);
                if (answer == null) throw new IllegalStateException(path + " is down");
                return answer;
            });
        }
        GameServer.route(LOG, params -> {
            synchronized (logs) {
                logs.add(params);
            }
            return "{\"status\":1}";
        });
        GameServer.onReset(AdApi::reset);
    }

    private static synchronized void reset() {
        answers.clear();
        answers.put(CONFIG, "{\"status\":1,\"is_eu\":0,\"coverParam\":[],\"data\":[]}");
        for (String path : new String[]{GMG_AD, GMG_INFO, SHELL, EXIT}) {
            answers.put(path, "{\"status\":1,\"data\":[]}");
        }
        synchronized (logs) {
            logs.clear();
        }
    }

    /**
     * The ad config served: {status, is_eu, coverParam[{ext_site, ext_type, ext_prop, ext_limit,
     * ext_plat, ext_cd}], data[{ad_type, ad_detail["channel|prio|dayMax|loopMax|type|appId|unitId|appKey"],
     * pop_type, ad_cd}]}; null makes the server fail.
     */
    public static void setAdConfig(String json) {
        setAnswer(CONFIG, json);
    }

    /** What one route answers (e.g. GMG_AD: {status, data[{img_url, value}]}); null makes it fail. */
    public static synchronized void setAnswer(String path, String json) {
        answers.put(path, json);
    }

    private static synchronized String answer(String path) {
        return answers.get(path);
    }

    /** The ad logs received so far (fields channel, ad_type, num, result, plus the identity). */
    public static List<Map<String, String>> logs() {
        synchronized (logs) {
            return new ArrayList<Map<String, String>>(logs);
        }
    }
}
