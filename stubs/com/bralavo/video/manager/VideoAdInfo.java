/* Stand-in for the bralavo SDK's record of the ad being played: its unit, config, listener and ads. */
package com.bralavo.video.manager;

import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.cache.VideoResourceManager;
import com.mpcore.common.entity.AdInfo;

import java.util.List;

public class VideoAdInfo {
    private final String unitId;
    private final VideoConfig config;
    private final VideoAdListener listener;
    private final List<AdInfo> ads;

    public VideoAdInfo(String unitId, VideoConfig config, VideoAdListener listener, List<AdInfo> ads) {
        this.unitId = unitId;
        this.config = config;
        this.listener = listener;
        this.ads = ads;
    }

    public String getUnitId() {
        return unitId;
    }

    public VideoConfig getConfig() {
        return config;
    }

    public VideoAdListener getListener() {
        return listener;
    }

    public List<AdInfo> getAds() {
        return ads;
    }

    /** The package's video failed to play: it leaves the cache. */
    public void markPlayFailed(String packageName) {
        VideoResourceManager.getInstance(null).remove(packageName);
    }
}
