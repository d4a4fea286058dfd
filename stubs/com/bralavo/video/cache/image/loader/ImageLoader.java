/*
 * Stand-in for the bralavo SDK's image loader: fetches a picture on a worker thread from its host
 * (the gp.server setting points it at the server stand-in, whose picture host is GmgApi.putImage)
 * and answers on the main looper. download() is the SDK's one fetch, also used by the player.
 */
package com.bralavo.video.cache.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.account.HttpClientUtil;
import com.mpcore.common.utils.thread.BackgroundTaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance(Context context) {
        return instance;
    }

    public void load(final String url, final ImageLoadListener listener) {
        BackgroundTaskExecutor.getInstance().execute(() -> {
            byte[] b = download(url);
            final Bitmap bitmap = b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
            main.post(() -> {
                if (bitmap != null) {
                    listener.onSuccessLoad(bitmap, url);
                } else {
                    listener.onFailedLoad(url, "no picture at " + url);
                }
            });
        });
    }

    /** GETs url; its bytes, or null on any failure. */
    public static byte[] download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HttpClientUtil.resolve(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
