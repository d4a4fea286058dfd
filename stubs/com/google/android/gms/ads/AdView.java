/*
 * Stand-in for Google Mobile Ads' banner AdView (the Google Mobile Ads SDK is not rebuilt here): a
 * view that, once its ad loads, shows the banner (a coloured bar of its size naming its unit) and
 * tells its listener on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        // A missing unit id fails the load here with code 1, where the SDK throws
        // IllegalStateException.
        final int error = MobileAds.loadError(adUnitId);
        MobileAds.post(new Runnable() {
            public void run() {
                if (error != 0) {
                    if (adListener != null) adListener.onAdFailedToLoad(error);
                    return;
                }
                removeAllViews();
                TextView banner = new TextView(getContext());
                banner.setText("Ad: " + adUnitId);
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.WHITE);
                banner.setBackgroundColor(Color.rgb(66, 133, 244));
                addView(banner, new LayoutParams(adSize.widthInPixels(getContext()), adSize.heightInPixels(getContext())));
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }
}
