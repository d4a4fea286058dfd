/*
 * Shows a video ad as a dialog-styled activity. onCreate picks an orientation, and setupLayout
 * sizes a 1200:627 box to a share of the screen width. It then adds a PlayerView to that box and
 * wires up a PlayController and a VideoAdDialogView. The player reports back through the
 * VideoAdCallback methods, which update a shared PlayRecord, forward events to the app's
 * VideoAdListener and send tracking calls through PlayController. Several callbacks post their
 * view and listener work to a main-looper Handler, while start reports run on background threads.
 * When playback ends, fails or is closed, the player is torn down, and reportEvent turns the
 * PlayRecord into an EventReporter event.
 */
package com.bralavo.video.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoAdResult;
import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.manager.VideoAdData;
import com.bralavo.video.manager.VideoResourceManager;
import com.bralavo.video.player.PlayController;
import com.bralavo.video.player.base.PlayRecord;
import com.bralavo.video.player.engine.VideoAdCallback;
import com.bralavo.video.ui.view.PlayerView;
import com.bralavo.video.ui.view.VideoAdDialogView;
import com.mpcore.common.config.AdConfigManager;
import com.mpcore.common.config.CachedAd;
import com.mpcore.common.core.TaskExecutor;
import com.mpcore.common.entity.AdInfo;
import com.mpcore.common.utils.LogUtils;
import com.mpcore.common.utils.ResourceUtils;
import com.mpcore.common.utils.StringUtils;
import com.mpcore.common.utils.report.EventReporter;
import com.mpcore.common.utils.thread.BackgroundTaskExecutor;

import java.util.List;

/**
 * Implements VideoAdCallback, so the activity itself is passed as the callback to
 * PlayerView.initVFPData, PlayController and VideoAdDialogView.initData.
 */
public class VideoADDialogActivity extends Activity implements VideoAdCallback {
    private static final String TAG = "VideoADDialogActivity";
    /**
     * Created by attachPlayer and set to null by releasePlayer and detachPlayer; most callbacks
     * null-check it because the video can be gone while the dialog is still showing.
     */
    private PlayerView playerView;
    RelativeLayout rootLayout;
    VideoAdDialogView adDialogView;
    /**
     * Outcome of this showing: filled in by the play callbacks and read by onBackPressed and
     * reportEvent. It is created in setupLayout, so it stays null if that method returns early.
     */
    PlayRecord playRecord;
    AdError adError;

