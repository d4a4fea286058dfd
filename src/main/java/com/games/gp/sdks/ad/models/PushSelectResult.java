package com.games.gp.sdks.ad.models;

/**
 * Result of PushPoolManager.findNextPushItem: the item to play, or null with the reason.
 */
public class PushSelectResult {
    //是否配置了该类型
    public boolean hasData;
    //当天次数已用完
    public boolean isLimit;
    /**
     * Null when nothing can be played; hasData and isLimit then give the reason.
     */
    public PushItem mPushItem;
}
