/*
 * Stand-in for Google Mobile Ads' AdRequest (the Google Mobile Ads SDK is not rebuilt here): one ad
 * request; the ads here fill the same on test devices, so it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