    VideoResourceManager adManager;
    PlayController playController;
    VideoAdListener adListener;
    AdInfo ad;
    String placementId;
    VideoAdData adData;
    CachedAd cachedAd;
    /**
     * Taken from the cached ad; false hides the dialog's close view and makes onBackPressed ignore
     * Back until the video counts as played.
     */
    boolean closeEnabled;
    /**
     * handleMessage adds nothing to the default, so this handler is used only for post(), to run
     * work on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Start as the ad's declared "WxH" video size; updateVideoSize then overwrites them with the
     * size fitted into the design box.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * Defaults are replaced in setupLayout by the scaled box, which keeps the 1200:627 aspect.
     */
    int designWidth = 1200;
    int designHeight = 627;
    /**
     * Ensures reportMidpoint is sent at most once, even though several progress ticks can fall in
     * the reporting window.
     */
    boolean midpointReported = false;
    int buttonColor = 0;
    /**
     * Cleared by onPlayClose and closeADView, so a later onPause neither pauses the player nor
     * notifies the listener while the activity is finishing.
     */
    boolean active = true;
    /**
     * Time of the last accepted click, used by onAdClicked for its 500 ms debounce; rejected
     * clicks do not move it.
     */
    long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which setupLayout calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // A display narrower than it is tall asks for portrait. A square display falls through to
        // sensor landscape.
        boolean isPortrait = defaultDisplay.getWidth() < defaultDisplay.getHeight();
        setupLayout(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // onTouchEvent below handles an outside ACTION_DOWN itself and returns true, so the close
        // callbacks run rather than a silent default finish.
        setFinishOnTouchOutside(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An outside touch closes like a user close: onPlayClose posts the record update, listener
        // call and report, and the controller is released before finish.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
            onPlayClose();
            if (null != playController) {
                playController.release();
            }
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Touch coordinates are relative to the window, so a point counts as outside only when it is
     * beyond the decor view by more than the slop. With slop 16 and a decor width of 900, x = -10
     * is inside, while x = -20 and x = 917 are outside.
     */
    private static boolean isTouchOutside(Activity context, MotionEvent event) {
        // Gather values for calculations
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();

        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Sets up everything in order: ad data, orientation, inflated layout, design box, player, play
     * controller, then the dialog view. Each step reads fields that the earlier steps set.
     */
    private void setupLayout(int requestOrientation) {
        adManager = VideoResourceManager.getInstance(getApplicationContext());
        adData = adManager.getAdData();
        // At this point playRecord, ad and adListener are still null. The error path can then only
        // attempt reportFailure, which throws on the null adData and is caught.
        if (adData == null) {
            onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
            return;
        }
        VideoConfig mCurrentConfig = adData.getConfig();
        // Any exception from the config is swallowed, leaving the default requested orientation in
        // place.
        try {
            if (mCurrentConfig.getmOrientation() == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // This window width is replaced once the window is sized from the display further
                // down.
                lp.width = 1200;
                window.setAttributes(lp);
            } else if (mCurrentConfig.getmOrientation() == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                // Neither 1 nor 2 falls back to the orientation that onCreate chose from the
                // display shape.
                setRequestedOrientation(requestOrientation);
            }
        } catch (Exception e) {

        }

        // The layout and the root id are resolved by name at runtime; setContentView must precede
        // findViewById.
        View rootView = LayoutInflater.from(this).inflate(ResourceUtils.getResourceId(this, "bralavo_video_dialog", "layout"), null);
        setContentView(rootView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        float densityDpi = dm.densityDpi;
        LogUtils.log(TAG, "widthPixels: " + widthPixels + "  heightPixels: " + heightPixels + " dpi:" + densityDpi + " density:" + density);
        // The box takes 85% of the width on a tall screen and 60% on a wide one. For 1080x1920,
        // 1080*85/100 = 918 wide; for 1920x1080, 1920*60/100 = 1152 wide.
        int ratio = 85;
        if (widthPixels > heightPixels) {
            ratio = 60;
        }
        // scale the 1200x627 design box to a share of the screen width
        widthPixels = widthPixels * ratio / 100;
        // Height keeps the 627/1200 aspect with integer division: 918 gives 479, and 1152 gives
        // 601.
        heightPixels = widthPixels * 627 / 1200;
        designWidth = widthPixels;
        designHeight = heightPixels;
        LogUtils.log(TAG, "widthPixels2: " + widthPixels + "  heightPixels2: " + heightPixels);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window width uses the same ratio, but is taken from display.getWidth() instead of
        // the metrics.
        lp.width = (ratio * display.getWidth()) / 100;
        getWindow().setAttributes(lp);
        // The whole root box is clickable, so a tap anywhere on it counts as an ad click, subject
        // to onAdClicked's debounce. releasePlayer removes this listener.
        rootLayout = findViewById(ResourceUtils.getResourceId(this, "bralavo_video_layout", "id"));
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });
        // Must run after rootLayout is found and designWidth/designHeight are computed, because it
        // adds the player to that layout and sizes the layout to the box.
        attachPlayer();
        ad = VideoResourceManager.getInstance(getApplicationContext()).getAdInfo();
        playRecord = new PlayRecord();
        // The size string is lower-cased, so "1280X720" parses to 1280 and 720. A string without
        // exactly one "x" leaves both values at 0. With "1280xabc", videoWidth is set before the
        // parse error is swallowed, and videoHeight stays 0.
        String videoSize = ad.getVideoSize();
        if (null != videoSize) {
            try {
                String s = videoSize.toLowerCase();
                String[] split = s.split("x");
                if (split.length == 2) {
                    videoWidth = Integer.parseInt(split[0]);
                    videoHeight = Integer.parseInt(split[1]);
                    LogUtils.log(TAG, "init-xSize---" + videoWidth + "------ySize-------" + videoHeight);
                }
            } catch (Exception e) {

            }
        }
        // Fits the player into the design box and returns the fitted "WxH" string, which
        // initVFPData receives.
        String size = updateVideoSize();
        placementId = adData.getPlacementId();
        adListener = adData.getAdListener();
        if (null == playerView) {
            onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
        } else {
            // An already loaded cached ad is reused; otherwise it is fetched for this placement.
            if (null == cachedAd) {
                cachedAd = AdConfigManager.getInstance(TaskExecutor.getInstance().getContext()).getCachedAd(placementId, 94);
            }
            // With no cached ad, close stays disabled.
            closeEnabled = null == cachedAd ? false : cachedAd.isCloseEnabled();
            boolean mute = false;
            // Without a config, the video starts unmuted and buttonColor stays 0.
            if (mCurrentConfig != null) {
                try {
                    if (mCurrentConfig.getmOrientation() == 2) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    if (mCurrentConfig.getmOrientation() == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                } catch (Exception e) {

                }
                mute = adData.getConfig().isSilent();
                buttonColor = adData.getConfig().getButtonBgColor();
            }
            playController = new PlayController(placementId, this, ad);
            // While the controller is handling a click, interaction is disabled and the dialog's
            // button shows its click state; onAdClickEnd restores both.
            playController.setAdListener(new AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onAdClickStart(Ad ad) {

                    playController.setInteractionEnabled(false);
                    if (adDialogView != null) {
                        adDialogView.startClickButton();
                    }
                }

                @Override
                public void onAdClickEnd(Ad ad) {

                    playController.setInteractionEnabled(true);
                    if (adDialogView != null) {
                        adDialogView.endClickButton();
                    }
                }

                @Override
                public void onLoadError(AdError adError) {

                }

                @Override
                public void onAdfilled() {

                }

                @Override
                public void onAdLoaded(List<Ad> ads) {

                }
            });
            // Passes this activity as the callback; playback does not start here but in
            // onInitCallBack once initialization reports success.
            playerView.initVFPData(ad, size, false, mute, this);
        }
        // Built after the player so that initData can receive the fitted design box and this
        // callback.
        adDialogView = new VideoAdDialogView(this);
        adDialogView.initView(rootView);
        LogUtils.log(TAG, "initView");
        // Without adData the dialog view gets an empty placement id and a null config.
        String pid = "";
        VideoConfig config = null;
        if (adData != null) {
            config = adData.getConfig();
            pid = adData.getPlacementId();
        }
        LogUtils.log(TAG, "initData.....");
        adDialogView.initData(ad, pid, config, designWidth, designHeight, this);
        // Hides the close control when the cached ad does not allow closing, matching the Back
        // rule in onBackPressed.
        if (!closeEnabled) {
            adDialogView.setGoneClose();
        }
        playerView.setGoneCloseButton();
    }

    /**
     * Repeats setupLayout from layout inflation onward, using the caller's config. It relies on
     * the adData field already being set and does not apply the first orientation branch or the
     * 1200 window width.
     */
    private void setupLayoutWithConfig(VideoConfig mCurrentConfig) {
        View rootView = LayoutInflater.from(this).inflate(ResourceUtils.getResourceId(this, "bralavo_video_dialog", "layout"), null);
        setContentView(rootView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        float densityDpi = dm.densityDpi;
        LogUtils.log(TAG, "widthPixels: " + widthPixels + "  heightPixels: " + heightPixels + " dpi:" + densityDpi + " density:" + density);
        int ratio = 85;
        if (widthPixels > heightPixels) {
            ratio = 60;
        }
        // scale the 1200x627 design box to a share of the screen width
        widthPixels = widthPixels * ratio / 100;
        heightPixels = widthPixels * 627 / 1200;
        designWidth = widthPixels;
        designHeight = heightPixels;
        LogUtils.log(TAG, "widthPixels2: " + widthPixels + "  heightPixels2: " + heightPixels);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (ratio * display.getWidth()) / 100;
        getWindow().setAttributes(lp);
        rootLayout = findViewById(ResourceUtils.getResourceId(this, "bralavo_video_layout", "id"));
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });
        attachPlayer();
        ad = VideoResourceManager.getInstance(getApplicationContext()).getAdInfo();
        playRecord = new PlayRecord();
        String videoSize = ad.getVideoSize();
        if (null != videoSize) {
            try {
                String s = videoSize.toLowerCase();
                String[] split = s.split("x");
                if (split.length == 2) {
                    videoWidth = Integer.parseInt(split[0]);
                    videoHeight = Integer.parseInt(split[1]);
                    LogUtils.log(TAG, "init-xSize---" + videoWidth + "------ySize-------" + videoHeight);
                }
            } catch (Exception e) {

            }
        }
        String size = updateVideoSize();
        placementId = adData.getPlacementId();
        adListener = adData.getAdListener();
        if (null == playerView) {
            onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
        } else {
            if (null == cachedAd) {
                cachedAd = AdConfigManager.getInstance(TaskExecutor.getInstance().getContext()).getCachedAd(placementId, 94);
            }
            closeEnabled = null == cachedAd ? false : cachedAd.isCloseEnabled();
            boolean mute = false;
            if (mCurrentConfig != null) {
                try {
                    if (mCurrentConfig.getmOrientation() == 2) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    if (mCurrentConfig.getmOrientation() == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                } catch (Exception e) {

                }
                mute = adData.getConfig().isSilent();
                buttonColor = adData.getConfig().getButtonBgColor();
            }
            playController = new PlayController(placementId, this, ad);
            playController.setAdListener(new AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onAdClickStart(Ad ad) {

                    playController.setInteractionEnabled(false);
                    if (adDialogView != null) {
                        adDialogView.startClickButton();
                    }
                }

                @Override
                public void onAdClickEnd(Ad ad) {

                    playController.setInteractionEnabled(true);
                    if (adDialogView != null) {
                        adDialogView.endClickButton();
                    }
                }

                @Override
                public void onLoadError(AdError adError) {

                }

                @Override
                public void onAdfilled() {

                }

                @Override
                public void onAdLoaded(List<Ad> ads) {

                }
            });
            playerView.initVFPData(ad, size, false, mute, this);
        }
        adDialogView = new VideoAdDialogView(this);
        adDialogView.initView(rootView);
        LogUtils.log(TAG, "initView");
        String pid = "";
        VideoConfig config = null;
        if (adData != null) {
            config = adData.getConfig();
            pid = adData.getPlacementId();
        }
        LogUtils.log(TAG, "initData.....");
        adDialogView.initData(ad, pid, config, designWidth, designHeight, this);
        if (!closeEnabled) {
            adDialogView.setGoneClose();
        }
        playerView.setGoneCloseButton();
    }


    /**
     * Adds a new PlayerView to rootLayout and sizes rootLayout to the design box, centred.
     * designWidth and designHeight must already be computed, or the 1200x627 defaults are used.
     */
    private void attachPlayer() {
        playerView = new PlayerView(this);
        rootLayout.addView(playerView);
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        // design size
        rootLayoutParams.width = designWidth;
        rootLayoutParams.height = designHeight;
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);
    }


