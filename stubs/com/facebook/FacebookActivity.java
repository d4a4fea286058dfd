/*
 * Stand-in for the Facebook SDK's FacebookActivity: the Facebook screen that the login, share and
 * game-request dialogs open for a result. The device's user (FacebookServer's test user) accepts:
 * the screen asks FacebookServer, then finishes with the answer (a login token, a post id, a
 * request id and its recipients) or, offline or on a refusal, with an "error" extra. Backing out
 * of it gives RESULT_CANCELED, as with any Activity.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookActivity extends Activity {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_QUOTE = "quote";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_REQUEST = "request";
    public static final String EXTRA_TO = "to";

    /** The intent with which a dialog opens this screen from an Activity. */
    public static Intent intent(Activity from, String action) {
        return new Intent(from, FacebookActivity.class).setAction(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent out = new Intent();
        try {
            NetworkInfo net = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (net == null || !net.isConnected()) {
                out.putExtra(EXTRA_ERROR, "net::ERR_INTERNET_DISCONNECTED");
            } else if (ACTION_LOGIN.equals(in.getAction())) {
                ArrayList<String> permissions = in.getStringArrayListExtra(EXTRA_PERMISSIONS);
                out.putExtra(EXTRA_ACCESS_TOKEN, FacebookServer.login(permissions != null ? permissions : new ArrayList<String>()).getToken());
            } else if (ACTION_SHARE.equals(in.getAction())) {
                ArrayList<String> photos = in.getStringArrayListExtra(EXTRA_PHOTOS);
                for (String photo : photos) {
                    Uri uri = Uri.parse(photo);
                    if ("file".equals(uri.getScheme()) && !new File(uri.getPath()).isFile()) {
                        out.putExtra(EXTRA_ERROR, "Unable to attach the image " + photo);
                    }
                }
                if (!out.hasExtra(EXTRA_ERROR)) {
                    out.putExtra(EXTRA_POST_ID, FacebookServer.post(in.getStringExtra(EXTRA_LINK), in.getStringExtra(EXTRA_QUOTE), photos));
                }
            } else if (ACTION_GAME_REQUEST.equals(in.getAction())) {
                JSONObject request = FacebookServer.gameRequest(in.getStringExtra(EXTRA_ACCESS_TOKEN), in.getStringExtra(EXTRA_MESSAGE));
                if (request == null) {
                    out.putExtra(EXTRA_ERROR, "The user is not logged in");
                } else {
                    out.putExtra(EXTRA_REQUEST, request.getString("request"));
                    ArrayList<String> to = new ArrayList<String>();
                    for (int i = 0; i < request.getJSONArray("to").length(); i++) {
                        to.add(request.getJSONArray("to").getString(i));
                    }
                    out.putStringArrayListExtra(EXTRA_TO, to);
                }
            }
        } catch (Exception e) {
            out.putExtra(EXTRA_ERROR, String.valueOf(e.getMessage()));
        }
        setResult(RESULT_OK, out);
        finish();
    }
}
