/*
 * Builds a horizontal bar in code: a 40dp icon, a white title that takes the width left over, and
 * a button at the end. initData fills the bar from an AdInfo, using VideoAdView's static helpers
 * for the button style and the icon so both views match. clickStart and clickEnd toggle only the
 * button's enabled state around a click.
 */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.imageloader.ui.RecycleImageView;
import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.player.engine.VideoAdCallback;
import com.mpcore.common.entity.AdInfo;
import com.mpcore.common.utils.ResourceUtils;

/**
 * The call-to-action bar over the playing video: the ad's icon, title and button. It shows once it
 * has its ad; the button opens the ad and is disabled while a click is handled.
 */
public class PlayingCTAView extends LinearLayout {
    private final RecycleImageView iconImage;
    private final TextView titleText;
    private final Button ctaButton;

    public PlayingCTAView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One 8dp value, converted to pixels, pads both the bar and the title's sides.
        int pad = ResourceUtils.dip2px(context, 8);
        setPadding(pad, pad, pad, pad);
        // ARGB black at alpha 0x99, about 60% opaque, so the video shows through.
        setBackgroundColor(0x99000000);
        int size = ResourceUtils.dip2px(context, 40);
        iconImage = new RecycleImageView(context);
        addView(iconImage, new LayoutParams(size, size));
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setPadding(pad, 0, pad, 0);
        // Width 0 with weight 1 gives the title whatever space the icon and button leave.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ctaButton = new Button(context);
        addView(ctaButton);
    }

    /**
     * Each call replaces the button's listener with one bound to this callback; the bar is made
     * visible only after its content is set.
     */
    public void initData(AdInfo ad, VideoConfig config, final VideoAdCallback callback) {
        titleText.setText(ad.getTitle());
        VideoAdView.styleButton(ctaButton, ad, config);
        ctaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdClicked();
            }
        });
        VideoAdView.loadIcon(iconImage, ad);
        setVisibility(VISIBLE);
    }

    /**
     * Leaves the button disabled until clickEnd is called.
     */
    public void clickStart() {
        ctaButton.setEnabled(false);
    }

    public void clickEnd() {
        ctaButton.setEnabled(true);
    }
}
