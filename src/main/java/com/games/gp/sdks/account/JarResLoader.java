/*
 * Loads images packaged as class-loader resources and picks a localized variant by device
 * language. getBitmap chooses the resource path, _getBitmap opens it through getInputStream and
 * decodes it, and getBitmapDrawable wraps the result at the display's density. Each method logs
 * exceptions and returns null instead of throwing.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;

import java.io.InputStream;
import java.util.Locale;

public class JarResLoader {

    /**
     * 获取图片资源
     * 
     * @param context
     * @param path
     * @return
     */
    public final static Bitmap getBitmap(final Context context, final String path) {
        Bitmap bitmap;
        try {
            // 资源文件是在这里获取的
            String language = Locale.getDefault().getLanguage();
            // getLanguage holds only the language part, so every Chinese region takes this branch
            // and uses the path as given.
            if (language.toLowerCase().equals("zh")) {
                bitmap = _getBitmap(context, path);
            } else {
                // 非中文环境优先加载带 _en 后缀的资源
                int _index = path.lastIndexOf("/") + 1;
                // Example: "img/btn.png" gives _index 4 and _indexOfPoint 7, so dir "img/",
                // simpleName "btn" and "img/btn_en.png"; a name with no dot after the last slash
                // makes substring throw, which is caught and returns null without trying the plain
                // path.
                int _indexOfPoint = path.indexOf(".", _index);
                String dir = path.substring(0, _index);
                String simpleName = path.substring(_index, _indexOfPoint);
                String _path = dir + simpleName + "_en" + path.substring(_indexOfPoint);
                bitmap = _getBitmap(context, _path);
                if (bitmap == null) {
                    bitmap = _getBitmap(context, path);
                }
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            return null;
        }
        return bitmap;
    }

    private final static Bitmap _getBitmap(final Context context, final String path) {
        final Bitmap bitmap;
        try {
            InputStream inputStream = getInputStream(context, path);
            if (inputStream == null) {
                return null;
            }
            // decodeStream returns null for data that is not an image, which getBitmap treats as a
            // missing variant.
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            return null;
        }

        return bitmap;
    }

    /**
     * 获取BitmapDrawable
     * 
     * @param context
     * @param path
     * @return
     */
    public final static BitmapDrawable getBitmapDrawable(Context context,
            final String path) {
        final BitmapDrawable d;
        try {
            // setTargetDensity scales the bitmap to the screen density reported by Sysgetter
            // rather than the bitmap's own.
            final Bitmap bitmap = getBitmap(context, path);
            d = new BitmapDrawable(bitmap);
            final DisplayMetrics metrics = Sysgetter.getDisplayMetrics();
            d.setTargetDensity(metrics);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            return null;
        }
        return d;
    }

    public final static InputStream getInputStream(final Context context,
            final String path) {
        final InputStream inputStream;
        try {
            // The path is a class-loader resource name resolved from the class path root, and the
            // result is null when no such resource exists; the context is not used.
            ClassLoader cx = JarResLoader.class.getClassLoader();
            inputStream = cx.getResourceAsStream(path);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            return null;
        }
        return inputStream;
    }
}
