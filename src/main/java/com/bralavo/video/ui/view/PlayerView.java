/*
 * Shows a video ad: inflates a player layout, puts a SurfaceView into its container and drives a
 * VideoPlayerEngine that draws onto that surface. initVFPData first checks on a background thread
 * that the ad's cached video exists. It then posts to TaskExecutor to store the URL, hand the
 * engine the progress bar, countdown, close and mute widgets, mark the view ready and report the
 * outcome through VideoAdCallback.onInitCallBack. playVideo starts the engine only once that
 * readiness flag is set. The surface callbacks and onPause/onResume share the flags
 * surfacePending, surfaceDestroyed and detached to decide whether to resume a prepared engine or
 * start playback again from position 0.
 */
package com.bralavo.video.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralavo.video.cache.VideoResourceManager;
import com.bralavo.video.cache.entity.CachedVideoInfo;
import com.bralavo.video.player.engine.VideoAdCallback;
import com.bralavo.video.player.engine.VideoPlayerEngine;
import com.mpcore.common.task.TaskExecutor;
import com.mpcore.common.entity.AdInfo;
import com.mpcore.common.utils.LogUtils;
import com.mpcore.common.utils.ResourceUtils;
import com.mpcore.common.utils.thread.BackgroundTaskExecutor;

import java.io.File;

public class PlayerView extends LinearLayout {

    public static final String TAG = "PlayerView";
    /**
     * 播放器是否初始化完成
     */
    private boolean vfpReady = false;

    /**
     * 播放相应的进度
     */
    private ProgressBar progressBar;
    /**
     * 广告倒计时
     */
    private TextView countDownText;

    /**
     * 关闭声音
     */
    private ImageView soundCloseButton;
    /**
     * 关闭按钮
     */
    private ImageView closeButton;
    /**
     * Set when the SurfaceView is added, and replaced by the holder passed to surfaceCreated when
     * an engine exists; setVideoLayout resizes the buffer through it.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * 播放视频的容器
     */
    private LinearLayout surfaceContainer;

    /**
     * 请求播放的地址
     */
    private String playUrl;
    /**
     * 播放器引擎
     */
    private VideoPlayerEngine player;

    /**
     * Surface 是否尚未创建
     */
    private boolean surfacePending = true;

    /**
     * 有关播放的监听回调
     */
    VideoAdCallback playListener;

    /**
     * Set by surfaceDestroyed and cleared at the end of surfaceChanged; while it is set, onResume
     * only marks the engine active and notifies the listener, and the next surfaceChanged resumes
     * or restarts playback.
     */
    private boolean surfaceDestroyed = false;

    /**
     * 窗口是 detached
     */
    private boolean detached = false;

