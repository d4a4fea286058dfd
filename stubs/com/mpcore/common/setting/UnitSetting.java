/*
 * Stand-in for the bralavo SDK core's unit settings, as the ad server sends them with a unit's ad:
 * closeable, full_view_click (non-zero: the whole card is a click), dialog (the dialog screen).
 */
package com.mpcore.common.setting;

import org.json.JSONObject;

public class UnitSetting {
    private final boolean closeable;
    private final int fullViewClick;
    private final boolean dialog;

    public UnitSetting(JSONObject j) {
        closeable = j.optBoolean("closeable");
        fullViewClick = j.optInt("full_view_click");
        dialog = j.optBoolean("dialog");
    }

    public boolean isCloseable() {
        return closeable;
    }

    public int getFullViewClick() {
        return fullViewClick;
    }

    public boolean isDialog() {
        return dialog;
    }
}
