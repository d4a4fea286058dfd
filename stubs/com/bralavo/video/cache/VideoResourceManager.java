/*
 * Stand-in for the bralavo SDK's video cache: the video of each loaded ad, by package name (put
 * by VideoAd.loadAd; a failed play drops it).
 */
package com.bralavo.video.cache;

import android.content.Context;

import com.bralavo.video.cache.entity.CachedVideoInfo;

import java.util.HashMap;
import java.util.Map;

public class VideoResourceManager {
    private static final VideoResourceManager instance = new VideoResourceManager();
    private final Map<String, CachedVideoInfo> videos = new HashMap<String, CachedVideoInfo>();

    public static VideoResourceManager getInstance(Context context) {
        return instance;
    }

    public synchronized void put(String packageName, CachedVideoInfo video) {
        videos.put(packageName, video);
    }

    public synchronized void remove(String packageName) {
        videos.remove(packageName);
    }

    public synchronized CachedVideoInfo getCachedVideo(String packageName) {
        return videos.get(packageName);
    }
}
