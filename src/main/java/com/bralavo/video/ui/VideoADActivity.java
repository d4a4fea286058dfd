/*
 * Shows a full-screen video ad, follows the player's callbacks, and replaces the player with an
 * end-card view once playback ends or fails. onCreate builds the player and call-to-action views,
 * then initAdData takes the current ad and its info from the shared VideoResourceManager and hands
 * them to those views. The player reports back through VideoAdCallback: onInitCallBack starts
 * playback, and later callbacks track progress, completion, errors, pauses and closing. Each
 * outcome is written into the shared adState, which reportPlayResult turns into an analytics
 * event. Most UI work in callbacks is posted to mainHandler so it runs on the main thread.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.video.manager.VideoResourceManager;
import com.bralavo.video.manager.VideoAdInfo;
import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoAdResult.PLAYSTATUS;
import com.bralavo.video.api.VideoConfig;
import com.bralavo.video.core.VideoAdTracker;
import com.bralavo.video.player.engine.VideoAdCallback;
import com.bralavo.video.core.common.VideoPlayResult;
import com.bralavo.video.ui.view.PlayerView;
import com.bralavo.video.ui.view.PlayingCTAView;
import com.bralavo.video.ui.view.VideoAdView;
import com.mpcore.common.core.TaskExecutor;
import com.mpcore.common.entity.AdInfo;
import com.mpcore.common.setting.AdConfigManager;
import com.mpcore.common.setting.UnitSetting;
import com.mpcore.common.utils.LogUtils;
import com.mpcore.common.utils.ResourceUtils;
import com.mpcore.common.utils.StringUtils;
import com.mpcore.common.utils.report.EventReporter;
import com.mpcore.common.utils.thread.BackgroundTaskExecutor;

import java.util.List;

public class VideoADActivity extends Activity implements VideoAdCallback {
    private static final String TAG = "VideoADActivity";

    RelativeLayout rootLayout;
    PlayerView playerView;
    PlayingCTAView ctaView;
    VideoAdView adView;

    VideoResourceManager adManager;
    VideoAdListener adListener;
    VideoAdInfo adInfo;
    AdInfo ad;

    /**
     * Play outcome that collects state across callbacks: success flag, status, position, click,
     * close and S2S state. It is handed to the listener on close and read by reportPlayResult.
     */
    VideoPlayResult adState;
	AdError adError;
    String placementId;

    UnitSetting unitSetting;
	VideoAdTracker adTracker;
	/**
	 * Comes from the unit setting and is false when no setting is found; while the player is
	 * visible, back only closes the ad if this is true.
	 */
	boolean canClose;
    /**
     * Guards reportPlayed so it fires once, even though several progress ticks can fall inside the
     * 80–90% window.
     */
    boolean closeCallbackSent = false;

    /**
     * Used only for post(); handleMessage just defers to the superclass, so no messages are
     * handled here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Parsed from the ad's "WxH" size string; 0 means unknown, and layout code then falls back to
     * full-screen sizing.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    int buttonBgColor = 0;

    /**
     * Set false just before the activity closes, so onPause stops pausing the player and
     * onPalyPause stops notifying the listener during teardown.
     */
    boolean active = true;
    /**
     * Time of the last accepted click in epoch milliseconds; ignored clicks do not update it.
     */
    long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this order
        // must stay; setting it later throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int layoutId = ResourceUtils.getResId(this,"bralavo_video_activity_player", "layout");
        setContentView(layoutId);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int rootLayoutId = ResourceUtils.getResId(this,"bralavo_video_layout","id");
        rootLayout = findViewById(rootLayoutId);

        // initAdData must follow initPlayerViews because it passes data into playerView and
        // ctaView and treats a null playerView as an error. adjustVideoLayout runs last because it
        // uses the video size that initAdData parses.
        initPlayerViews();
        initAdData();
        adjustVideoLayout(getResources().getConfiguration().orientation);
    }

    /**
     * Adds the player view and a hidden call-to-action bar to the root layout, and makes any tap
     * on the root count as an ad click.
     */
    private void initPlayerViews() {
        playerView = new PlayerView(this);
         rootLayout.addView(playerView);

        ctaView = new PlayingCTAView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the call-to-action bar to the bottom edge at full width; it stays GONE until
        // ctaView itself changes that.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        rootLayout.addView(ctaView, layoutParams);
        ctaView.setVisibility(View.GONE);
        
        // Tapping anywhere during playback is treated as a click; releasePlayerAndShowAdView
        // removes this listener once the end card takes over.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });
    }

    private void showAdView() {
        if (this.playerView != null) {
            rootLayout.removeView(this.playerView);
        }
        
        if (this.ctaView != null) {
            rootLayout.removeView(this.ctaView);
        }
        
        this.playerView = null;
        this.ctaView = null;

        adView = new VideoAdView(this);
        rootLayout.addView(adView);
    }

    private void initAdData() {
        // The ad is read from the same singleton as adInfo, so both describe the current playback.
        ad = VideoResourceManager.getInstance(getApplicationContext()).getCurrentAd();
        adState = new VideoPlayResult();

        adManager = VideoResourceManager.getInstance(getApplicationContext());
        adInfo = adManager.getVideoAdInfo();

        // Without ad info nothing can play; the data-source error path records the failure,
        // notifies the listener and shows the end card.
        if (adInfo == null) {
            onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
            return;
        }

        VideoConfig videoConfig = adInfo.getConfig();
        String videoSize = ad.getVideoSize();
        if (videoSize != null) {
            try {
                // For example "1280X720" is lowercased and split into "1280" and "720". Any other
                // shape, or a non-numeric part, leaves both sizes at 0 because the exception is
                // swallowed.
                String[] sSize = videoSize.toLowerCase().split("x");
                if (sSize.length == 2) {
                    videoWidth = Integer.parseInt(sSize[0]);
                    videoHeight = Integer.parseInt(sSize[1]);
                }
            } catch (Exception e) {

            }
        }

        placementId = adInfo.getUnitId();
        adListener = adInfo.getListener();

        // Reuses the data-source error path when the player view is missing, with the same message
        // as the null-info case.
        if (playerView == null) {
            onPlaySetDataSourceError("MediaPlayer init error by AD info is null");
            return;
        }


        // Settings are fetched for this placement with the fixed argument 94. If none come back,
        // canClose stays false and back is blocked during playback.
        if(unitSetting == null) {
            unitSetting =  AdConfigManager.getInstance(TaskExecutor.getInstance().getContext()).getUnitSetting(placementId, 94);
        }
        canClose = unitSetting != null && unitSetting.isCloseable();

        boolean silent = false;

        if(videoConfig != null){
            // An orientation value of 2 locks to sensor landscape and 1 to sensor portrait; any
            // other value leaves the activity's default orientation.
            if (videoConfig.getmOrientation() == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            if (videoConfig.getmOrientation() == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            silent = adInfo.getConfig().isSilent();
            buttonBgColor = adInfo.getConfig().getButtonBgColor();
        }

        adTracker = new VideoAdTracker(placementId,VideoADActivity.this,ad);
        // Only the click start and end events are used. Start disables further tracker clicks and
        // shows progress on whichever button view exists; end re-enables clicks and restores the
        // buttons.
        adTracker.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded(List<Ad> ads) {

            }

            @Override
            public void onLoadError(AdError e) {

            }

            @Override
            public void onAdfilled() {

            }

            @Override
            public void onAdClicked(Ad clickedAd) {

            }

            @Override
            public void onAdClickStart(Ad clickedAd) {
                adTracker.setClickable(false);
                if(adView != null) {
                    adView.startClickButton();
                }
                if(ctaView != null) {
                    ctaView.clickStart();
                }
            }

            @Override
            public void onAdClickEnd(Ad clickedAd) {
                adTracker.setClickable(true);
                if(adView != null) {
                    adView.endClickButton();
                }
                if(ctaView != null) {
                    ctaView.clickEnd();
                }
            }
        });


        // Hands the player the ad, size, closeability and mute flag, with this activity as its
        // callback; the player answers through onInitCallBack.
        playerView.initVFPData(ad, ad.getVideoSize(), this.canClose, silent,VideoADActivity.this);
        ctaView.initData(ad, videoConfig, this);
    }

    /**
     * Hides and releases the player, drops the root tap listener, removes both playback views,
     * then adds a fresh VideoAdView as the end card. The nulled fields later tell other methods
     * that playback is over.
     */
    private void releasePlayerAndShowAdView() {
        if (this.playerView != null) {
            this.playerView.setVisibility(View.GONE);
            this.playerView.release();
        }
        
        if (this.ctaView != null) {
            this.ctaView.setVisibility(View.GONE);
        }

        // Stops root taps from counting as ad clicks once the end card is shown.
        rootLayout.setOnClickListener(null);
        
        if (this.playerView != null) {
            rootLayout.removeView(this.playerView);
        }
        
        if (this.ctaView != null) {
            rootLayout.removeView(this.ctaView);
        }
        
        this.playerView = null;
        this.ctaView = null;

        adView = new VideoAdView(this);
        rootLayout.addView(adView);

        if (adView != null) {
            VideoConfig videoConfig = null;
            String placementId = "";
            // Without ad info the end card gets a null config and an empty placement id.
            if (adInfo != null) {
                videoConfig = adInfo.getConfig();
                placementId = adInfo.getUnitId();
            }

            adView.initData(ad, placementId, videoConfig, this);
            adView.setVisibility(View.VISIBLE);
        }
    }


    //***************************************ScreenSize_start****************************************************************//

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debug(TAG, "-------------onConfigurationChanged-------------------");
        // Re-sizes the player for the new orientation; if the player has already been replaced,
        // this call does nothing.
        adjustVideoLayout(newConfig.orientation);

        // After playback the end card is rebuilt rather than resized: the old one is removed and
        // releasePlayerAndShowAdView adds a new VideoAdView for the new orientation.
        if (playerView == null) {
            if (adView != null) {
                rootLayout.removeView(adView);
            }

            releasePlayerAndShowAdView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the player only while the ad is still active, so the closing paths, which set
        // active to false, skip it.
        if (playerView != null && active == true) {
            LogUtils.debug(TAG, "-------------onPause-------------------");
            playerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes only a visible player that has started (position above 0) and has not finished,
        // so neither a fresh nor a completed video is restarted here.
        if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
            if (playerView.getCurPosition() > 0 && !playerView.isComplete()) {
                playerView.onResume();
            }
        }
    }

    /**
     * Sizes the player for the given orientation. Landscape fits the video inside the screen
     * keeping its ratio; portrait uses a 16:9 band of the screen width, or the full height for
     * tall videos.
     */
    private void adjustVideoLayout(int ori) {
        LogUtils.debug(TAG, "xSize---" + videoWidth + "------ySize-------" + videoHeight);

        if (playerView != null) {
            try {
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    int width_screen = getResources().getDisplayMetrics().widthPixels;
                    int height_screen = getResources().getDisplayMetrics().heightPixels;
                    // Screen aspect ratio, compared against the video's own ratio to pick the side
                    // that limits the size.
                    double ratio = (double) width_screen / height_screen;
                    int width_curr = 0;
                    int height_curr = 0;

                    if (videoWidth > 0 && videoHeight > 0) {
                        double videoRatio = (double) videoWidth / videoHeight;

                        // fit the video inside the screen while keeping its aspect ratio
                        if (videoRatio < ratio) {
                            // Video is narrower than the screen, so height limits it. For example
                            // 640x480 on a 1920x1080 screen gives 640*1080/480 = 1440 wide by 1080
                            // high.
                            width_curr = videoWidth * height_screen / videoHeight;
                            height_curr = height_screen;
                        } else if (videoRatio == ratio) {
                            width_curr = width_screen;
                            height_curr = height_screen;
                        } else {
                            height_curr = videoHeight * width_screen / videoWidth;
                            width_curr = width_screen;
                        }
                    } else {
                        // Unknown video size, so the player fills the whole screen.
                        width_curr = getResources().getDisplayMetrics().widthPixels;
                        height_curr = getResources().getDisplayMetrics().heightPixels;
                    }
                    LogUtils.debug(TAG, "width_curr---" + width_curr + "------width_curr-------" + height_curr);
                    params.width = width_curr;
                    params.height = height_curr;
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                    playerView.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // 16:9 band from the screen width; for example 1080 px wide gives 1080*9/16 =
                    // 607 px after integer division.
                    params.height = dm.widthPixels * 9 / 16;

                    if (videoWidth > 0 && videoHeight > 0) {
                        // A portrait-shaped video (width less than height) takes the full height
                        // instead of the 16:9 band.
                        if (videoWidth < videoHeight) {
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }

                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    LogUtils.debug(TAG, "width_curr 22---" + params.width + "------width_curr-------" + params.height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    playerView.setLayoutParams(params);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns false only for portrait; landscape, undefined orientations and any exception all
     * give true.
     */
    public boolean isLandScape() {
        try {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {

        }

        return true;
    }
    //***************************************ScreenSize_end****************************************************************//

    //***************************************PlayerCallback_start****************************************************************//
    @Override
    public void onPlayStarted(int duration) {
        LogUtils.debug(TAG, "-------------onPlayStarted-------------------");
        // Marks the play as successful as soon as it starts; later callbacks may overwrite the
        // status.
        if(adState != null) {
            adState.isPlaySuccess = true;
            adState.playStatus = PLAYSTATUS.PLAYING;
        }

        if(adListener != null) {
            adListener.onAdVideoStart();
        }

        // The show report is posted to the main thread and then run on a background executor, so
        // the network work stays off the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BackgroundTaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if(adTracker != null) {
                            adTracker.reportShow();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onPlayCompleted() {
        LogUtils.debug(TAG, "-------------onPlayCompleted-------------------");
        // Status becomes PLAYED, so reportPlayResult sends type 1.
        if(adState != null) {
            adState.playStatus = PLAYSTATUS.PLAYED;
        }

        // The view swap, listener call and report run together on the main thread, after the
        // status above is already set.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releasePlayerAndShowAdView();

                if (adListener != null) {
                    adListener.onAdVideoComplete();
                }

                reportPlayResult();
            }
        });
    }

    @Override
    public void onPlayError(String errMsg) {
        // Clears the cached file for this ad so a broken file is not reused; any exception, such
        // as missing ad info, is ignored.
        try {
            VideoResourceManager.getInstance(getApplicationContext()).clearCache(ad, adInfo.getUnitId());
        } catch (Exception e) {

        }
        LogUtils.debug(TAG, "-------------onPlayError-------------------" + errMsg);
        if(adState != null) {
            adState.playStatus = PLAYSTATUS.PLAYFAILED_FILE_ERROR;
            adState.errorMsg = errMsg;
            adState.isPlaySuccess = false;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releasePlayerAndShowAdView();
                // Reports an impression even for a failed play, on a new thread rather than the
                // shared background executor.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(adTracker != null) {
                            adTracker.reportShow();
                        }
                    }
                }).start();
                if (adListener != null) {
                    // Errors go to the listener with code 304 and the player's message.
                    adError = new AdError();
                    adError.setCode(304);
                    adError.setMessage(adState.errorMsg);
                    adListener.onAdError(adError);
                }

                if (adInfo != null) {
                    if (ad != null) {
                        // Marks this ad's package as failed in adInfo.
                        adInfo.markPlayFailed(ad.getPackageName());
                    }
                }

                reportPlayResult();
            }
        });
    }

    @Override
    public void onPlayProgress(int position, int total) {
        LogUtils.debug(TAG, "-------------onPlayProgress-------------------" + position + ":" + total);

        if(adState != null) {
            adState.playStatus = PLAYSTATUS.PLAYING;
            adState.curPosition = position;
        }

        // Acts only inside the 80%–90% window. For total 30000 ms that is positions 24000 to
        // 26999; progress ticks that skip this window never trigger it.
        if (position >= total * 0.8 && position < total * 0.9) {
            LogUtils.debug(TAG, "-------------onPlayProgress----" + ":");

            if(adState != null) {
                adState.playStatus = PLAYSTATUS.PLAYED;
            }

            // reportPlayed fires at most once per activity instance because of the flag.
            if(adTracker != null && !closeCallbackSent) {
                closeCallbackSent = true;
                adTracker.reportPlayed();
            }

            if (adManager != null) {
                if (adInfo != null && adInfo.getAds() != null) {
                    // The S2S callback is sent only from IDLE; it is set to SENDING before the
                    // request, so later ticks in the window do not send it again.
                    if (adState != null && adState.s2sState == VideoPlayResult.S2SState.IDLE) {

                        if (adTracker != null) {

                            if (adState != null) {
                                adState.s2sState = VideoPlayResult.S2SState.SENDING;
                            }

                            // The result is stored in adState and forwarded to the listener as
                            // onADS2SCallback true or false; on failure the message replaces
                            // errorMsg.
                            adTracker.sendS2SCallback(adInfo.getUnitId(), adInfo.getAds(), new VideoAdTracker.S2SCallback() {

                                @Override
                                public void success() {
                                    if (adState != null) {
                                        adState.s2sState = VideoPlayResult.S2SState.SUCCESS;
                                    }

                                    if (adListener != null) {
                                        LogUtils.debug(TAG, "---onADS2SCallback---success");
                                        adListener.onADS2SCallback(true);
                                    }
                                }

                                @Override
                                public void failed(String errorMsg) {
                                    if (adState != null) {
                                        adState.s2sState = VideoPlayResult.S2SState.FAILED;
                                        adState.errorMsg = errorMsg;
                                    }

                                    if (adListener != null) {
                                        LogUtils.debug(TAG, "---onADS2SCallback---failed---" + errorMsg);
                                        adListener.onADS2SCallback(false);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void OnBufferingStart(String msg) {
        LogUtils.debug(TAG, "-------------OnBufferingStart-------------------" + msg);
    }

    @Override
    public void OnBufferingEnd() {
        LogUtils.debug(TAG, "-------------OnBufferingEnd-------------------");
    }

    @Override
    public void onPlaySetDataSourceError(String errMsg) {
        // Also called from initAdData during onCreate. Here only the listener error is posted to
        // mainHandler; marking the failure, swapping in the end card and reporting all run on the
        // calling thread.
        try {
            VideoResourceManager.getInstance(getApplicationContext()).clearCache(ad, adInfo.getUnitId());
        } catch (Exception e) {

        }

        if(adState != null) {
            adState.isPlaySuccess = false;
            adState.errorMsg = errMsg;
            adState.playStatus = PLAYSTATUS.PLAYFAILED_FILE_NOT_EXSITS;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (adListener != null) {
                    adError = new AdError();
                    adError.setCode(304);
                    adError.setMessage(adState.errorMsg);
                    adListener.onAdError(adError);
                }
            }
        });

        if (adInfo != null) {
            if (ad != null) {
                adInfo.markPlayFailed(ad.getPackageName());
            }
        }
        // Shows the end card straight away instead of leaving a blank player.
        releasePlayerAndShowAdView();

        reportPlayResult();
    }

    @Override
    public void onPalyRestart(int position, int total) {
        LogUtils.debug(TAG, "-------------onPalyRestart-------------------" + position + ":" + total);
    }

    @Override
    public void onPalyPause(int position) {
        // Pause notifications are dropped once active is false, so a pause caused by closing is
        // not reported as a user pause.
        if (adListener != null && active == true) {
            LogUtils.debug(TAG, "-------------onPalyPause-------------------");

            adListener.onVideoPause();
        }
    }

    @Override
    public void onPalyResume(int position) {
        LogUtils.debug(TAG, "-------------onPalyResume-------------------");
        if (adListener != null) {
            adListener.onVideoResume();
        }
    }

    @Override
    public void onSoundStat(boolean isMute) {
        LogUtils.debug(TAG, "-------------onSoundStat-------------------" + isMute);
    }

    @Override
    public void onPlayClose() {
        LogUtils.debug(TAG, "-------------onPlayClose-------------------");
        // A close from the player is recorded as a user close, so reportPlayResult sends type 3
        // whatever the play status is.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if(adState != null) {
                    adState.isClosedByUser = true;
                    adState.errorMsg = "closed by user";
                }

                if (playerView != null) {
                    playerView.release();
                    playerView.setVisibility(View.GONE);
                }

                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                if (adListener != null) {
                    adListener.onAdClose(adState);
                }
                // active is cleared before finish so the onPause that follows does not pause the
                // released player.
                active = false;
                finish();

                // Runs after finish() is called; finish only schedules teardown, so the report
                // still goes out.
                reportPlayResult();
            }
        });
    }
    //***************************************PlayerCallback_end****************************************************************//

    //***************************************AdLifeCycle_start****************************************************************//
    /***
     * 点击广告
     */
    @Override
    public void onAdClicked() {
        // Debounces clicks within 500 ms of the last accepted one. With clicks at 1000, 1300 and
        // 1600 ms, the second is dropped and the third passes (600 ms gap).
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 500) {
            return;
        }
        LogUtils.debug(TAG, "-------------onAdClicked-------------------");
        lastClickTime = currentTimeMillis;
        if(adState != null) {
            adState.isClicked = true;
            adState.clickTime = lastClickTime;
        }

        // The tracker opens the click target; its onAdClickStart and onAdClickEnd callbacks drive
        // the button states set up in initAdData.
        if(adTracker != null) {
            adTracker.handleClick();
        }

        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    @Override
    public void closeADView() {
        LogUtils.debug(TAG, "-------------closeADView-------------------");
        // Closes the ad like onPlayClose but without marking a user close or sending a play
        // report.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playerView != null) {
                    playerView.release();
                    playerView.setVisibility(View.GONE);
                }


                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }

                if (adListener != null) {
                    adListener.onAdClose(adState);
                }
                active = false;
                finish();

            }
        });

    }

    @Override
    public void onInitCallBack(boolean success) {
        // A successful init starts playback; a failed one takes the data-source error path.
        if (success) {
            if (playerView != null) {
                playerView.playVideo();
            }
        } else {
            onPlaySetDataSourceError("MediaPlayer init error");
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug(TAG, "-------------closeADView_back-------------------");
        // Back closes when the ad is closeable or playback is over. While a non-closeable video is
        // visible, the key is ignored.
        if (canClose == true || playerView == null || playerView.getVisibility() != View.VISIBLE) {
            if (adListener != null) {
                adListener.onAdClose(adState);
            }

            if (playerView != null) {
                playerView.release();
                playerView.setVisibility(View.GONE);
                if (adTracker != null) {
                    adTracker.setClickable(true);
                }

                if(adView != null) {
                    adView.endClickButton();
                }
            }
            active = false;
            // The superclass call finishes the activity; active was cleared first so onPause skips
            // the player.
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the tracker when the activity is destroyed, whichever path closed it.
        if(adTracker != null) {
            adTracker.release();
        }
    }
    //***************************************AdLifeCycle_end****************************************************************//

    private void reportPlayResult() {
        // Builds the play-result query string and sends it as event 1004707. It needs both adState
        // and adInfo, and nothing is sent if either is null.
        if(adState != null && adInfo != null) {
            String adsId = StringUtils.toIdString(adInfo.getAds());
            String playDuration = "" + adState.curPosition;
            String status = "";

            StringBuffer extInfo = new StringBuffer();
            // Type 3 is a user close and wins over any status; type 1 is a full play; type 2 is
            // everything else and adds msg2.
            if(adState.isClosedByUser) {
                status = "3";
            } else {
                if(adState.playStatus == PLAYSTATUS.PLAYED) {
                    status = "1";
                } else {
                    status = "2";

                    // msg2 is 1 when the file does not exist, 2 for a file error, and 3 for any
                    // other unfinished status.
                    String msg2 = "3";
                    if(adState.playStatus == PLAYSTATUS.PLAYFAILED_FILE_NOT_EXSITS) {
                        msg2 = "1";
                    } else if(adState.playStatus == PLAYSTATUS.PLAYFAILED_FILE_ERROR) {
                        msg2 = "2";
                    }

                    extInfo.append("&msg2=" + msg2);
                }
            }

            // Separates msg2 from the rest. A failed play gives
            // "&msg2=2&type=2&msg1=<ids>&msg3=<position>", with a leading ampersand, while a full
            // play gives "type=1&msg1=<ids>&msg3=<position>".
            if(extInfo.length() > 0) {
                extInfo.append("&");
            }

            extInfo.append("type=" + status + "&msg1=" + adsId + "&msg3=" + playDuration);
            LogUtils.debug(TAG,"even：1004707" + extInfo.toString());
            EventReporter.report(1004707, extInfo.toString());
        }
    }
}
