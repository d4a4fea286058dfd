/*
 * Stand-in for the bralavo SDK's VideoConfig, from the unit's ad: orientation (1 portrait,
 * 2 landscape), mute, and the button colours button_bg_color / button_text_color as names of
 * colour resources (0 when absent: the screen's default).
 */
package com.bralavo.video.api;

import android.content.Context;

import com.mpcore.common.utils.ResourceUtils;

import org.json.JSONObject;

public class VideoConfig {
    private final int orientation;
    private final boolean silent;
    private final int buttonBgColor;
    private final int buttonTextColor;

    public VideoConfig(JSONObject j, Context context) {
        orientation = j.optInt("orientation");
        silent = j.optBoolean("mute");
        buttonBgColor = color(context, j.optString("button_bg_color"));
        buttonTextColor = color(context, j.optString("button_text_color"));
    }

    private static int color(Context context, String name) {
        return name.isEmpty() ? 0 : ResourceUtils.getResId(context, name, "color");
    }

    public int getmOrientation() {
        return orientation;
    }

    public boolean isSilent() {
        return silent;
    }

    public int getButtonBgColor() {
        return buttonBgColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }
}
