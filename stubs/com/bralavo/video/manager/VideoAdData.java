/* Stand-in for the bralavo SDK's VideoAdData: the record of the ad being played under the dialog screen's names. */
package com.bralavo.video.manager;

import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoConfig;
import com.mpcore.common.entity.AdInfo;

import java.util.List;

public class VideoAdData extends VideoAdInfo {
    public VideoAdData(String unitId, VideoConfig config, VideoAdListener listener, List<AdInfo> ads) {
        super(unitId, config, listener, ads);
    }

    public String getPlacementId() {
        return getUnitId();
    }

    public VideoAdListener getAdListener() {
        return getListener();
    }

    public String getAdId() {
        return getAds().get(0).getId();
    }

    public void recordPackage(String packageName) {
        markPlayFailed(packageName);
    }
}
