/*
 * Stand-in for Facebook Audience Network's NativeAd (the Audience Network SDK is not rebuilt here):
 * registering the app's views shows the ad's cover image in the media view and its icon in the
 * icon view, and makes the given views report clicks to the ad's listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView,
                                           List<View> clickable) {
        if (mediaView != null) mediaView.setImageDrawable(cover);
        if (iconView != null) iconView.setImageDrawable(icon);
        // No impression is ever logged here, unlike Audience Network, which calls
        // onLoggingImpression once the ad is seen.
        for (View v : clickable) {
            if (v == null) continue;
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (adListener != null) adListener.onAdClicked(NativeAd.this);
                }
            });
            clickableViews.add(v);
        }
    }
}
