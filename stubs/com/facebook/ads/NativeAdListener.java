/*
 * Stand-in for Facebook Audience Network's NativeAdListener (the Audience Network SDK is not
 * rebuilt here): a native ad's events.
 */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
