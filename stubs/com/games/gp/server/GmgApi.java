/*
 * Stand-in for the picture host of the game's gmg promotions, the share pictures and the bralavo
 * ads' pictures and videos: serves what it holds by path (an apporder/gmgadissue answer's img_url,
 * e.g. http://res.example/gmg/x.png, is fetched here as gmg/x.png). Tests and the start example put
 * the pictures; an unknown path is a 404.
 */
package com.games.gp.server;

import java.util.HashMap;
import java.util.Map;

public class GmgApi {
    private static final Map<String, byte[]> images = new HashMap<String, byte[]>();

    public static void register() {
        GameServer.onReset(GmgApi::reset);
    }

    private static synchronized void reset() {
        images.clear();
    }

    /** Serves png at path (without host and leading slash, e.g. "gmg/x.png"). */
    public static void putImage(final String path, byte[] png) {
        synchronized (GmgApi.class) {
            images.put(path, png);
        }
        GameServer.routeBytes(path, params -> image(path));
    }

    private static synchronized byte[] image(String path) {
        return images.get(path);
    }
}
