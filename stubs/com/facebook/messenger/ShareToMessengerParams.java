/*
 * Stand-in for the Facebook Messenger SDK's ShareToMessengerParams: the content (a uri and its
 * MIME type) and the app's metadata for a share to Messenger.
 */
package com.facebook.messenger;

import android.net.Uri;

/**
 * No external URI here, unlike the Messenger SDK's.
 */
public class ShareToMessengerParams {
    public final Uri uri;
    public final String mimeType;
    public final String metaData;

    private ShareToMessengerParams(Builder builder) {
        uri = builder.uri;
        mimeType = builder.mimeType;
        metaData = builder.metaData;
    }

    public static Builder newBuilder(Uri uri, String mimeType) {
        return new Builder(uri, mimeType);
    }

    public static class Builder {
        private final Uri uri;
        private final String mimeType;
        private String metaData;

        Builder(Uri uri, String mimeType) {
            this.uri = uri;
            this.mimeType = mimeType;
        }

        public Builder setMetaData(String metaData) {
            this.metaData = metaData;
            return this;
        }

        public ShareToMessengerParams build() {
            return new ShareToMessengerParams(this);
        }
    }
}
