/*
 * Stand-in for the game's servers (account user/*, sdk bigbear/*, game/*, push/*, ranks/*,
 * commonpvp/*, ads, orders, nearby, share config): one small HTTP server on loopback with its state
 * in memory. Each owner registers its routes from its own file in this package (e.g.
 * AccountApi.register()). start() sets the system property gp.server, which the program's
 * HttpClientUtil.resolve uses to send every server URL here.
 */
package com.games.gp.server;

import com.games.gp.sdks.account.HttpClientUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class GameServer {
    public interface Handler {
        /** Returns the answer's body. */
        String handle(Map<String, String> params) throws Exception;
    }

    /** A route that answers raw bytes (e.g. a picture). */
    public interface BytesHandler {
        byte[] handle(Map<String, String> params) throws Exception;
    }

    private static HttpServer server;
    private static String base;
    private static final Map<String, Handler> routes = new HashMap<String, Handler>();
    private static final Map<String, BytesHandler> byteRoutes = new HashMap<String, BytesHandler>();
    private static final List<Runnable> resets = new ArrayList<Runnable>();

    /** Starts once on a free loopback port, points the program at it, returns "http://127.0.0.1:PORT". */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "GameServer");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", GameServer::serve);
            AccountApi.register();
            PayApi.register();
            SdkApi.register();
            AdApi.register();
            GmgApi.register();
            ShareApi.register();
            NearbyApi.register();
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("gp.server", base);
        return base;
    }

    /** Registers a route; path without host and leading slash, e.g. "user/login". */
    public static synchronized void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Registers a route that answers bytes; a null answer is a 404. */
    public static synchronized void routeBytes(String path, BytesHandler h) {
        byteRoutes.put(path, h);
    }

    /** Registers what reset() runs to clear one route file's state. */
    public static synchronized void onReset(Runnable r) {
        resets.add(r);
    }

    /** Clears all in-memory state (for tests). */
    public static synchronized void reset() {
        for (Runnable r : resets) {
            r.run();
        }
    }

    private static void serve(HttpExchange ex) {
        int code = 200;
        String body = "";
        byte[] bytes = null;
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] request = HttpClientUtil.readAll(ex.getRequestBody());
            boolean multipart = contentType != null && contentType.startsWith("multipart/form-data");
            if (multipart) {
                NearbyApi.parseMultipart(contentType, request, params);
            }
            String raw = multipart ? "" : new String(request, "UTF-8").trim();
            if (raw.startsWith("{")) {
                mergeJson(new JSONObject(raw), params);
            } else {
                parseForm(raw, params);
            }
            // A field holding a JSON object (a caller's key, e.g. "data") also gives its own fields.
            for (String value : new ArrayList<String>(params.values())) {
                if (value.startsWith("{")) {
                    try {
                        mergeJson(new JSONObject(value), params);
                    } catch (Exception ignored) {
                    }
                }
            }
            synchronized (GameServer.class) {
                Handler h = routes.get(path);
                BytesHandler bh = byteRoutes.get(path);
                if (h != null) {
                    body = h.handle(params);
                } else if (bh != null && (bytes = bh.handle(params)) != null) {
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                } else {
                    code = 404;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = "";
            bytes = null;
        }
        try {
            byte[] out = bytes;
            if (out == null) {
                out = (body == null ? "" : body).getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            }
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(k, v);
        }
    }

    /** Adds the object's fields (as text) that params lacks. */
    private static void mergeJson(JSONObject json, Map<String, String> params) {
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String k = it.next();
            if (!params.containsKey(k)) {
                params.put(k, String.valueOf(json.opt(k)));
            }
        }
    }
}
