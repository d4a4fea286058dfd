/*
 * Describes one configured ad unit: its channel, its type, daily and per-loop play caps, and a
 * priority or weight whose meaning depends on the pop type of its push type. mCurrentOneLoopTime
 * counts successful plays in the current loop and is raised by
 * PushController.addPlaySuccessTimesToDay. tryNewLoop starts the next loop by zeroing that count
 * and raising mCurrentLoopCount.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

public class PushItem {
    //渠道
    public ChannelType mChannel;
    //类型
    public PushType mType;
    //获取唯一ID
    public String mUnitId;
    //获取单天次数
    public int mUnitMaxTimeOneDay;
    //单轮次数
    public int mUnitMaxTimeOneLoop;
    //优先级/概率
    public int mPriorityOrRate;
    //当前轮次播放次数(已经播放成功的次数
    public int mCurrentOneLoopTime;
    //当前轮徇环次
    public int mCurrentLoopCount = 0;

    public void tryNewLoop() {
        // Zeroing the loop count lets the item pass the per-loop cap check in queue selection
        // again.
        mCurrentOneLoopTime = 0;
        mCurrentLoopCount++;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("渠道[" + mChannel).append("] ")
                .append("类型[" + mType).append("] ")
                .append("版位[" + mUnitId).append("] ")
                .append("日上限[" + mUnitMaxTimeOneDay).append("] ")
                .append("当日次数[" + PushController.getPushItemAlreadyPlayTimesToday(this)).append("] ")
                .append("优先级/概率[" + mPriorityOrRate).append("] ")
                .append("单次循环上限[" + mUnitMaxTimeOneLoop).append("] ")
                .append("当前单次循环次数[" + mCurrentOneLoopTime).append("] ")
                .append("当前循环计数[" + mCurrentLoopCount).append("] ");
        return builder.toString();
    }
}
