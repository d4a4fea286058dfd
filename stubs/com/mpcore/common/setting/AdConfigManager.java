/*
 * Stand-in for the bralavo SDK core's settings store: the unit settings that came with each unit's
 * last loaded ad (put by VideoAd.loadAd). getSetting answers defaults for an unknown unit.
 */
package com.mpcore.common.setting;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AdConfigManager {
    private static final AdConfigManager instance = new AdConfigManager();
    private final Map<String, UnitSetting> settings = new HashMap<String, UnitSetting>();

    public static AdConfigManager getInstance(Context context) {
        return instance;
    }

    public synchronized void put(String unitId, UnitSetting setting) {
        settings.put(unitId, setting);
    }

    /** adType: 94 is the rewarded video. */
    public synchronized UnitSetting getUnitSetting(String unitId, int adType) {
        return settings.get(unitId);
    }

    public UnitSetting getSetting(String unitId, int adType) {
        UnitSetting s = getUnitSetting(unitId, adType);
        return s != null ? s : new UnitSetting(new JSONObject());
    }
}
