/*
 * Stand-in for the MoPub SDK's MoPubRewardedVideos (the ad network SDK is not rebuilt here).
 * Keeps the loaded rewarded video units; a show plays one: started, completed (rewarded), closed.
 * Callbacks come on the main looper to the one listener.
 */
package com.mopub.mobileads;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<String>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener l) {
        listener = l;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        final boolean fill = MoPub.canFill(adUnitId);
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                if (fill) loaded.add(adUnitId);
                if (listener == null) return;
                if (fill) listener.onRewardedVideoLoadSuccess(adUnitId);
                else listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        final boolean wasLoaded = loaded.remove(adUnitId);
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!wasLoaded) {
                    listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                    return;
                }
                listener.onRewardedVideoStarted(adUnitId);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
