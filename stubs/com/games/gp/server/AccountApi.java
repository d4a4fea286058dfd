/*
 * Stand-in for the game's account and SDK servers (user/*, game/*, bigbear/*, ranks/*,
 * commonpvp/*, push/*): the routes of GameServer that the account code calls,
 * with users, mails, ranks, archives, logs and pushes kept in memory.
 * Every answer is JSON with "status" (1 ok, 0 refused, -1 unknown user or token) and "msg".
 */
package com.games.gp.server;

import com.games.gp.sdks.account.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AccountApi {

    public static class Account {
        public int uid;
        public String username, password, nickname = "", phone = "", token, fcmToken, timezone;
        public long regTime;
        /** fcmUploads counts the push/fcmUploadToken requests, refused ones too. */
        public int logins, fcmUploads;
        public String lastLoginType;
        public Map<String, String> device = new HashMap<String, String>();
    }

    /** By username. */
    public static final Map<String, Account> users = new LinkedHashMap<String, Account>();
    /** Mails by uid. */
    public static final Map<Integer, List<JSONObject>> mails = new HashMap<Integer, List<JSONObject>>();
    /** ranks/*: rank_type -> uid -> {score, score_ext}. */
    public static final Map<String, Map<Integer, double[]>> ranks = new HashMap<String, Map<Integer, double[]>>();
    /** commonpvp/*: type -> uid -> score. */
    public static final Map<String, Map<Integer, Double>> pvpRanks = new HashMap<String, Map<Integer, Double>>();
    /** commonpvp archives by uid. */
    public static final Map<Integer, String> archives = new HashMap<Integer, String>();
    /** Logs received through bigbear/addRechargeLog: {uid, logid, one entry}. */
    public static final List<Object[]> logs = new ArrayList<Object[]>();
    /** Scheduled pushes: {id, uid, token, title, content, send_time}. */
    public static final List<JSONObject> pushes = new ArrayList<JSONObject>();
    /** Users whose rank profile was uploaded. */
    public static final List<Integer> rankProfiles = new ArrayList<Integer>();
    /** CD keys: code -> reward; and which "uid:code" were used. */
    public static final Map<String, String> cdkeys = new HashMap<String, String>();
    public static final List<String> usedCdkeys = new ArrayList<String>();
    /** What getAllParam answers besides the mails. */
    public static String versionDownload, logInit;
    public static int versionIsUpdate, otherParam;
    /** When set, push/fcmUploadToken refuses (status 0), as a failing server would. */
    public static boolean refuseFcmUpload;
    public static JSONArray ads, recharge, packs;

    private static int nextUid, nextMailId, nextPushId;

    public static void register() {
        GameServer.onReset(AccountApi::clear);
        clear();
        GameServer.route("user/quickReg", AccountApi::quickReg);
        GameServer.route("user/login", AccountApi::login);
        GameServer.route("user/updateUser", withToken(AccountApi::updateUser));
        GameServer.route("push/fcmUploadToken", withUid(AccountApi::fcmUploadToken));
        GameServer.route("push/addFcm", withUid(AccountApi::addFcm));
        GameServer.route("push/rmFcm", withUid(AccountApi::rmFcm));
        GameServer.route("game/getAllParam", withToken(AccountApi::getAllParam));
        GameServer.route("game/getMailList", withToken(AccountApi::getMailList));
        GameServer.route("bigbear/getLogInit", p -> ok().put("data", new JSONArray(logInit)).toString());
        GameServer.route("bigbear/getPacksList", p -> ok().put("uitype", 1).put("disableAdLog", 0).put("data", packs).toString());
        GameServer.route("bigbear/addRechargeLog", withToken(AccountApi::addRechargeLog));
        GameServer.route("bigbear/getCDKey", withToken(AccountApi::getCDKey));
        GameServer.route("ranks/setRanks", withToken(AccountApi::setRanks));
        GameServer.route("ranks/getRanks", withToken(AccountApi::getRanks));
        GameServer.route("ranks/uploadUserInfo", withToken(AccountApi::uploadUserInfo));
        GameServer.route("commonpvp/setArchive", withToken(AccountApi::setArchive));
        GameServer.route("commonpvp/getArchive", withToken(AccountApi::getArchive));
        GameServer.route("commonpvp/setRank", withToken(AccountApi::setPvpRank));
        GameServer.route("commonpvp/getRank", withToken(AccountApi::getPvpRank));
        GameServer.route("commonpvp/getRival", withToken(AccountApi::getRival));
        GameServer.route("commonpvp/getNearUsers", withToken(AccountApi::getNearUsers));
    }

    private static void clear() {
        users.clear();
        mails.clear();
        ranks.clear();
        pvpRanks.clear();
        archives.clear();
        logs.clear();
        pushes.clear();
        rankProfiles.clear();
        usedCdkeys.clear();
        cdkeys.clear();
        cdkeys.put("WELCOME", "{\"gold\":100}");
        nextUid = 10001;
        nextMailId = 1;
        nextPushId = 1;
        versionDownload = "";
        versionIsUpdate = 0;
        otherParam = 0;
        refuseFcmUpload = false;
        logInit = "[1,2,3]";
        ads = new JSONArray();
        recharge = new JSONArray();
        packs = new JSONArray().put(pack("gold_100", "0.99")).put(pack("gold_600", "4.99"));
    }

    private static JSONObject pack(String id, String price) {
        try {
            return new JSONObject().put("id", id).put("price", price);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Puts a mail in a user's box; returns its id. */
    public static int addMail(int uid, String title, String content, String reward) throws Exception {
        int id = nextMailId++;
        List<JSONObject> box = mails.get(uid);
        if (box == null) {
            mails.put(uid, box = new ArrayList<JSONObject>());
        }
        box.add(new JSONObject().put("id", id).put("title", title).put("content", content)
                .put("reward", reward).put("time", now()));
        return id;
    }

    public static Account byUid(int uid) {
        for (Account a : users.values()) {
            if (a.uid == uid) {
                return a;
            }
        }
        return null;
    }

    // ---- user/*

    private static String quickReg(Map<String, String> p) throws Exception {
        Account a = new Account();
        a.uid = nextUid++;
        a.username = "gp" + a.uid;
        a.password = UUID.randomUUID().toString().substring(0, 8);
        a.nickname = "Player" + a.uid;
        a.regTime = now();
        a.device.putAll(p);
        users.put(a.username, a);
        addMail(a.uid, "Welcome", "Thanks for playing!", "{\"gold\":50}");
        return ok().put("uid", a.uid).put("username", a.username).put("password", a.password)
                .put("nickname", a.nickname).put("regTime", a.regTime).put("time", now()).toString();
    }

    private static String login(Map<String, String> p) throws Exception {
        Account a = users.get(p.get("username"));
        if (a == null) {
            return status(-1, "user does not exist");
        }
        if (!Tools.MD5(a.password).equals(p.get("password"))) {
            return status(0, "wrong password");
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.logins++;
        a.lastLoginType = p.get("loginType");
        return ok().put("id", a.uid).put("username", a.username).put("nickname", a.nickname)
                .put("token", a.token).put("expired_time", now() + 7 * 86400)
                .put("regTime", a.regTime).put("time", now()).toString();
    }

    private static String updateUser(Account a, Map<String, String> p) throws Exception {
        String nick = p.get("nickname");
        if (nick == null || nick.trim().isEmpty()) {
            return status(0, "nickname is empty");
        }
        a.nickname = nick;
        if (p.get("phone") != null && !p.get("phone").isEmpty()) {
            a.phone = p.get("phone");
        }
        return ok().put("nickname", a.nickname).toString();
    }

    // ---- push/* (here "token" is the device's FCM token; the user comes from uid)

    private static String fcmUploadToken(Account a, Map<String, String> p) throws Exception {
        a.fcmUploads++;
        if (refuseFcmUpload) {
            return status(0, "try later");
        }
        a.fcmToken = p.get("token");
        a.timezone = p.get("timezone");
        return ok().toString();
    }

    private static String addFcm(Account a, Map<String, String> p) throws Exception {
        int id = nextPushId++;
        pushes.add(new JSONObject().put("id", id).put("uid", a.uid).put("token", p.get("token"))
                .put("title", p.get("title")).put("content", p.get("content")).put("send_time", p.get("send_time")));
        return ok().put("id", id).toString();
    }

    private static String rmFcm(Account a, Map<String, String> p) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (String id : String.valueOf(p.get("ids")).split(",")) {
            ids.add(id.trim());
        }
        int removed = 0;
        for (int i = pushes.size() - 1; i >= 0; i--) {
            JSONObject push = pushes.get(i);
            if (push.getInt("uid") == a.uid && ids.contains(String.valueOf(push.getInt("id")))) {
                pushes.remove(i);
                removed++;
            }
        }
        return ok().put("removed", removed).toString();
    }

    // ---- game/*, bigbear/*

    private static String getAllParam(Account a, Map<String, String> p) throws Exception {
        JSONObject data = new JSONObject();
        data.put("checkVersion", new JSONObject().put("download", versionDownload).put("is_update", versionIsUpdate));
        data.put("getAdList", ads);
        data.put("getRecharge", recharge);
        data.put("getMailList", mailsOf(a));
        data.put("getLogInit", logInit);
        data.put("otherParam", otherParam);
        return ok().put("data", data).toString();
    }

    private static String getMailList(Account a, Map<String, String> p) throws Exception {
        return ok().put("data", mailsOf(a)).toString();
    }

    private static String addRechargeLog(Account a, Map<String, String> p) throws Exception {
        JSONObject score = new JSONObject(p.get("score"));
        JSONArray entries = score.getJSONArray("data");
        for (int i = 0; i < entries.length(); i++) {
            logs.add(new Object[]{a.uid, score.getInt("logid"), entries.get(i).toString()});
        }
        return ok().put("count", entries.length()).toString();
    }

    private static String getCDKey(Account a, Map<String, String> p) throws Exception {
        String code = p.get("cdkey");
        String reward = code == null ? null : cdkeys.get(code);
        if (reward == null) {
            return status(0, "invalid cdkey");
        }
        if (usedCdkeys.contains(a.uid + ":" + code)) {
            return status(0, "cdkey already used");
        }
        usedCdkeys.add(a.uid + ":" + code);
        return ok().put("cdkey", code).put("data", new JSONObject(reward)).toString();
    }

    // ---- ranks/* (PlanNet sends only "score": the "default" board)

    private static String setRanks(Account a, Map<String, String> p) throws Exception {
        Map<Integer, double[]> board = board(ranks, rankType(p));
        double ext = p.containsKey("score_ext") ? Double.parseDouble(p.get("score_ext")) : 0;
        board.put(a.uid, new double[]{Double.parseDouble(p.get("score")), ext});
        return ok().put("rank", rankOf(sortedRanks(board), a.uid)).toString();
    }

    private static String getRanks(Account a, Map<String, String> p) throws Exception {
        Map<Integer, double[]> board = board(ranks, rankType(p));
        List<Integer> order = sortedRanks(board);
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 50;
        JSONArray data = new JSONArray();
        for (int i = 0; i < order.size() && i < limit; i++) {
            int uid = order.get(i);
            data.put(entry(i + 1, uid, board.get(uid)[0]).put("score_ext", board.get(uid)[1]));
        }
        return ok().put("data", data).put("myRank", rankOf(order, a.uid)).toString();
    }

    private static String uploadUserInfo(Account a, Map<String, String> p) throws Exception {
        if (!rankProfiles.contains(a.uid)) {
            rankProfiles.add(a.uid);
        }
        return ok().put("uid", a.uid).put("nickname", a.nickname).toString();
    }

    // ---- commonpvp/*

    private static String setArchive(Account a, Map<String, String> p) throws Exception {
        archives.put(a.uid, p.get("data"));
        return ok().toString();
    }

    private static String getArchive(Account a, Map<String, String> p) throws Exception {
        String archive = archives.get(a.uid);
        return ok().put("data", archive == null ? "" : archive).toString();
    }

    private static String setPvpRank(Account a, Map<String, String> p) throws Exception {
        Map<Integer, Double> board = board(pvpRanks, p.get("type"));
        Double old = board.get(a.uid);
        double score = (old == null ? 0 : old) + Double.parseDouble(p.get("value"));
        board.put(a.uid, score);
        return ok().put("score", score).put("rank", rankOf(sortedPvp(board), a.uid)).toString();
    }

    /** startR..endR are 0-based positions, end excluded; "old" asks for the last season, which this server has not kept. */
    private static String getPvpRank(Account a, Map<String, String> p) throws Exception {
        JSONArray data = new JSONArray();
        if (!"1".equals(p.get("old"))) {
            Map<Integer, Double> board = board(pvpRanks, p.get("type"));
            List<Integer> order = sortedPvp(board);
            int end = Math.min(order.size(), Integer.parseInt(p.get("endR")));
            for (int i = Integer.parseInt(p.get("startR")); i < end; i++) {
                data.put(entry(i + 1, order.get(i), board.get(order.get(i))));
            }
        }
        return ok().put("data", data).toString();
    }

    private static String getRival(Account a, Map<String, String> p) throws Exception {
        Account rival = null;
        try {
            rival = byUid(Integer.parseInt(p.get("fuid")));
        } catch (NumberFormatException ignored) {
        }
        if (rival == null) {
            return status(0, "no such player");
        }
        Map<Integer, Double> board = board(pvpRanks, p.get("type"));
        Double score = board.get(rival.uid);
        String archive = archives.get(rival.uid);
        return ok().put("data", entry(rankOf(sortedPvp(board), rival.uid), rival.uid, score == null ? 0 : score)
                .put("archive", archive == null ? "" : archive)).toString();
    }

    /** Up to 10 other players of the board, closest score first. */
    private static String getNearUsers(Account a, Map<String, String> p) throws Exception {
        final double value = Double.parseDouble(p.get("value"));
        final Map<Integer, Double> board = board(pvpRanks, p.get("type"));
        List<Integer> order = sortedPvp(board);
        List<Integer> near = new ArrayList<Integer>(board.keySet());
        near.remove(Integer.valueOf(a.uid));
        Collections.sort(near, Comparator.comparingDouble(uid -> Math.abs(board.get(uid) - value)));
        JSONArray data = new JSONArray();
        for (int i = 0; i < near.size() && i < 10; i++) {
            data.put(entry(rankOf(order, near.get(i)), near.get(i), board.get(near.get(i))));
        }
        return ok().put("data", data).toString();
    }

    // ---- helpers

    private interface UserHandler {
        String handle(Account a, Map<String, String> p) throws Exception;
    }

    /** A route for the user whose token the request carries. */
    private static GameServer.Handler withToken(UserHandler h) {
        return p -> {
            String token = p.get("token");
            for (Account a : users.values()) {
                if (a.token != null && a.token.equals(token)) {
                    return h.handle(a, p);
                }
            }
            return status(-1, "invalid token");
        };
    }

    /** A route for the user whose uid the request carries. */
    private static GameServer.Handler withUid(UserHandler h) {
        return p -> {
            Account a = null;
            try {
                a = byUid(Integer.parseInt(p.get("uid")));
            } catch (Exception ignored) {
            }
            return a == null ? status(-1, "unknown user") : h.handle(a, p);
        };
    }

    private static JSONArray mailsOf(Account a) {
        List<JSONObject> box = mails.get(a.uid);
        return box == null ? new JSONArray() : new JSONArray(box);
    }

    private static String rankType(Map<String, String> p) {
        String t = p.get("rank_type");
        return t == null || t.isEmpty() ? "default" : t;
    }

    private static <V> Map<Integer, V> board(Map<String, Map<Integer, V>> all, String type) {
        Map<Integer, V> b = all.get(type);
        if (b == null) {
            all.put(type, b = new HashMap<Integer, V>());
        }
        return b;
    }

    /** Highest score first, then highest score_ext. */
    private static List<Integer> sortedRanks(final Map<Integer, double[]> board) {
        List<Integer> order = new ArrayList<Integer>(board.keySet());
        Collections.sort(order, (x, y) -> {
            int c = Double.compare(board.get(y)[0], board.get(x)[0]);
            return c != 0 ? c : Double.compare(board.get(y)[1], board.get(x)[1]);
        });
        return order;
    }

    private static List<Integer> sortedPvp(final Map<Integer, Double> board) {
        List<Integer> order = new ArrayList<Integer>(board.keySet());
        Collections.sort(order, (x, y) -> Double.compare(board.get(y), board.get(x)));
        return order;
    }

    /** 1-based position, 0 when absent. */
    private static int rankOf(List<Integer> order, int uid) {
        return order.indexOf(uid) + 1;
    }

    private static JSONObject entry(int rank, int uid, double score) throws Exception {
        Account a = byUid(uid);
        return new JSONObject().put("rank", rank).put("uid", uid)
                .put("nickname", a == null ? "" : a.nickname).put("score", score);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 1).put("msg", "ok");
    }

    private static String status(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg).toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