    /**
     * Removes the player view without releasing it; only the field is cleared.
     */
    private void detachPlayer() {
        if (null != playerView) {
            rootLayout.removeView(playerView);
        }
        playerView = null;
    }

    /**
     * Repeats the player part of setupLayout: it parses the video size, fits the player, and
     * builds the PlayController and its listener. It needs adData set and playerView attached, and
     * returns early through the error path when playerView is null.
     */
    private void initPlayer(final VideoConfig mCurrentConfig) {
        ad = VideoResourceManager.getInstance(getApplicationContext()).getAdInfo();
        playRecord = new PlayRecord();
        String videoSize = ad.getVideoSize();
        if (null != videoSize) {
            try {
                String s = videoSize.toLowerCase();
                String[] split = s.split("x");
                if (split.length == 2) {
                    videoWidth = Integer.parseInt(split[0]);
                    videoHeight = Integer.parseInt(split[1]);
                    LogUtils.log(TAG, "init-xSize---" + videoWidth + "------ySize-------" + videoHeight);
                }
            } catch (Exception e) {

            }
        }
        String size = updateVideoSize();
        placementId = adData.getPlacementId();
        adListener = adData.getAdListener();
        if (null == playerView) {
            onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
            return;
        }
        if (null == cachedAd) {
            cachedAd = AdConfigManager.getInstance(TaskExecutor.getInstance().getContext()).getCachedAd(placementId, 94);
        }
        closeEnabled = null == cachedAd ? false : cachedAd.isCloseEnabled();
        boolean mute = false;
        if (mCurrentConfig != null) {
            try {
                if (mCurrentConfig.getmOrientation() == 2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                if (mCurrentConfig.getmOrientation() == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            } catch (Exception e) {

            }
            mute = adData.getConfig().isSilent();
            buttonColor = adData.getConfig().getButtonBgColor();
        }
        playController = new PlayController(placementId, this, ad);
        playController.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdClickStart(Ad ad) {

                playController.setInteractionEnabled(false);
                if (adDialogView != null) {
                    adDialogView.startClickButton();
                }
            }

            @Override
            public void onAdClickEnd(Ad ad) {

                playController.setInteractionEnabled(true);
                if (adDialogView != null) {
                    adDialogView.endClickButton();
                }
            }

            @Override
            public void onLoadError(AdError adError) {

            }

            @Override
            public void onAdfilled() {

            }

            @Override
            public void onAdLoaded(List<Ad> ads) {

            }
        });
        playerView.initVFPData(ad, size, false, mute, this);
    }


