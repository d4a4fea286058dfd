package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The SDK's pictures, read from the classpath ("assets/..." inside the jar) by JarResLoader.
 */
public class SDKDrawableUtil {
	private static SDKDrawableUtil instance = null;
	private Context context;

	private SDKDrawableUtil(Context context) {
		this.context = context;
	}

	public static SDKDrawableUtil getInstance(Context context) {
		// The instance is rebuilt whenever a different Context is passed, so it always holds the
		// Context of the last caller.
		if (instance == null || instance.context != context) {
			instance = new SDKDrawableUtil(context);
		}
		return instance;
	}

	public Drawable getDrawable(String path) {
		return JarResLoader.getBitmapDrawable(context, path);
	}

	/** The picture resized by scale; null when it is missing. */
	public Drawable getDrawable(String path, float scale) {
		Bitmap bitmap = JarResLoader.getBitmap(context, path);
		if (bitmap == null) {
			return null;
		}
		// Each side is at least 1 pixel, since a zero-sized bitmap cannot be created. For example,
		// 100x40 at scale 0.01 gives 1x1, not 1x0.
		int w = Math.max(1, (int) (bitmap.getWidth() * scale));
		int h = Math.max(1, (int) (bitmap.getHeight() * scale));
		return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, w, h, true));
	}
}
