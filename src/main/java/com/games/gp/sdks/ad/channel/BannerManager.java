package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ad.AdSDKApi;

/**
 * The banner overlay on the game's Activity and the banner views and load flags per unit, kept in
 * Redis like NativeManager's. Runs on the main looper.
 */
public class BannerManager {
    private static final String BANNER_CONTAINER = "banner_container";

    private static String getBannerKey(String key) {
        // The prefix keeps banner keys apart from other Redis keys. For example, unit "u1" gives
        // "_banner_view_u1" and "_banner_status_u1".
        return "_banner_" + key;
    }

    /** Created on first use: a full-screen layout over the game that holds the banners. */
    public static RelativeLayout getBannerContainer() {
        // Created once and cached; later calls return the same view, attached to the Activity that
        // was current when it was made.
        RelativeLayout container = (RelativeLayout) Redis.getKey(BANNER_CONTAINER);
        if (container == null) {
            Activity act = AdSDKApi.GetContext();
            container = new RelativeLayout(act);
            container.setBackgroundColor(Color.TRANSPARENT);
            container.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // addContentView lays the container over the game's views at full screen, so its
            // gravity decides where banners sit.
            act.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Redis.setKey(BANNER_CONTAINER, container);
        }
        return container;
    }

    public static View getBannerView(String key) {
        return (View) Redis.getKey(getBannerKey("view_" + key));
    }

    public static void setBannerView(String key, View view) {
        Redis.setKey(getBannerKey("view_" + key), view);
    }

    public static void setBannerStatus(String key, boolean status) {
        Redis.setKey(getBannerKey("status_" + key), status);
    }

    public static boolean getBannerStatus(String key) {
        Object o = Redis.getKey(getBannerKey("status_" + key));
        // A missing status counts as false.
        return null == o ? false : (boolean) o;
    }

    /** Banners go to the top of the screen, or to the bottom. */
    public static void setBannerAtTop(boolean top) {
        getBannerContainer().setGravity((top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
    }

    public static void HideBanner() {
        // Hiding keeps the banner views inside; ResumeBanner shows them again.
        getBannerContainer().setVisibility(View.GONE);
    }

    public static void ResumeBanner() {
        getBannerContainer().setVisibility(View.VISIBLE);
    }

    /** Shown while the container is visible and holds a banner. */
    public static boolean isBannerShown() {
        // Reads Redis directly, so checking never creates the container.
        RelativeLayout container = (RelativeLayout) Redis.getKey(BANNER_CONTAINER);
        // A visible but empty container does not count as shown.
        return container != null && container.getVisibility() == View.VISIBLE && container.getChildCount() > 0;
    }
}