    /**
     * Stops and hides the video, removes the click listener so later taps no longer count as
     * clicks, and detaches the view. It then asks the dialog view to show its picture in place of
     * the video. Calling it again is harmless because every step is null-checked.
     */
    private void releasePlayer() {
        if (null != playerView) {
            playerView.setVisibility(View.GONE);
            playerView.release();
        }
        if (rootLayout != null) {
            rootLayout.setOnClickListener(null);
        }
        if (null != playerView) {
            rootLayout.removeView(playerView);
        }
        playerView = null;
        if (adDialogView != null) {
            adDialogView.showBigPic();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        LogUtils.log(TAG, "-------------onConfigurationChanged-------------------" + orientation);
        // A configuration change keeps the layout, the player, its PlayController and the play
        // record (setupLayout runs once, in onCreate); the video is fitted to the design box again.
        updateVideoSize();
        // When the player is already gone, releasePlayer still runs, so the root stays without a
        // click listener and the dialog view shows its picture again after the change.
        if (null == playerView) {
            releasePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After a close, active is false, so a finishing activity does not pause the player or
        // trigger onVideoPause.
        if (playerView != null && active) {

            LogUtils.log(TAG, "-------------onPause-------------------");
            playerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a video that is visible, has started (position > 0) and is not complete; a
        // video that has not started is started by onInitCallBack instead.
        if (playerView != null && playerView.getVisibility() == View.VISIBLE && playerView.getCurPosition() > 0 && !playerView.isComplete()) {
            playerView.onResume();
        }
    }

    /**
     * Fits the video inside the design box while keeping its aspect, sets the player's layout to
     * that size, centred, and returns it as "WxH". Without a player or on an exception, it returns
     * the stored video size unchanged.
     */
    private String updateVideoSize() {
        LogUtils.log(TAG, "xSize---" + videoWidth + "------ySize-------" + videoHeight);
        if (null == playerView) {
            return videoWidth + "x" + videoHeight;
        }
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            int width_curr = designWidth;
            int height_curr = designHeight;
            int width_rootLayoutcurr = designWidth;
            int height_rootLayout_curr = designHeight;
            // For the portrait box 918x479 this ratio is about 1.916.
            double rootratio = (double) width_rootLayoutcurr / (double) height_rootLayout_curr;
            LogUtils.log(TAG, "width__rootLayoutcurr---" + width_curr + "------height_rootLayout_curr-------" + height_curr);
            // With an unknown size (either side 0), the player simply fills the design box.
            if (videoWidth > 0 && videoHeight > 0) {
                double videoRatio = (double) videoWidth / (double) videoHeight;
                // A 1280x720 video (ratio 1.78) is narrower than the box, so the height stays at
                // 479 and the width becomes 1280*479/720 = 851, giving "851x479". A 1920x800 video
                // (ratio 2.4) keeps the width at 918 and gets a height of 800*918/1920 = 382.
                if (videoRatio < rootratio) {
                    height_curr = designHeight;
                    width_curr = videoWidth * height_curr / videoHeight;
                } else if (videoRatio == rootratio) {
                    width_curr = designWidth;
                    height_curr = designHeight;
                } else {
                    width_curr = designWidth;
                    height_curr = videoHeight * width_curr / videoWidth;
                }
            }
            LogUtils.log(TAG, "width_curr---" + width_curr + "------height_curr-------" + height_curr);
            // The fitted size replaces the parsed one, so a later call, as from
            // onConfigurationChanged, refits 851x479 into the same box and gets 851x479 again.
            videoWidth = width_curr;
            layoutParams.width = width_curr;
            videoHeight = height_curr;
            layoutParams.height = height_curr;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playerView.setLayoutParams(layoutParams);
            return width_curr + "x" + height_curr;
        } catch (Exception e) {

        }
        return videoWidth + "x" + videoHeight;
    }

    /**
     * Returns true for landscape and also for an undefined orientation or an exception; only
     * portrait returns false.
     */
    public boolean isLandScape() {
        try {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public void onPlayStarted(int max) {
        LogUtils.log(TAG, "-------------onPlayStarted-------------------");
        if (playRecord != null) {
            playRecord.started = true;
            playRecord.playStatus = VideoAdResult.PLAYSTATUS.PLAYING;
        }
        if (adListener != null) {
            adListener.onAdVideoStart();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BackgroundTaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (playController != null) {
                            playController.reportStart();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPlayCompleted() {
        LogUtils.log(TAG, "-------------onPlayCompleted-------------------");
        if (playRecord != null) {
            playRecord.playStatus = VideoAdResult.PLAYSTATUS.PLAYED;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                if (adListener != null) {
                    adListener.onAdVideoComplete();
                }
                reportEvent();
            }
        });
    }

    @Override
    public void onPlayError(final String errorMsg) {
        try {
            // Wrapped because adData or ad may be null here; a failure to report does not stop the
            // rest of the error handling.
            VideoResourceManager.getInstance(getApplicationContext()).reportFailure(ad, adData.getPlacementId());
        } catch (Exception e) {

        }
        LogUtils.log(TAG, "-------------onPlayError-------------------" + errorMsg);
        if (playRecord != null) {
            playRecord.playStatus = VideoAdResult.PLAYSTATUS.PLAYFAILED_FILE_ERROR;
            playRecord.errorMessage = errorMsg;
            playRecord.started = false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (playController != null) {
                            playController.reportStart();
                        }
                    }
                }).start();
                if (adListener != null) {
                    adError = new AdError();
                    adError.setCode(304);
                    adError.setMessage(playRecord.errorMessage);
                    adListener.onAdError(adError);
                }
                if (adData != null && ad != null) {
                    adData.recordPackage(ad.getPackageName());
                }
                reportEvent();
            }
        });
    }

