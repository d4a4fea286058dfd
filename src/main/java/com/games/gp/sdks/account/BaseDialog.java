/*
 * Base class for the SDK's dialogs. On construction it drops the window title, reads the display
 * size from Sysgetter and picks a size tier from the shorter screen side. The tiers are 1000 or
 * more, 720 to 999, and below 720. Subclasses scale their pixel sizes through scale, adapterWidth
 * or getWidth, and all three use these same tiers.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;

import com.games.gp.sdks.Sysgetter;

public class BaseDialog extends Dialog {
    /**
     * The values -1 and -2 match the Android layout constants MATCH_PARENT and WRAP_CONTENT.
     */
    protected static final int RL_MP = -1;
    protected static final int RL_WP = -2;
    protected static final int LL_MP = -1;
    protected static final int LL_WP = -2;
    protected SDKDrawableUtil util = null;
    protected float scale; // 缩放比
    protected int width;
    protected int height;
    protected DisplayMetrics dm = null;
    protected Context context;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        util = SDKDrawableUtil.getInstance(context);
        // Window features must be requested before any content is set on the dialog, so this runs
        // here, before any subclass constructor body.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        calc();
    }

    // 按屏幕短边计算缩放比
    private void calc() {
        dm = Sysgetter.getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Example: 720x1280 portrait has a short side of 720, giving 0.7. 1920x1080 landscape uses
        // the height 1080, giving 1.0. Equal sides take the height branch.
        if (width < height) {
            if (width >= 1000) {
                scale = 1.0f;
            } else if (width >= 720 && width < 1000) {
                scale = 0.7f;
            } else {
                scale = 0.4f;
            }
        } else {
            if (height >= 1000) {
                scale = 1.0f;
            } else if (height >= 720 && height < 1000) {
                scale = 0.7f;
            } else {
                scale = 0.4f;
            }
        }
    }

    /**
     * Uses the same tiers as scale but in truncating integer math: on a 720-pixel short side,
     * adapterWidth(200) is 7*200/10 = 140.
     */
    protected int adapterWidth(int width) {
        int result = 0;
        if (this.width < this.height) {
            if (this.width >= 1000) {
                result = width;
            } else if (this.width >= 720 && this.width < 1000) {
                result = 7*width/10;
            } else {
                result = 4*width/10;
            }
        } else {
            if (this.height >= 1000) {
                result = width;
            } else if (this.height >= 720 && this.height < 1000) {
                result = 7*width/10;
            } else {
                result = 4*width/10;
            }
        }
        return result;
    }

    /**
     * Uses a different ramp from adapterWidth, 60% and 50% instead of 70% and 40%. On a 720-pixel
     * short side getWidth(200) returns 120, and below 720 it returns 100.
     */
    protected int getWidth(int width) {
        int value = 0;
        if (this.width < height) {
            if (this.width >= 1000) {
                value = width;
            } else if (this.width >= 720 && this.width < 1000) {
                value = 6*width/10;
            } else {
                value = 5*width/10;
            }
        } else {
            if (height >= 1000) {
                value = width;
            } else if (height >= 720 && height < 1000) {
                value = 6*width/10;
            } else {
                value = 5*width/10;
            }
        }
        return value;
    }
}
