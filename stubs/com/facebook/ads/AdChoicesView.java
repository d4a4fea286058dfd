/*
 * Stand-in for Facebook Audience Network's AdChoicesView (the Audience Network SDK is not rebuilt
 * here): the "AdChoices" mark a native ad shows.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
        // The ad and flag go unused here; Audience Network's view opens the ad's AdChoices page
        // when tapped.
        setText("AdChoices");
        setTextSize(10);
    }
}