    @Override
    public void onPlayProgress(int curr, int max) {
        LogUtils.log(TAG, "-------------onPlayProgress-------------------" + curr + ":" + max);
        if (playRecord != null) {
            playRecord.playStatus = VideoAdResult.PLAYSTATUS.PLAYING;
            playRecord.progress = curr;
        }
        // Only ticks inside the 80% to 90% window act; with max 30000 that is 24000 <= curr <
        // 27000. Each such tick marks the record PLAYED, which permits Back and makes reportEvent
        // send type 1.
        if (curr >= max * 0.8 && curr < max * 0.9) {
            LogUtils.log(TAG, "-------------onPlayProgress----:");
            if (playRecord != null) {
                playRecord.playStatus = VideoAdResult.PLAYSTATUS.PLAYED;
            }
            if (playController != null) {
                if (!midpointReported) {
                    midpointReported = true;
                    playController.reportMidpoint();
                }
            }
            // server-to-server reward callback, requested once
            if (adManager != null && adData != null && adData.getAdId() != null && playController != null) {
                if (playRecord != null) {
                    // Moving from NONE to REQUESTING before the call ensures that later ticks in
                    // the window do not request again. The callback then records SUCCESS or FAILED
                    // and tells the listener.
                    if (playRecord.s2sState == PlayRecord.S2SState.NONE) {
                        playRecord.s2sState = PlayRecord.S2SState.REQUESTING;
                        playController.requestS2S(adData.getPlacementId(), adData.getAdId(), new PlayController.S2SCallback() {
                            @Override
                            public void success() {
                                if (playRecord != null) {
                                    playRecord.s2sState = PlayRecord.S2SState.SUCCESS;
                                }
                                if (adListener != null) {
                                    LogUtils.log(TAG, "---onADS2SCallback---success");
                                    adListener.onADS2SCallback(true);
                                }
                            }

                            @Override
                            public void failed(String msg) {
                                if (playRecord != null) {
                                    playRecord.s2sState = PlayRecord.S2SState.FAILED;
                                    playRecord.errorMessage = msg;
                                }
                                if (adListener != null) {
                                    LogUtils.log(TAG, "---onADS2SCallback---failed---" + msg);
                                    adListener.onADS2SCallback(false);
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    @Override
    public void OnBufferingStart(String buffing) {
        LogUtils.log(TAG, "-------------OnBufferingStart-------------------" + buffing);
    }

    @Override
    public void OnBufferingEnd() {
        LogUtils.log(TAG, "-------------OnBufferingEnd-------------------");
    }

    @Override
    public void onPlaySetDataSourceError(final String errorMessage) {
        try {
            VideoResourceManager.getInstance(getApplicationContext()).reportFailure(ad, adData.getPlacementId());
        } catch (Exception e) {

        }
        if (playRecord != null) {
            playRecord.started = false;
            playRecord.errorMessage = errorMessage;
            playRecord.playStatus = VideoAdResult.PLAYSTATUS.PLAYFAILED_FILE_NOT_EXSITS;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adError = new AdError();
                    adError.setCode(304);
                    adError.setMessage(playRecord.errorMessage);
                    adListener.onAdError(adError);
                }
            }
        });
        if (adData != null && ad != null) {
            adData.recordPackage(ad.getPackageName());
        }
        releasePlayer();
        reportEvent();
    }

    @Override
    public void onPalyRestart(int curr, int max) {
        LogUtils.log(TAG, "-------------onPalyRestart-------------------" + curr + ":" + max);
    }

    @Override
    public void onPalyPause(int curr) {
        // Once active is false, a pause caused by closing is not forwarded as a user-visible video
        // pause.
        if (adListener != null && active) {
            LogUtils.log(TAG, "-------------onPalyPause-------------------");
            adListener.onVideoPause();
        }
    }

    @Override
    public void onPalyResume(int curr) {
        LogUtils.log(TAG, "-------------onPalyResume-------------------");
        if (adListener != null) {
            adListener.onVideoResume();
        }
    }

    @Override
    public void onSoundStat(boolean isSoundOff) {
        LogUtils.log(TAG, "-------------onSoundStat-------------------" + isSoundOff);
    }

    @Override
    public void onPlayClose() {
        LogUtils.log(TAG, "-------------onPlayClose-------------------");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playRecord != null) {
                    playRecord.isClosedByUser = true;
                    playRecord.errorMessage = "closed by user";
                }
                if (null != playerView) {
                    playerView.release();
                    playerView.setVisibility(View.GONE);
                }
                if (adListener != null) {
                    adListener.onAdClose(playRecord);
                }
                active = false;
                finish();
                reportEvent();
            }
        });
    }

    @Override
    public void onAdClicked() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return;
        }
        LogUtils.log(TAG, "-------------onAdClicked-------------------");
        lastClickTime = currentTime;
        if (playRecord != null) {
            playRecord.clicked = true;
            playRecord.clickTime = lastClickTime;
        }
        if (playController != null) {
            playController.reportClick();
        }
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    @Override
    public void closeADView() {
        LogUtils.log(TAG, "-------------closeADView-------------------");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != playerView) {
                    playerView.release();
                    playerView.setVisibility(View.GONE);
                }
                if (adListener != null) {
                    adListener.onAdClose(playRecord);
                }
                active = false;
                finish();
            }
        });
    }

    @Override
    public void onInitCallBack(boolean status) {
        if (status) {
            if (null != playerView) {
                playerView.playVideo();
            }
        } else {
            onPlaySetDataSourceError("MediaPlayer init error");
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.log(TAG, "-------------closeADView_back-------------------");
        if (closeEnabled || (playRecord != null && playRecord.playStatus == VideoAdResult.PLAYSTATUS.PLAYED)) {
            onPlayClose();
            if (null != playController) {
                playController.release();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != playController) {
            playController.release();
        }
    }

    /**
     * Sends one event per call, built from the record: type 3 if closed by the user, otherwise 1
     * if played or 2 with a msg2 failure kind. A file error at progress 5000 gives
     * "&msg2=2&type=2&msg1=<id>&msg3=5000", and a played video gives
     * "type=1&msg1=<id>&msg3=<progress>". Nothing is sent while playRecord or adData is null.
     */
    private void reportEvent() {
        if (playRecord != null && adData != null) {
            String msg1 = StringUtils.encode(adData.getAdId());
            String msg3 = "" + playRecord.progress;
            String type = "";
            String msg2 = "";
            StringBuffer sbf = new StringBuffer();
            if (playRecord.isClosedByUser) {
                type = "3";
            } else {
                if (playRecord.playStatus == VideoAdResult.PLAYSTATUS.PLAYED) {
                    type = "1";
                } else {
                    type = "2";
                    if (playRecord.playStatus == VideoAdResult.PLAYSTATUS.PLAYFAILED_FILE_NOT_EXSITS) {
                        msg2 = "1";
                    } else if (playRecord.playStatus == VideoAdResult.PLAYSTATUS.PLAYFAILED_FILE_ERROR) {
                        msg2 = "2";
                    } else {
                        msg2 = "3";
                    }
                    sbf.append("&msg2=" + msg2);
                }
            }
            // The "&" separator is added only when a msg2 part is already present.
            if (sbf.length() > 0) {
                sbf.append("&");
            }
            sbf.append("type=" + type + "&msg1=" + msg1 + "&msg3=" + msg3);
            LogUtils.log(TAG, "even：" + "1004707" + sbf.toString());
            EventReporter.report(1004707, sbf.toString());
        }
    }
}
