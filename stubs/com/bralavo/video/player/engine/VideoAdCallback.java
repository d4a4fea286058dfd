/* Stand-in for the bralavo SDK's player callback, which the video screens implement. */
package com.bralavo.video.player.engine;

public interface VideoAdCallback {
    void onPlayStarted(int duration);

    void onPlayCompleted();

    void onPlayError(String msg);

    void onPlayProgress(int cur, int total);

    void OnBufferingStart(String msg);

    void OnBufferingEnd();

    void onPlaySetDataSourceError(String msg);

    void onPalyRestart(int cur, int total);

    void onPalyPause(int cur);

    void onPalyResume(int cur);

    void onSoundStat(boolean isMute);

    void onPlayClose();

    void onAdClicked();

    void closeADView();

    void onInitCallBack(boolean success);
}
