/*
 * Stand-in for the bralavo SDK's video player engine (a media renderer on the player's surface).
 * play() opens the video (a local file, or the URL on its host) on a worker thread, then "plays"
 * it on the main looper: the position advances every TICK ms (less for a short ad) over the length of the ad being shown
 * (video.manager.VideoResourceManager), driving the progress bar, the countdown (seconds left) and the callbacks. The close
 * button (shown when the unit is closeable) calls onPlayClose; the sound button toggles mute.
 */
package com.bralavo.video.player.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralavo.video.manager.VideoResourceManager;
import com.games.gp.sdks.account.HttpClientUtil;
import com.mpcore.common.utils.thread.BackgroundTaskExecutor;

import java.io.File;

public class VideoPlayerEngine {
    static final int TICK = 250;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };
    private Context context;
    private ProgressBar progressBar;
    private TextView countDown;
    private ImageView sound;
    private VideoAdCallback callback;
    private int duration;
    private int position;
    private boolean prepared, playing, complete, muted, released;
    private boolean active = true;

    public void init(Context context, ProgressBar progressBar, TextView countDown, final ImageView close, ImageView sound,
                     final boolean closeable, boolean mute, final VideoAdCallback callback) {
        this.context = context;
        this.progressBar = progressBar;
        this.countDown = countDown;
        this.sound = sound;
        this.callback = callback;
        this.muted = mute;
        main.post(() -> {
            close.setVisibility(closeable ? View.VISIBLE : View.GONE);
            close.setOnClickListener(v -> callback.onPlayClose());
            this.sound.setSelected(muted);
            this.sound.setOnClickListener(v -> {
                if (muted) openSound();
                else closeSound();
            });
        });
    }

    /** No frames are drawn here. */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void onSurfaceDestroyed() {
        pause();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void play(final String url, final int pos) {
        BackgroundTaskExecutor.getInstance().execute(() -> {
            final boolean found = url.toLowerCase().startsWith("http") ? HttpClientUtil.getBytes(url) != null : new File(url).isFile();
            main.post(() -> {
                if (released) return;
                if (!found) {
                    callback.onPlayError("video not found: " + url);
                    return;
                }
                duration = VideoResourceManager.getInstance(context).getAdInfo().getDuration();
                position = pos;
                prepared = true;
                complete = false;
                progressBar.setMax(duration);
                callback.onPlayStarted(duration);
                start();
            });
        });
    }

    /** The source was opened in play(). */
    public void prepare() {
    }

    public void start() {
        if (prepared && !complete && !playing && !released) {
            playing = true;
            main.postDelayed(tick, step());
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        playing = false;
        main.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void release() {
        stop();
        released = true;
    }

    public void seekTo(int pos) {
        position = Math.max(0, Math.min(pos, duration));
    }

    public void dragTo(int pos) {
        seekTo(pos);
    }

    public void openSound() {
        setMuted(false);
    }

    public void closeSound() {
        setMuted(true);
    }

    private void setMuted(boolean mute) {
        muted = mute;
        sound.setSelected(mute);
        callback.onSoundStat(mute);
    }

    /** Inactive (the screen in the background): the position holds. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public int getCurrentPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isComplete() {
        return complete;
    }

    /** TICK ms, or a 20th of a short ad, so that every 5% of the video is reported. */
    private int step() {
        return Math.max(1, Math.min(TICK, duration / 20));
    }

    private void advance() {
        if (!playing) return;
        if (active) {
            position = Math.min(position + step(), duration);
            progressBar.setProgress(position);
            countDown.setText(String.valueOf((duration - position + 999) / 1000));
            callback.onPlayProgress(position, duration);
        }
        if (position >= duration) {
            playing = false;
            complete = true;
            callback.onPlayCompleted();
        } else {
            main.postDelayed(tick, step());
        }
    }
}
