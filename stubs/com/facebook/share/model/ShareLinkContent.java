/*
 * Stand-in for the Facebook SDK's ShareLinkContent: a link with an optional quote.
 */
package com.facebook.share.model;

import android.net.Uri;

import java.util.ArrayList;

public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        quote = builder.quote;
    }

    @Override
    public String link() {
        return contentUrl != null ? contentUrl.toString() : null;
    }

    @Override
    public String quote() {
        return quote;
    }

    @Override
    public ArrayList<String> photoUrls() {
        return new ArrayList<String>();
    }

    public static class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
