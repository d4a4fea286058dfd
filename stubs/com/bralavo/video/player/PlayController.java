/* Stand-in for the bralavo SDK's PlayController: the ad tracker under the dialog screen's names. */
package com.bralavo.video.player;

import android.content.Context;

import com.bralavo.video.core.VideoAdTracker;
import com.mpcore.common.entity.AdInfo;

public class PlayController extends VideoAdTracker {
    public PlayController(String placementId, Context context, AdInfo ad) {
        super(placementId, context, ad);
    }

    public void setInteractionEnabled(boolean enabled) {
        setClickable(enabled);
    }

    public void reportStart() {
        reportShow();
    }

    public void reportMidpoint() {
        record("midpoint", ad.getId());
    }

    public void requestS2S(String placementId, String adId, S2SCallback callback) {
        s2s(adId, callback);
    }

    public void reportClick() {
        handleClick();
    }
}
