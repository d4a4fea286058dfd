/* Stand-in for the bralavo SDK's hand-over to the video screens: the ad VideoAd.playVideoAd is playing. */
package com.bralavo.video.manager;

import android.content.Context;

import com.mpcore.common.entity.AdInfo;

public class VideoResourceManager {
    private static final VideoResourceManager instance = new VideoResourceManager();
    private VideoAdData current;

    public static VideoResourceManager getInstance(Context context) {
        return instance;
    }

    public synchronized void setCurrent(VideoAdData data) {
        current = data;
    }

    public synchronized VideoAdData getAdData() {
        return current;
    }

    public VideoAdInfo getVideoAdInfo() {
        return getAdData();
    }

    public synchronized AdInfo getAdInfo() {
        return current == null ? null : current.getAds().get(0);
    }

    public AdInfo getCurrentAd() {
        return getAdInfo();
    }

    /** The ad's video leaves the cache. */
    public void clearCache(AdInfo ad, String unitId) {
        com.bralavo.video.cache.VideoResourceManager.getInstance(null).remove(ad.getPackageName());
    }

    public void reportFailure(AdInfo ad, String placementId) {
        clearCache(ad, placementId);
    }
}
