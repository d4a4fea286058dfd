/*
 * Hosts native ads on screen and keeps per-key native views and flags in the Redis map. The first
 * getNativeContainer call adds a full-screen RelativeLayout overlay to the activity's content,
 * with a full-size container inside it, and caches both. Hide and resume are posted to a
 * main-looper handler that switches the container's visibility. isNativeShown needs both the
 * container and at least one child to be visible. fixNativeView scales an ad view to a target
 * height and places it.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

public class NativeManager {
    private static final int MSG_HIDE_NATIVE = 1;
    private static final int MSG_RESUME_NATIVE = 2;
    private static final String NATIVE_CONTAINER = "native_container";

    public static ViewGroup getNativeContainer() {
        // Cached under a fixed key, so there is one container per process. Creating it adds views
        // to the activity from AdSDKApi.GetContext, so it has to run on the UI thread.
        ViewGroup container = (ViewGroup) Redis.getKey(NATIVE_CONTAINER);
        if (container == null) {
            container = createView();
            container.setBackgroundColor(Color.TRANSPARENT);
            Redis.setKey(NATIVE_CONTAINER, container);
        }
        return container;
    }

    private static String getNativeViewKey(String key) {
        // Key "a" becomes "_native_view_a" for the view and "_native_status_a" for the status, so
        // the two never collide with each other or with the container keys.
        return "_native_" + key;
    }

    public static View getNativeView(String key) {
        key = getNativeViewKey("view_" + key);
        return (View) Redis.getKey(key);
    }

    public static void setNativeView(String key, View view) {
        key = getNativeViewKey("view_" + key);
        Redis.setKey(key, view);
    }

    public static void setNativeStatus(String key, boolean status) {
        key = getNativeViewKey("status_" + key);
        Redis.setKey(key, status);
    }

    public static boolean getNativeStatus(String key) {
        key = getNativeViewKey("status_" + key);
        Object o = Redis.getKey(key);
        // A missing status reads as false. A stored non-Boolean value would throw
        // ClassCastException at the cast.
        return null == o ? false : (boolean) o;
    }

    public static boolean isNativeShown() {
        ViewGroup container = (ViewGroup) Redis.getKey(NATIVE_CONTAINER);
        // A visible container with no visible child counts as not shown.
        if (container != null && container.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Cache key for the root overlay that holds the container.
     */
    private final static String CUSTOM_VIEW_CONTAINER = "custom_native_view_container";

    /**
     * Full-size layout placed inside the shared root overlay.
     */
    private static ViewGroup createView() {
        Activity act = AdSDKApi.GetContext();
        ViewGroup root = getRootView();
        RelativeLayout layout = new RelativeLayout(act);
        RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(containerParam);
        // Attached before it is returned, so the container is already in the view tree once
        // cached.
        root.addView(layout);
        return layout;
    }

    private static ViewGroup getRootView() {
        String key = CUSTOM_VIEW_CONTAINER;
        ViewGroup container = (ViewGroup) Redis.getKey(key);
        if (null == container) {
            container = createRootView();
            Redis.setKey(key, container);
        }
        return container;
    }

    private static ViewGroup createRootView() {
        Activity act = AdSDKApi.GetContext();
        RelativeLayout root = new RelativeLayout(act);
        ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView puts the overlay on top of the activity's existing content rather than
        // replacing it.
        act.addContentView(root, rootParam);
        return root;
    }

    /**
     * Hiding is posted to the main looper; the optional reload runs on the caller's thread right
     * away, so it is called on the main thread (AdSDKApi posts it there).
     */
    public static void HideNative() {
        getHandler().sendEmptyMessage(MSG_HIDE_NATIVE);
        // Reloads only when the remote reloadNative flag is true, a native channel is current and
        // it has a PushItem; the item's unit id is reused.
        if (RALVATIX.getRemoteBooleanParam("reloadNative", false)) {
            if (null != BaseChannel.mCurrentNativeChannel) {
                PushItem _item = BaseChannel.mCurrentNativeChannel.getStatus(PushType.Native).mPushItem;
                if (_item != null) {
                    BaseChannel.mCurrentNativeChannel.reloadAd(PushType.Native, _item.mUnitId);
                }
            }
        }
    }

    public static void ResumeNative() {
        getHandler().sendEmptyMessage(MSG_RESUME_NATIVE);
    }


    public static void fixNativeView(View view, int x, int y, int height) {
        // A view not yet laid out (height 0) is left untouched, so call this after layout.
        if (view.getHeight() > 0) {
            float realWidth = view.getWidth();
            float realHeight = view.getHeight();
            Logger.e("realWidth>>>>>" + realWidth);
            Logger.e("realHeight>>>>>" + realHeight);
            // One scale from the target height is used on both axes: height 150 on a 300-pixel
            // view gives 0.5.
            float scaleY = height / realHeight;
            Logger.e("scaleY>>>>>" + scaleY);
            if (x > 0) {
                view.setTranslationX(x);
                view.setScaleX(scaleY);
                // Scaling pivots on the centre, which moves the left edge in by (1 - scale) *
                // width / 2. Subtracting that puts the left edge at x. For x 100, width 600 and
                // scale 0.5: translation 100 - 150 = -50, and the edge lands at 100.
                view.setTranslationX(view.getTranslationX() - ((1 - scaleY) * realWidth / 2));
            } else {
                // With x of 0 or less the view is centred horizontally instead. Its layout params
                // must be RelativeLayout params, or the cast throws.
                view.setScaleX(scaleY);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                view.setLayoutParams(param);
                view.forceLayout();
            }

            if (y > 0) {
                view.setTranslationY(-y);
                view.setScaleY(scaleY);
                // Adding back the centre-pivot shrink leaves the scaled bottom edge y pixels above
                // the unscaled bottom. For y 40, height 300 and scale 0.5: translation -40 + 75 =
                // 35, and the bottom lands at 260.
                view.setTranslationY(view.getTranslationY() + ((1 - scaleY) * realHeight / 2));
            } else {
                view.setScaleY(scaleY);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                view.setLayoutParams(param);
                view.forceLayout();
            }

        }
    }

    /**
     * Created lazily on first use and bound to the main looper, so messages sent from any thread
     * are handled on the UI thread.
     */
    private static Handler mHandler;

    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_HIDE_NATIVE: {
                            Logger.e("HideNative>>>>>" + msg.arg1);
                            ViewGroup container = getNativeContainer();
                            // getNativeContainer builds the overlay when it is missing, so hiding
                            // or resuming before any ad still creates it.
                            if (container == null) return;
                            container.setVisibility(View.GONE);
                        }
                        break;
                        case MSG_RESUME_NATIVE: {
                            Logger.e("ResumeNative>>>>>" + msg.arg1);
                            ViewGroup container = getNativeContainer();
                            if (container == null) return;
                            container.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
