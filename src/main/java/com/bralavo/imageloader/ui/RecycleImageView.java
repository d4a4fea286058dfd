/*
 * Wraps ImageView drawing so that any exception or error from the base onDraw is caught and
 * dropped, leaving that frame undrawn instead of ending the app.
 */
package com.bralavo.imageloader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that swallows failures thrown while drawing.
 *
 */
public class RecycleImageView extends ImageView {

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Error is caught as well as Exception, so even an OutOfMemoryError raised while
            // drawing does not propagate.
            super.onDraw(canvas);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

}
