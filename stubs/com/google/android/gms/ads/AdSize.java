/*
 * Stand-in for Google Mobile Ads' AdSize (the Google Mobile Ads SDK is not rebuilt here): a banner
 * size in dp. SMART_BANNER takes the full width and a height that follows the screen's height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

public final class AdSize {
    private static final int FULL_WIDTH = -1;
    private static final int AUTO_HEIGHT = -2;

    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int widthInPixels(Context context) {
        if (width == FULL_WIDTH) return ViewGroup.LayoutParams.MATCH_PARENT;
        return (int) (width * context.getResources().getDisplayMetrics().density);
    }

    int heightInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dp = height;
        if (height == AUTO_HEIGHT) {
            float screenDp = dm.heightPixels / dm.density;
            dp = screenDp <= 400 ? 32 : (screenDp <= 720 ? 50 : 90);
        }
        return (int) (dp * dm.density);
    }
}
