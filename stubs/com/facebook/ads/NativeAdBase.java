/*
 * Stand-in for Facebook Audience Network's NativeAdBase (the Audience Network SDK is not rebuilt
 * here): a native ad for one placement. Once loaded it has its assets (advertiser, body, social
 * context, call to action, sponsored label, icon and cover image), which the app lays out itself.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * onMediaDownloaded is never called here; Audience Network calls it once a native ad's media has
 * downloaded.
 */
public abstract class NativeAdBase extends LoadableAd<NativeAdListener> {
    final Drawable icon = new ColorDrawable(Color.rgb(66, 103, 178));
    final Drawable cover = new ColorDrawable(Color.rgb(24, 119, 242));
    /** The views registered for clicks, until unregisterView. */
    final List<View> clickableViews = new ArrayList<View>();

    public NativeAdBase(Context context, String placementId) {
        super(placementId);
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        /** The tags feed only the real SDK's own click reports, which this stand-in does not send. */
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }

    public void unregisterView() {
        for (View v : clickableViews) {
            v.setOnClickListener(null);
        }
        clickableViews.clear();
    }

    /** Releases the ad: its views are unregistered and its listener hears nothing more. */
    public void destroy() {
        unregisterView();
        adListener = null;
    }

    public String getAdvertiserName() {
        return loaded ? "Ad: " + getPlacementId() : null;
    }

    public String getAdBodyText() {
        return loaded ? "A native ad of placement " + getPlacementId() : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Audience Network" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn More" : null;
    }

    public boolean hasCallToAction() {
        return loaded;
    }

    public String getSponsoredTranslation() {
        return loaded ? "Sponsored" : null;
    }
}
