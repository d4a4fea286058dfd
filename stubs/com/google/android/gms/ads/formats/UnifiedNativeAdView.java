/*
 * Stand-in for Google Mobile Ads' formats.UnifiedNativeAdView (the Google Mobile Ads SDK is not
 * rebuilt here): the root of a native ad's layout. The app fills the asset views it registers;
 * setNativeAd shows the ad's main image in the media view.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView, bodyView, callToActionView, iconView, priceView, starRatingView, storeView,
            advertiserView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only shows the main image. The SDK's version also ties clicks and impressions to the
     * registered asset views.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        if (mediaView != null) {
            mediaView.setBackground(ad.image);
        }
    }

    public void setMediaView(MediaView v) { mediaView = v; }

    public void setHeadlineView(View v) { headlineView = v; }
    public View getHeadlineView() { return headlineView; }

    public void setBodyView(View v) { bodyView = v; }
    public View getBodyView() { return bodyView; }

    public void setCallToActionView(View v) { callToActionView = v; }
    public View getCallToActionView() { return callToActionView; }

    public void setIconView(View v) { iconView = v; }
    public View getIconView() { return iconView; }

    public void setPriceView(View v) { priceView = v; }
    public View getPriceView() { return priceView; }

    public void setStarRatingView(View v) { starRatingView = v; }
    public View getStarRatingView() { return starRatingView; }

    public void setStoreView(View v) { storeView = v; }
    public View getStoreView() { return storeView; }

    public void setAdvertiserView(View v) { advertiserView = v; }
    public View getAdvertiserView() { return advertiserView; }
}
