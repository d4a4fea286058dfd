/*
 * Stand-in for Google Mobile Ads' NativeAdOptions (the Google Mobile Ads SDK is not rebuilt here):
 * the options of a native ad request, here only its video options (the ads here carry no video).
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        /**
         * The options are ignored here, unlike the SDK's builder, which keeps them on the request.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
