/*
 * Keeps process-wide static pacing state for ad pushes: a cooldown for turning video requests into
 * ads, a remaining-time clock for video-to-ad reversal, a count of config reload attempts, and
 * daily play counters stored through DataCenter. The daily keys embed the current date string, so
 * on a new date new keys are read and counts start from 0 with no reset step.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.util.DataCenter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushController {
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static long lastVideoAutoConvertToADTime = 0;
    private static int mReloadConfigTimes = 0;
    private static long lastReverseAdTime = 0;
    private static long mVideoChangeADCDTime = 0;

    public static boolean canAutoConvertVideoToAD() {
        // Uses a fixed 35000 ms cooldown. The stamp starts at 0, so the first call returns true.
        // After setLastVideoAutoConvertToADTime, it stays false until 35 s have passed.
        return System.currentTimeMillis() - lastVideoAutoConvertToADTime >= 35 * 1000;
    }

    public static void setLastVideoAutoConvertToADTime() {
        lastVideoAutoConvertToADTime = System.currentTimeMillis();
    }

    public static void setVideoRevert2ADCDTime(long time) {
        mVideoChangeADCDTime = time;
    }

    public static long getNextRevert2AdTimeRemain() {
        // Remaining ms until the next reversal is allowed. For example, with a cooldown of 60000
        // and the last reversal 20000 ms ago, this gives 40000. A value of 0 or less means the
        // cooldown is over. Before any reversal is recorded, the result is far below 0.
        return mVideoChangeADCDTime - (System.currentTimeMillis() - lastReverseAdTime);
    }

    public static void setLastVideoToAdTime() {
        lastReverseAdTime = System.currentTimeMillis();
    }

    public static void tryReloadAdConfig() {
        // The counter grows before the thread starts and whether or not loadNetData succeeds, so
        // each call uses up one attempt. The network load runs on a new thread so the caller is
        // not blocked.
        mReloadConfigTimes++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
            }
        }).start();
    }

    public static boolean canReloadConfig() {
        // Allows up to 3 reload attempts, counted by tryReloadAdConfig.
        return mReloadConfigTimes < 3;
    }

    /**
     * 取得当前PushItem已经播放次数
     */
    public static int getPushItemAlreadyPlayTimesToday(PushItem item) {
        return DataCenter.GetIntFromSp(getUniqueKey(item), 0);
    }

    /**
     * 确认当前PushItem是否还有次数可以展示
     */
    public static boolean isPushItemHasPlayTimeToday(PushItem item) {
        // Strict comparison: with a daily max of 3 and 3 plays stored, this is false. A max of 0
        // or less never allows a play.
        return item.mUnitMaxTimeOneDay > getPushItemAlreadyPlayTimesToday(item);
    }

    /**
     * 获取当前版位当日已经播放的次数(序号）
     */
    public static int getAdPlayedTimesToDayAtPosition(int index) {
        return DataCenter.GetIntFromSp("position_" + index + "_" + getDayKey(), 0);
    }

    /**
     * 增加一次当前PushItem的播放成功次数
     */
    public static void addPlaySuccessTimesToDay(int index, PushItem item) {
        // Updates three counters: the in-memory loop count of the item, the stored count for the
        // position, and the stored count for the item. Each stored count is read and then written
        // back plus one.
        item.mCurrentOneLoopTime++;
        DataCenter.SetIntToSp("position_" + index + "_" + getDayKey(), getAdPlayedTimesToDayAtPosition(index) + 1);
        DataCenter.SetIntToSp(getUniqueKey(item), getPushItemAlreadyPlayTimesToday(item) + 1);
    }

    private static String getDayKey() {
        return mDateFormat.format(new Date());
    }

    //生成一天内的唯一性标志
    private static String getUniqueKey(PushItem item) {
        // The key includes the priority or rate as well as the unit id, so the same unit
        // configured twice with different values keeps separate daily counts.
        return getDayKey() + "_pushitem_" + item.mUnitId + "_" + item.mPriorityOrRate;
    }

    //生成广告配置版位标志
    public static String getUniqueKey(ADAdvanceConfig config) {
        return getDayKey() + "_advance_" + config.position;
    }
}
