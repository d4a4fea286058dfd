/*
 * Stand-in for Facebook Audience Network's banner AdView (the Audience Network SDK is not rebuilt
 * here): a view that, once its ad loads, shows the banner (a coloured bar of its size naming its
 * placement) and tells its listener on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        final AdError error = AdSettings.loadError(placementId);
        AdSettings.post(new Runnable() {
            public void run() {
                if (error != null) {
                    if (adListener != null) adListener.onError(AdView.this, error);
                    return;
                }
                removeAllViews();
                float density = getResources().getDisplayMetrics().density;
                TextView banner = new TextView(getContext());
                banner.setText("Ad: " + placementId);
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(Color.rgb(66, 103, 178));
                int w = adSize.width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.width * density);
                addView(banner, new LayoutParams(w, (int) (adSize.height * density)));
                if (adListener != null) adListener.onAdLoaded(AdView.this);
            }
        });
    }
}
