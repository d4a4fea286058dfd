/*
 * Stand-in for Google Mobile Ads' AdRequest (the Google Mobile Ads SDK is not rebuilt here): one ad
 * request; the ads here fill the same on test devices, so it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Ignored; SDK marks test devices.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
