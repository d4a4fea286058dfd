/*
 * Stand-in for the bralavo SDK core's ad entity: one ad as the ad server sends it (AdInfo(JSONObject):
 * id, title, body, cta, rating, package_name, icon_url, image_url, video_url, video_size,
 * video_length in seconds, click_url, offer_id), or as InnerBrowserActivity rebuilds it.
 */
package com.mpcore.common.entity;

import org.json.JSONObject;

public class AdInfo {
    private String id, title, body, cta, packageName, iconUrl, imageUrl, videoUrl, videoSize, clickUrl, offerId;
    private String downloadStartTracking, downloadFinishTracking, downloadInstallTracking;
    private double rating;
    private int duration;

    public AdInfo() {
    }

    public AdInfo(JSONObject j) {
        id = j.optString("id");
        title = j.optString("title");
        body = j.optString("body");
        cta = j.optString("cta");
        rating = j.optDouble("rating", 0);
        packageName = j.optString("package_name");
        iconUrl = j.optString("icon_url", null);
        imageUrl = j.optString("image_url", null);
        videoUrl = j.optString("video_url");
        videoSize = j.optString("video_size", null);
        duration = j.optInt("video_length") * 1000;
        clickUrl = j.optString("click_url", null);
        offerId = j.optString("offer_id", null);
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getCta() { return cta; }
    public double getRating() { return rating; }
    public String getPackageName() { return packageName; }
    public String getIconUrl() { return iconUrl; }
    public String getImageUrl() { return imageUrl; }
    public String getVideoUrl() { return videoUrl; }
    public String getVideoSize() { return videoSize; }
    /** The video's length in ms. */
    public int getDuration() { return duration; }
    public String getClickUrl() { return clickUrl; }
    public String getOfferId() { return offerId; }

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public void setDownloadStartTracking(String url) { downloadStartTracking = url; }
    public void setDownloadFinishTracking(String url) { downloadFinishTracking = url; }
    public void setDownloadInstallTracking(String url) { downloadInstallTracking = url; }
}
