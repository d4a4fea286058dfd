/*
 * Stand-in for the Facebook SDK's SharePhotoContent: photos to post.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = new ArrayList<SharePhoto>(builder.photos);
    }

    @Override
    public String link() {
        return null;
    }

    @Override
    public String quote() {
        return null;
    }

    @Override
    public ArrayList<String> photoUrls() {
        ArrayList<String> urls = new ArrayList<String>();
        for (SharePhoto photo : photos) {
            urls.add(String.valueOf(photo.getImageUrl()));
        }
        return urls;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
