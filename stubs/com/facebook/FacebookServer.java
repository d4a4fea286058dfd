/*
 * Stand-in for Facebook's servers (the Facebook SDK's backend is a service not rebuilt here):
 * the person signed in to Facebook on this device (a test user) and their friends, the tokens
 * that logins hand out, the posts shared and the game requests sent. State is in memory.
 */
package com.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookServer {
    public static final String TEST_USER_ID = "100000000000001";
    private static final long TOKEN_LIFETIME = 60L * 24 * 3600 * 1000;

    private static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private static final List<String> friends = new ArrayList<String>();
    private static final Map<String, AccessToken> tokens = new HashMap<String, AccessToken>();
    /** What was shared, one {"id", "link", "quote", "photos"} each. */
    public static final List<JSONObject> posts = new ArrayList<JSONObject>();
    /** Game requests sent, one {"request", "message", "to"} each. */
    public static final List<JSONObject> gameRequests = new ArrayList<JSONObject>();

    static {
        addUser(TEST_USER_ID, "Test User");
        friends.add(addUser("100000000000002", "Friend One"));
        friends.add(addUser("100000000000003", "Friend Two"));
    }

    private static String addUser(String id, String name) {
        try {
            JSONObject data = new JSONObject().put("url", "https://graph.facebook.example/" + id + "/picture")
                    .put("is_silhouette", false);
            users.put(id, new JSONObject().put("id", id).put("name", name)
                    .put("picture", new JSONObject().put("data", data)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /** The device's user accepts the login: a new token with the permissions asked for. */
    static synchronized AccessToken login(Collection<String> permissions) {
        Set<String> granted = new HashSet<String>(permissions);
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), TEST_USER_ID,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME), granted);
        tokens.put(token.getToken(), token);
        return token;
    }

    public static synchronized AccessToken tokenFor(String token) {
        return tokens.get(token);
    }

    private static boolean valid(AccessToken token) {
        return token != null && !token.isExpired() && tokens.get(token.getToken()) == token;
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("message", message)
                    .put("type", "OAuthException").put("code", code)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A Graph API GET of a user node ("me" or an id) or of "me/friends", with the fields asked for. */
    static synchronized String graph(AccessToken token, String path, Bundle params) {
        if (!valid(token)) {
            return error(190, "Invalid OAuth access token.");
        }
        if ("me/friends".equals(path)) {
            JSONArray data = new JSONArray();
            try {
                for (String id : friends) {
                    data.put(new JSONObject(graph(token, id, params)));
                }
                return new JSONObject().put("data", data).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        JSONObject user = users.get("me".equals(path) ? token.getUserId() : path);
        if (user == null) {
            return error(803, "Some of the aliases you requested do not exist: " + path);
        }
        String fields = params != null ? params.getString("fields") : null;
        JSONObject out = new JSONObject();
        try {
            for (String field : (TextUtils.isEmpty(fields) ? "id,name" : fields).split(",")) {
                if (user.has(field.trim())) {
                    out.put(field.trim(), user.get(field.trim()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /** The device's user posts the shared content; returns the post id. */
    static synchronized String post(String link, String quote, List<String> photos) throws JSONException {
        String id = TEST_USER_ID + "_" + (posts.size() + 1);
        posts.add(new JSONObject().put("id", id).put("link", link).put("quote", quote)
                .put("photos", new JSONArray(photos)));
        return id;
    }

    /** The device's user sends the request to their friends; null when the token is not valid. */
    static synchronized JSONObject gameRequest(String token, String message) throws JSONException {
        if (!valid(tokens.get(token))) {
            return null;
        }
        JSONObject request = new JSONObject().put("request", String.valueOf(1000 + gameRequests.size()))
                .put("message", message).put("to", new JSONArray(friends));
        gameRequests.add(request);
        return request;
    }
}