    /**
     * Registered on the holder in addSurfaceView, it ties playback to the surface's life: it gives
     * the engine the surface once it is created, tells the engine when the surface goes, and
     * resumes or restarts playback on the first size change after a destroy.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            try {
                LogUtils.info(TAG, "surfaceCreated");
                // If the engine exists, the holder handed in replaces the stored one and becomes
                // the display; surfacePending is cleared either way, which lets onResume go on to
                // play.
                if (player != null && holder != null) {
                    surfaceHolder = holder;
                    player.setDisplay(holder);
                }
                surfacePending = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            try {
                LogUtils.info(TAG, "surfaceDestroyed ");
                // The surface is marked gone before the engine is told, so the next surfaceChanged
                // knows it follows a destroy even if the engine call throws.
                surfaceDestroyed = true;
                player.onSurfaceDestroyed();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder,
                                         int format, int width, int height) {

            try {
                LogUtils.info(TAG, "surfaceChanged");
                // Only a change that follows a destroy, while the view is attached, touches
                // playback: a prepared engine continues through resumePlayerCompat, otherwise
                // playVideo starts again from position 0; the first surfaceChanged after a normal
                // creation does nothing here.
                if (surfaceDestroyed && !detached) {
                    if (player.isPrepared()) {
                        LogUtils.info(TAG, "surfaceChanged  start====");
                        resumePlayerCompat();
                    } else {
                        LogUtils.info(TAG, "surfaceChanged  PLAY====");
                        playVideo();
                    }
                }
                // Cleared after handling so that later size changes of the same surface do not
                // restart playback.
                surfaceDestroyed = false;
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public PlayerView(Context context, AttributeSet attriset) {
        super(context, attriset);
        // Both constructors build the widgets and the engine at once, so player is set before any
        // public method runs unless an exception stopped initPlayerView early.
        initPlayerView();
    }

    public PlayerView(Context context) {
        super(context);
        initPlayerView();
    }

    /**
     * 初始化播放的控件
     */
    @SuppressWarnings("deprecation")
    private void initPlayerView() {
        // Widgets are found by resource name through ResourceUtils, so the layout must carry these
        // names; the surface is put into its container before the inflated layout is added to this
        // view.
        try {

            int layoutId = ResourceUtils.getResId(getContext(), "bralavo_video_common_player_view", "layout");

            View videoView = LayoutInflater.from(getContext())
                    .inflate(layoutId, null);
            if (videoView != null) {
                this.surfaceContainer = (LinearLayout) videoView.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_playercommon_ll_sur_container", "id"));
                this.progressBar = (ProgressBar) videoView.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_progressBar", "id"));
                this.countDownText = (TextView) videoView.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_adcountDwon", "id"));
                this.closeButton = (ImageView) videoView.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_adclose", "id"));
                this.soundCloseButton = (ImageView) videoView.findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_adsoundclose", "id"));
                addSurfaceView();
                this.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // The engine is still created when inflation returns null, but not when an exception
            // is thrown above, which leaves player null.
            createPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建播放器选播放器引擎
     */
    private void createPlayer() {
        player = new VideoPlayerEngine();
    }


    /**
     * 添加 SurfaceView
     */
    @SuppressWarnings("deprecation")
    public void addSurfaceView() {
        // The SurfaceView fills surfaceContainer, which the caller must already have set; any
        // exception here, including a null container, is swallowed and leaves the view with no
        // surface.
        try {

            LogUtils.info(TAG, "addSurfaceView");
            SurfaceView surfaceView = new SurfaceView(getContext());
            this.surfaceHolder = surfaceView.getHolder();
            // The legacy push-buffers surface type, which older Android versions required for video
            // output; the call is deprecated on newer ones.
            this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // RGBA_8888 asks for a 32-bit surface, and keep-screen-on stops the display from
            // sleeping while the surface is shown.
            surfaceHolder.setFormat(PixelFormat.RGBA_8888);
            this.surfaceHolder.setKeepScreenOn(true);
            // Each call registers a new SurfaceCallback on the new holder.
            this.surfaceHolder.addCallback(new SurfaceCallback());
            surfaceContainer.addView(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
        }

    }

    /**
     * 配置UI
     */
    private void inflateViews() {

        // Same lookups as initPlayerView, but with no try block and no createPlayer call, so
        // exceptions reach the caller and the engine is not created here.
        int layoutId = ResourceUtils.getResId(getContext(), "bralavo_video_common_player_view", "layout");
        View layout = LayoutInflater.from(getContext()).inflate(layoutId, null);

        if (layout != null) {
            progressBar = (ProgressBar) layout
                    .findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_progressBar", "id"));
            countDownText = (TextView) layout
                    .findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_adcountDwon", "id"));
            closeButton = (ImageView) layout
                    .findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_adclose", "id"));
            soundCloseButton = (ImageView) layout
                    .findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_adsoundclose", "id"));
            surfaceContainer = (LinearLayout) layout
                    .findViewById(ResourceUtils.getResId(getContext(), "bralavo_video_playercommon_ll_sur_container", "id"));
            addSurfaceView();
            addView(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 隐藏关闭按钮
     */
    public void setGoneCloseButton() {

        // closeButton must have been found in the layout; there is no null check here.
        closeButton.setVisibility(GONE);
    }

    /**
     * 通知视频的数据是否加载完成
     */

    private void notifyLoadResult(final boolean result) {
        // Posted through TaskExecutor, the same route initVFPData uses for its widget work, so the
        // listener is not called on the background thread; playListener must be non-null when the
        // post runs.
        TaskExecutor.getInstance().post(new Runnable() {

            @Override
            public void run() {
                playListener.onInitCallBack(result);
            }
        });
    }

    /**
     * Same effect as notifyLoadResult(false); initVFPData uses it for a missing cache entry or a
     * missing local file.
     */
    private void notifyLoadFailed() {
        TaskExecutor.getInstance().post(new Runnable() {

            @Override
            public void run() {
                playListener.onInitCallBack(false);
            }
        });
    }


    /**
     * 初始化资源，准备播放视频
     */
    public void initVFPData(final AdInfo adInfo, final String video_size, final boolean closeable, final boolean mute, final VideoAdCallback playListener) {
        // The listener is stored at once, but readiness is set later, once the video is found.
        // Callers must not assume vfpReady is true when this method returns.
        this.playListener = playListener;
        // The cache lookup and file check run on BackgroundTaskExecutor; each failure posts
        // onInitCallBack(false) and returns, leaving playUrl and vfpReady as they were.
        BackgroundTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (adInfo == null) {
                    notifyLoadResult(false);
                    return;
                }

                // The cached entry is looked up by the ad's package name.
                CachedVideoInfo mCachedVideoInfo = VideoResourceManager.getInstance(getContext()).getCachedVideo(adInfo.getPackageName());
                if (mCachedVideoInfo == null) {
                    notifyLoadFailed();
                    return;
                }
                String videourl = mCachedVideoInfo.getVideoUrl();
                if (TextUtils.isEmpty(mCachedVideoInfo.getVideoUrl())) {
                    LogUtils.info(TAG, "playUrl==null");
                    notifyLoadResult(false);
                    return;
                }


                if (videourl.toLowerCase().indexOf("http") < 0) {
                    File videoFile = new File(videourl);
                    if (!videoFile.exists()) {
                        notifyLoadFailed();
                        return;
                    }
                }

                // The rest touches the widgets and the surface, and sets what playVideo reads: it
                // runs on the main thread.
                TaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // playUrl is stored before init and vfpReady, so playVideo never sees the
                        // view as ready without a URL.
                        PlayerView.this.playUrl = videourl;
                        // Gives the engine the UI widgets it updates during playback, before
                        // vfpReady is set.
                        PlayerView.this.player.init(getContext(), progressBar, countDownText, closeButton, soundCloseButton, closeable, mute, playListener);
                        vfpReady = true;
                        try {
                            // A size like "640x360" or "640X360" splits into two parts and fixes
                            // the surface buffer at 640 by 360; any other shape or a non-numeric
                            // part is ignored, and the load is still reported as a success.
                            if (video_size != null) {
                                String[] arrays = video_size.toLowerCase().split("x");
                                if (arrays.length == 2) {
                                    setVideoLayout(Integer.parseInt(arrays[0]), Integer.parseInt(arrays[1]));
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Success is reported only after the engine has its widgets and vfpReady
                        // is set, so the listener can call playVideo from onInitCallBack(true).
                        PlayerView.this.notifyLoadResult(true);
                    }
                });
            }
        });
    }

    public void setVideoLayout(int videoWidth, int videoHeight) {
        LogUtils.debug(TAG, "----" + videoWidth + "x" + videoHeight);
        // This sets the surface's buffer size, not the view's size: the view still fills its
        // container and the system scales the buffer to it.
        if (surfaceHolder != null) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);

        }
    }

    public void playVideo() {
        playVideo(0);
    }

    /**
     * 开始播放视频
     */
    public void playVideo(int position) {
        try {

            // Logs and returns without playing if the engine is missing or initVFPData has not
            // finished; Throwable is caught, so engine errors are logged rather than thrown to the
            // caller.
            if (player == null) {
                LogUtils.info(TAG, "player init error 播放失败");
            } else if (!vfpReady) {
                LogUtils.info(TAG, "vfp init failed 播放失败");
            } else {
                player.play(playUrl, position);
            }

        } catch (Throwable e) {
            LogUtils.error(TAG, e.getMessage(), e);
        }
    }


    /**
     * 跳转到某个位置播放视频
     */
    private void seekTo(int position) {
        // A plain seek on the engine; seekPlayer uses the engine's dragTo instead.
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * 停止播放
     */
    private void stopPlayer() {
        try {

            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开声音
     */
    public void openSound() {
        if (player != null) {
            player.openSound();
        }

    }

    /**
     * 关闭声音
     */
    public void closeSound() {
        if (player != null) {
            player.closeSound();
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayer() {
        try {

            if (player != null) {
                player.pause();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 兼容处理
     */
    private void resumePlayerCompat() {

        try {
            //7.0的兼容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    //播管器存在就接着播放
                    if (player != null) {
                        player.prepare();
                        player.start();
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (player != null) {
                        player.resume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 恢复播放并显示进度条
     */
    private void resumePlayerWithProgress() {
        try {
            //播管器存在就接着播放
            if (player != null) {
                player.prepare();
                player.start();
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 恢复播放
     */
    private void resumeLegacyPlayer() {
        try {
            //播管器存在就接着播放
            if (player != null) {
                player.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 拖动播放
     */
    private void seekPlayer(int position) {
        try {
            if (player != null) {
                player.dragTo(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 暂停
     */
    public void onPause() {
        // Pauses first, then marks the engine inactive and reports the position reached through
        // onPalyPause.
        try {
            pausePlayer();
            if (player != null) {
                player.setActive(false);
                if (playListener != null) {
                    playListener.onPalyPause(player.getCurrentPosition());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复播放
     */
    public void onResume() {
        try {
            // The engine is marked active and the listener told before the checks below, so both
            // happen even when playback cannot go on yet; after a destroyed surface, the next
            // surfaceChanged takes over the resume.
            player.setActive(true);
            if (playListener != null) {
                playListener.onPalyResume(player.getCurrentPosition());
            }
            if (player == null || surfacePending || surfaceDestroyed || detached) {
                return;
            }
            LogUtils.info(TAG, "onresume========");

            // A prepared engine continues from where it stopped; otherwise playback starts from
            // position 0.
            if (player.isPrepared()) {
                resumePlayerCompat();
            } else {
                playVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        try {
            // Errors while releasing are dropped without logging.
            if (player != null) {
                player.release();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 获取当前的位置
     */
    public int getCurPosition() {
        // Gives 0 when there is no engine.
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * 判断是否正在播放
     *
     * @return 是否正在播放
     */
    public boolean isPlayIng() {
        // No engine, or any Throwable from it, yields false.
        try {
            if (player != null) {
                return player.isPlaying();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 播放彻底完成
     *
     * @return 彻底完成
     */
    public boolean isComplete() {
        // Gives false when there is no engine.
        return player != null ? player.isComplete() : false;
    }
}
