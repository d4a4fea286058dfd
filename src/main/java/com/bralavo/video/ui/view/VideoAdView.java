/*
 * Builds a full-screen black layout in code: a centred vertical card (72dp icon, 20sp title,
 * rating, 14sp description, button) and a close glyph in the top-right corner. initData always
 * wires the close control to callback.closeADView, and fills the card only when an ad is given.
 * startClickButton and endClickButton bracket a click. The static styleButton and loadIcon are
 * shared with PlayingCTAView.
 */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.imageloader.ui.AppRatingView;
import com.bralavo.imageloader.ui.RecycleImageView;
import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.cache.image.loader.ImageLoadListener;
import com.bralavo.video.cache.image.loader.ImageLoader;
import com.bralavo.video.player.engine.VideoAdCallback;
import com.mpcore.common.entity.AdInfo;
import com.mpcore.common.setting.AdConfigManager;
import com.mpcore.common.utils.ResourceUtils;

/**
 * The end card after the video: the ad's icon, title, rating, description and button, and a close
 * control. The button (with the unit's full-view click, the whole card) opens the ad; it is
 * disabled while a click is handled.
 */
public class VideoAdView extends RelativeLayout {
    private final RecycleImageView iconImage;
    private final TextView titleText;
    private final AppRatingView ratingView;
    private final TextView descText;
    private final Button ctaButton;
    private final TextView closeText;

    public VideoAdView(Context context) {
        super(context);
        // Match-parent in both directions makes the view cover its container.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        int size = ResourceUtils.dip2px(context, 72);
        iconImage = new RecycleImageView(context);
        card.addView(iconImage, new LinearLayout.LayoutParams(size, size));
        titleText = addText(card, 20);
        ratingView = new AppRatingView(context);
        ratingView.setStarNum(5);
        card.addView(ratingView);
        descText = addText(card, 14);
        ctaButton = new Button(context);
        card.addView(ctaButton);
        LayoutParams cardParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The close glyph is added after the card, so RelativeLayout draws it on top and offers it
        // touches first.
        cardParams.addRule(CENTER_IN_PARENT);
        addView(card, cardParams);
        closeText = new TextView(context);
        closeText.setText("\u2715");
        closeText.setTextColor(Color.WHITE);
        closeText.setTextSize(24);
        int pad = ResourceUtils.dip2px(context, 12);
        closeText.setPadding(pad, pad, pad, pad);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(closeText, closeParams);
    }

    /**
     * Appends a white, centred text of the given sp size, so the order of calls in the constructor
     * sets the card's top-to-bottom order.
     */
    private TextView addText(LinearLayout parent, int sp) {
        TextView t = new TextView(getContext());
        t.setTextColor(Color.WHITE);
        t.setTextSize(sp);
        t.setGravity(Gravity.CENTER);
        parent.addView(t);
        return t;
    }

    /** Without an ad (it failed to reach the screen) only the close control works. */
    public void initData(AdInfo ad, String placementId, VideoConfig config, final VideoAdCallback callback) {
        // This listener is set before the null check, so the close control works even without an
        // ad.
        closeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.closeADView();
            }
        });
        if (ad == null) {
            return;
        }
        titleText.setText(ad.getTitle());
        // The cast truncates, so a rating of 4.7 fills 4 stars.
        ratingView.setRating((int) ad.getRating());
        descText.setText(ad.getBody());
        styleButton(ctaButton, ad, config);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdClicked();
            }
        };
        ctaButton.setOnClickListener(click);
        // When the placement's setting reports a non-zero full-view click, the layout itself
        // shares the button's listener. A tap on the background, or on card children that are not
        // clickable, then also opens the ad.
        if (AdConfigManager.getInstance(getContext()).getSetting(placementId, 94).getFullViewClick() != 0) {
            setOnClickListener(click);
        }
        loadIcon(iconImage, ad);
    }

    /**
     * Only the button is disabled; a full-view click listener on the layout stays active.
     */
    public void startClickButton() {
        ctaButton.setEnabled(false);
    }

    public void endClickButton() {
        ctaButton.setEnabled(true);
    }

    /** The ad's cta text; the config's colours are colour resource ids (0: the default colour). */
    static void styleButton(Button button, AdInfo ad, VideoConfig config) {
        // The background comes from the config when it is non-null and its value is positive;
        // otherwise it comes from the colour resource looked up by name. For example, with a null
        // config the named resource is used. The text colour is changed only when the config gives
        // a positive id, otherwise the Button default stays.
        Context c = button.getContext();
        button.setText(ad.getCta());
        int bg = config != null && config.getButtonBgColor() > 0 ? config.getButtonBgColor()
                : ResourceUtils.getResId(c, "bralavo_videoad_button_bg_color", "color");
        button.setBackgroundColor(c.getResources().getColor(bg));
        if (config != null && config.getButtonTextColor() > 0) {
            button.setTextColor(c.getResources().getColor(config.getButtonTextColor()));
        }
    }

    static void loadIcon(final RecycleImageView icon, AdInfo ad) {
        // The loader works by URL and reports back through the listener. A failed load leaves the
        // icon as it was.
        ImageLoader.getInstance(icon.getContext()).load(ad.getIconUrl(), new ImageLoadListener() {
            @Override
            public void onSuccessLoad(Bitmap bitmap, String url) {
                icon.setImageBitmap(bitmap);
            }

            @Override
            public void onFailedLoad(String url, String msg) {
            }
        });
    }
}
