/*
 * Callbacks for a video ad's life cycle: load, click, error, playback start, completion, pause and
 * resume, closing with a VideoAdResult, and a boolean callback result.
 */
package com.bralavo.video.api;

import com.bralavo.core.api.AdError;

public interface VideoAdListener {
    public void onAdLoaded();

    public void onAdClicked();

    public void onAdError(AdError adError);

    public void onAdVideoStart();

    public void onAdVideoComplete();

    public void onAdClose(VideoAdResult adResult);

    public void onVideoResume();

    public void onVideoPause();

    public void onADS2SCallback(boolean result);
}
