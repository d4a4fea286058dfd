/*
 * Stand-in for Google Mobile Ads' formats.UnifiedNativeAd (the Google Mobile Ads SDK is not rebuilt
 * here): the assets of one loaded native ad for a unit. Like a content ad it has a headline, body,
 * call to action, icon, advertiser and main image, and no price, store or star rating.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class UnifiedNativeAd {
    private final String headline;
    private final String body;
    private final NativeAd.Image icon;
    final Drawable image;

    /**
     * Fixed assets built from the unit id. The SDK's ads carry whatever the advertiser sent.
     */
    public UnifiedNativeAd(String adUnitId) {
        headline = "Ad: " + adUnitId;
        body = "A native ad of unit " + adUnitId;
        final Drawable iconDrawable = new ColorDrawable(Color.rgb(52, 168, 83));
        icon = new NativeAd.Image() {
            public Drawable getDrawable() {
                return iconDrawable;
            }
        };
        image = new ColorDrawable(Color.rgb(66, 133, 244));
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return "Google";
    }
}
