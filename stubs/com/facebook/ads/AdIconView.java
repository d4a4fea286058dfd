/*
 * Stand-in for Facebook Audience Network's AdIconView (the Audience Network SDK is not rebuilt
 * here): the box in a native ad's layout where the ad's icon shows.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
