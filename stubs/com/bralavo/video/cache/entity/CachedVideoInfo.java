/* Stand-in for the bralavo SDK's video cache entry: where the ad's video is (a path or a URL). */
package com.bralavo.video.cache.entity;

public class CachedVideoInfo {
    private final String videoUrl;
    public CachedVideoInfo(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
