/*
 * Stand-in for Google Mobile Ads' VideoOptions (the Google Mobile Ads SDK is not rebuilt here): the
 * video settings of a native ad request; the defaults are all the callers ask for.
 */
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
