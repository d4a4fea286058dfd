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

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener adListener;
    private boolean loaded = false;
    final Drawable icon = new ColorDrawable(Color.rgb(66, 103, 178));
    final Drawable cover = new ColorDrawable(Color.rgb(24, 119, 242));
    /** The views registered for clicks, until unregisterView. */
    final List<View> clickableViews = new ArrayList<View>();

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        /** The tags feed only the real SDK's own click reports, which this stand-in does not send. */
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    NativeAdListener getAdListener() {
        return adListener;
    }

    public void loadAd() {
        final AdError error = AdSettings.loadError(placementId);
        AdSettings.post(new Runnable() {
            public void run() {
                loaded = error == null;
                if (adListener == null) return;
                if (loaded) {
                    adListener.onAdLoaded(NativeAdBase.this);
                } else {
                    adListener.onError(NativeAdBase.this, error);
                }
            }
        });
    }

    public void unregisterView() {
        for (View v : clickableViews) {
            v.setOnClickListener(null);
        }
        clickableViews.clear();
    }

    public String getAdvertiserName() {
        return loaded ? "Ad: " + placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "A native ad of placement " + placementId : null;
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
