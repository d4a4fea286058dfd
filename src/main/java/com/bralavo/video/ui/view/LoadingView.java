package com.bralavo.video.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The ad card's loading spinner, shown while a click is handled.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indeterminate, so it spins without showing progress: how long a click takes is not
        // known.
        setIndeterminate(true);
    }
}
