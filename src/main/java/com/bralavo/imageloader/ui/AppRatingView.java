/*
 * Draws a row of star views and lights the first N of them to show a rating. setStarNum builds the
 * row, replacing any earlier stars, and must run before setRating, which walks the stored list.
 * Calling setRating first throws, because the list is still null. Stars are 12dp with a 2dp gap,
 * or a caller-chosen size with a 3dp gap.
 */
package com.bralavo.imageloader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mpcore.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AppRatingView extends LinearLayout {
    /**
     * A list is used for holding all star views
     */
    private List<StarLevelView> starViews;

    public AppRatingView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Set by every constructor and used for the star size conversion; the margin conversion uses
     * getContext() instead.
     */
    private Context context;

    /**
     * Constructor used when the view is inflated from XML.
     *
     * @param context
     * @param attrs
     */
    public AppRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AppRatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Apply star number for rating view
     *
     * @param starNum
     */
    public void setStarNum(int starNum) {
        if (starViews == null) {
            starViews = new ArrayList<StarLevelView>();
        }
        // Clearing both the list and the child views lets a repeat call rebuild the row instead of
        // appending to it.
        starViews.clear();

        removeAllViews();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < starNum; i++) {
            StarLevelView starView = new StarLevelView(getContext());

            LinearLayout.LayoutParams layoutParams = new LayoutParams(ResourceUtils.dp2px(context, 12), ResourceUtils.dp2px(context, 12));
            layoutParams.setMargins(0, 0, ResourceUtils.dp2px(getContext(), 2.0F), 0);
            starView.setLayoutParams(layoutParams);

            addView(starView);
            starViews.add(starView);
        }
    }
    public void setStarNum(int starNum,int dp) {
        if (starViews == null) {
            starViews = new ArrayList<StarLevelView>();
        }
        starViews.clear();

        removeAllViews();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < starNum; i++) {
            StarLevelView starView = new StarLevelView(getContext());

            // Each star is a square of the given dp; for example, dp 16 gives 16dp stars with a
            // 3dp right margin.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(ResourceUtils.dp2px(context, dp), ResourceUtils.dp2px(context, dp));
            layoutParams.setMargins(0, 0, ResourceUtils.dp2px(getContext(), 3), 0);
            starView.setLayoutParams(layoutParams);

            addView(starView);
            starViews.add(starView);
        }
    }

    /**
     * Show the star by setting the rating number
     *
     * @param starRatingNum
     */
    public void setRating(int starRatingNum) {
        for (int i = 0; i < starViews.size(); i++) {
            StarLevelView starView = starViews.get(i);
            // Stars before index starRatingNum are lit and the rest are gray; a rating of 3 on
            // five stars lights indices 0 to 2. Zero or below lights none, and a value above the
            // count lights all.
            if (i < starRatingNum) {
                starView.setState(true);
            } else {
                starView.setState(false);
            }
        }
    }

}
