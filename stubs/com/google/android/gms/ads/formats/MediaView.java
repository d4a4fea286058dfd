/*
 * Stand-in for Google Mobile Ads' formats.MediaView (the Google Mobile Ads SDK is not rebuilt
 * here): the box in a native ad's layout where the ad's main image shows.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
