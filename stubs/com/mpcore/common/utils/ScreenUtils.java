/* Stand-in for the bralavo SDK core's ScreenUtils. */
package com.mpcore.common.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
