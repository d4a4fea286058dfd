/*
 * Stand-in for Facebook Audience Network's MediaView (the Audience Network SDK is not rebuilt
 * here): the box in a native ad's layout where the ad's cover image shows.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
