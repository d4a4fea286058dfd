/*
 * Stand-in for the game's nearby servers (game/getLbsData, game/updateUserKeyValue, friend/*) and
 * its avatar upload (images host, loadImage.php, multipart): positions, friends, invites, key-values
 * and avatars kept in memory. A player is known once the account has logged in (AccountApi).
 * Answers: JSON with "status" (1 ok, 0 refused, -1 unknown player) and "msg"; a player item is
 * {uid, nickname, avatar, coordinate: [latitude, longitude], addr, city, gameinfo, keyvalue}.
 */
package com.games.gp.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NearbyApi {
    public static class Player {
        public int uid;
        /** Set by the player's last game/getLbsData; located is false before it. */
        public double la, lo;
        public boolean located;
        public String addr = "", city = "", gameinfo = "", avatar = "";
        public JSONObject keyValues = new JSONObject();
        public long shakeTime;
    }

    /** How long a shake (friend/getIPUser) stays in the list, ms. */
    private static final long SHAKE_WINDOW = 60000;

    public static final Map<Integer, Player> players = new LinkedHashMap<Integer, Player>();
    /** uid -> friends' uids (both ways). */
    public static final Map<Integer, Set<Integer>> friends = new HashMap<Integer, Set<Integer>>();
    /** invited uid -> the uid that invited them. */
    public static final Map<Integer, Integer> invitedBy = new HashMap<Integer, Integer>();
    /** Uploaded avatars by uid, served at avatar/<uid>.png. */
    public static final Map<Integer, byte[]> avatars = new HashMap<Integer, byte[]>();

    public static void register() {
        GameServer.onReset(NearbyApi::clear);
        GameServer.route("game/getLbsData", NearbyApi::getLbsData);
        GameServer.route("game/updateUserKeyValue", NearbyApi::updateUserKeyValue);
        GameServer.route("friend/getFriends", NearbyApi::getFriends);
        GameServer.route("friend/addFriend", NearbyApi::addFriend);
        GameServer.route("friend/dropFriend", NearbyApi::dropFriend);
        GameServer.route("friend/findFriends", NearbyApi::findFriends);
        GameServer.route("friend/getIPUser", NearbyApi::getIPUser);
        GameServer.route("friend/searchFriend", NearbyApi::searchFriend);
        GameServer.route("friend/getMyInvitF", NearbyApi::getMyInvitF);
        GameServer.route("loadImage.php", NearbyApi::loadImage);
    }

    private static void clear() {
        players.clear();
        friends.clear();
        invitedBy.clear();
        avatars.clear();
    }

    /** Puts a logged-in player at a position, as their own device's game/getLbsData would (a test's or the start's call); null for an unknown uid. */
    public static Player locate(int uid, double la, double lo) {
        synchronized (GameServer.class) {
            Player pl = player(String.valueOf(uid));
            if (pl != null) {
                pl.la = la;
                pl.lo = lo;
                pl.located = true;
            }
            return pl;
        }
    }

    /** Stores the caller's position; answers the located players nearest first (the caller too), paged by start and limit. */
    private static String getLbsData(Map<String, String> p) throws Exception {
        final Player me = player(p.get("uid"));
        if (me == null) {
            return status(-1, "unknown player");
        }
        me.la = Double.parseDouble(p.get("la"));
        me.lo = Double.parseDouble(p.get("lo"));
        me.located = true;
        me.addr = text(p.get("addr"));
        me.city = text(p.get("city"));
        me.gameinfo = text(p.get("gameinfo"));
        List<Player> near = new ArrayList<Player>();
        for (Player o : players.values()) {
            if (o.located) {
                near.add(o);
            }
        }
        final double cos = Math.cos(Math.toRadians(me.la));
        Collections.sort(near, Comparator.comparingDouble(o -> Math.pow(o.la - me.la, 2) + Math.pow((o.lo - me.lo) * cos, 2)));
        int start = number(p.get("start"), 0);
        int limit = number(p.get("limit"), 20);
        JSONArray data = new JSONArray();
        for (int i = start; i < near.size() && i < start + limit; i++) {
            data.put(item(near.get(i)));
        }
        return ok().put("data", data).toString();
    }

    private static String getFriends(Map<String, String> p) throws Exception {
        Player me = player(p.get("uid"));
        if (me == null) {
            return status(-1, "unknown player");
        }
        JSONArray data = new JSONArray();
        for (int uid : friendsOf(me.uid)) {
            data.put(item(players.get(uid)));
        }
        return ok().put("data", data).toString();
    }

    private static String addFriend(Map<String, String> p) throws Exception {
        Player me = player(p.get("uid"));
        Player friend = player(p.get("friend_uid"));
        if (me == null || friend == null) {
            return status(-1, "unknown player");
        }
        if (me == friend || friendsOf(me.uid).contains(friend.uid)) {
            return status(0, me == friend ? "cannot add yourself" : "already friends");
        }
        friendsOf(me.uid).add(friend.uid);
        friendsOf(friend.uid).add(me.uid);
        return ok().put("data", item(friend)).toString();
    }

    private static String dropFriend(Map<String, String> p) throws Exception {
        Player me = player(p.get("uid"));
        Player friend = player(p.get("friend_uid"));
        if (me == null || friend == null) {
            return status(-1, "unknown player");
        }
        if (!friendsOf(me.uid).remove(friend.uid)) {
            return status(0, "not a friend");
        }
        friendsOf(friend.uid).remove(me.uid);
        return ok().toString();
    }

    /** The player with uid friend_uid, and whether they are the caller's friend. */
    private static String findFriends(Map<String, String> p) throws Exception {
        Player me = player(p.get("uid"));
        if (me == null) {
            return status(-1, "unknown player");
        }
        Player found = player(p.get("friend_uid"));
        if (found == null) {
            return status(0, "no such player");
        }
        return ok().put("data", item(found).put("is_friend", friendsOf(me.uid).contains(found.uid) ? 1 : 0)).toString();
    }

    /**
     * The shake list: players on the caller's IP address who shook in the last minute. On the
     * stand-in every player is on loopback, so that is every other player who shook lately.
     */
    private static String getIPUser(Map<String, String> p) throws Exception {
        Player me = player(p.get("uid"));
        if (me == null) {
            return status(-1, "unknown player");
        }
        long now = System.currentTimeMillis();
        me.shakeTime = now;
        JSONArray data = new JSONArray();
        for (Player o : players.values()) {
            if (o != me && now - o.shakeTime < SHAKE_WINDOW) {
                data.put(item(o));
            }
        }
        return ok().put("data", data).toString();
    }

    private static String updateUserKeyValue(Map<String, String> p) throws Exception {
        Player me = player(p.get("uid"));
        if (me == null) {
            return status(-1, "unknown player");
        }
        String key = p.get("key");
        if (key == null || key.isEmpty()) {
            return status(0, "no key");
        }
        me.keyValues.put(key, text(p.get("value")));
        return ok().put("data", item(me)).toString();
    }

    /** uid was invited by fuid: once per player, by another known player. */
    private static String searchFriend(Map<String, String> p) throws Exception {
        Player me = player(p.get("uid"));
        Player inviter = player(p.get("fuid"));
        if (me == null || inviter == null) {
            return status(-1, "unknown player");
        }
        if (me == inviter || invitedBy.containsKey(me.uid)) {
            return status(0, me == inviter ? "cannot invite yourself" : "already invited");
        }
        invitedBy.put(me.uid, inviter.uid);
        return ok().toString();
    }

    private static String getMyInvitF(Map<String, String> p) throws Exception {
        Player me = player(p.get("uid"));
        if (me == null) {
            return status(-1, "unknown player");
        }
        int amount = Collections.frequency(invitedBy.values(), me.uid);
        return ok().put("data", new JSONObject().put("amount", amount)).toString();
    }

    /** The multipart avatar upload: field uid and the picture in field file. */
    private static String loadImage(Map<String, String> p) throws Exception {
        final Player me = player(p.get("uid"));
        if (me == null) {
            return status(-1, "unknown player");
        }
        String file = p.get("file");
        if (file == null || file.isEmpty()) {
            return status(0, "no file");
        }
        avatars.put(me.uid, file.getBytes(StandardCharsets.ISO_8859_1));
        final String path = "avatar/" + me.uid + ".png";
        me.avatar = "http://images.example/" + path;
        GameServer.routeBytes(path, q -> avatars.get(me.uid));
        return ok().put("data", new JSONObject().put("url", me.avatar)).toString();
    }

    /**
     * GameServer's reading of a multipart/form-data body: each field into params, a file's bytes
     * as an ISO-8859-1 string (so they come back unchanged).
     */
    static void parseMultipart(String contentType, byte[] bytes, Map<String, String> params) throws Exception {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            boolean isFile = part.substring(0, headEnd).contains("filename=");
            params.put(name, isFile ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** The logged-in player with this uid (made on first use), or null. */
    private static Player player(String uid) {
        try {
            AccountApi.Account a = AccountApi.byUid(Integer.parseInt(uid));
            if (a == null || a.token == null) {
                return null;
            }
            Player pl = players.get(a.uid);
            if (pl == null) {
                pl = new Player();
                pl.uid = a.uid;
                players.put(a.uid, pl);
            }
            return pl;
        } catch (Exception e) {
            return null;
        }
    }

    private static Set<Integer> friendsOf(int uid) {
        Set<Integer> s = friends.get(uid);
        if (s == null) {
            friends.put(uid, s = new LinkedHashSet<Integer>());
        }
        return s;
    }

    private static JSONObject item(Player pl) throws Exception {
        AccountApi.Account a = AccountApi.byUid(pl.uid);
        JSONObject o = new JSONObject().put("uid", pl.uid).put("nickname", a == null ? "" : a.nickname)
                .put("avatar", pl.avatar).put("addr", pl.addr).put("city", pl.city).put("gameinfo", pl.gameinfo)
                .put("keyvalue", pl.keyValues);
        if (pl.located) {
            o.put("coordinate", new JSONArray().put(pl.la).put(pl.lo));
        }
        return o;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 1).put("msg", "ok");
    }

    private static String status(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg).toString();
    }
}
