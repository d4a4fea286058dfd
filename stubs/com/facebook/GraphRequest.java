/*
 * Stand-in for the Facebook SDK's GraphRequest: a Graph API call answered by FacebookServer;
 * the callback runs on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Answers the call from FacebookServer on the main looper and ignores httpMethod, unlike the real
 * SDK, which sends the request with that method off the main thread.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String raw = FacebookServer.graph(accessToken, graphPath, parameters);
                JSONObject body = null;
                try {
                    body = new JSONObject(raw);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (body != null && body.has("error")) {
                    body = null;
                }
                if (callback != null) {
                    callback.onCompleted(new GraphResponse(body, raw));
                }
            }
        });
    }
}
