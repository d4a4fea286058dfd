/* Stand-in for the bralavo SDK core's older config store: reads the unit settings of setting.AdConfigManager. */
package com.mpcore.common.config;

import android.content.Context;

import com.mpcore.common.setting.UnitSetting;

public class AdConfigManager {
    private static final AdConfigManager instance = new AdConfigManager();

    public static AdConfigManager getInstance(Context context) {
        return instance;
    }

    public CachedAd getCachedAd(String unitId, int adType) {
        UnitSetting s = com.mpcore.common.setting.AdConfigManager.getInstance(null).getUnitSetting(unitId, adType);
        return s == null ? null : new CachedAd(s.isCloseable());
    }
}
