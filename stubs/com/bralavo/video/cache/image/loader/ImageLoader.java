/*
 * Stand-in for the bralavo SDK's image loader: fetches a picture on a worker thread from its host
 * (the gp.server setting points it at the server stand-in, whose picture host is GmgApi.putImage)
 * and answers on the main looper.
 */
package com.bralavo.video.cache.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.account.HttpClientUtil;
import com.mpcore.common.utils.thread.BackgroundTaskExecutor;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance(Context context) {
        return instance;
    }

    public void load(final String url, final ImageLoadListener listener) {
        BackgroundTaskExecutor.getInstance().execute(() -> {
            byte[] b = HttpClientUtil.getBytes(url);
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
}
