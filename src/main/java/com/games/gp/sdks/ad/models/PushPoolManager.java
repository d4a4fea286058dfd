/*
 * Holds the static ad pool loaded from config: per-channel settings, pop type per push type, and
 * advance configs by position. Each PushItem is stored in two indexes, one by channel and one by
 * push type. Playability checks combine the daily caps in PushController with each channel's
 * isReady. findNextPushItem picks the next unit either by lowest priority with per-loop caps (顺序)
 * or by weighted random (概率), and reports whether the type has data at all and whether all daily
 * caps are used up.
 */
package com.games.gp.sdks.ad.models;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

public class PushPoolManager {

    /**
     * A push type with no entry is treated as 顺序 by getPopType.
     */
    private static HashMap<PushType, PopType> mPopTypes = new HashMap<PushType, PopType>();

    private static HashMap<ChannelType, PushChannelItem> mChannelConfig = new HashMap<ChannelType, PushChannelItem>();

    /**
     * The same PushItem objects appear in this map and in mPushItemsByPushType. addPushItem is the
     * only shown writer, and it keeps the two maps aligned.
     */
    private static HashMap<ChannelType, ArrayList<PushItem>> mPushItems = new HashMap<ChannelType, ArrayList<PushItem>>();

    private static HashMap<PushType, ArrayList<PushItem>> mPushItemsByPushType = new HashMap<PushType, ArrayList<PushItem>>();

    /**
     * Keyed by position; adding a config for the same position replaces the earlier one.
     */
    private static HashMap<Integer, ADAdvanceConfig> mAdvanceList = new HashMap<Integer, ADAdvanceConfig>();

    public static void addPushChannelConfig(PushChannelItem item) {
        mChannelConfig.put(item.mChannel, item);
    }

    public static PushChannelItem getPushChannelConfig(ChannelType type) {
        if (!mChannelConfig.containsKey(type)) {
            return null;
        }
        return mChannelConfig.get(type);
    }

    public static void addPushItem(PushItem item) {
        // A null item is ignored. The same item added twice is listed twice in both indexes.
        if (item == null)
            return;
        if (!mPushItems.containsKey(item.mChannel)) {
            mPushItems.put(item.mChannel, new ArrayList<PushItem>());
        }
        if (!mPushItemsByPushType.containsKey(item.mType)) {
            mPushItemsByPushType.put(item.mType, new ArrayList<PushItem>());
        }
        mPushItems.get(item.mChannel).add(item);
        mPushItemsByPushType.get(item.mType).add(item);
    }

    /**
     * Returns null when the channel has no items at all, but an empty list when items exist and
     * none match. It skips empty ids, other types, ids already collected, and items with no daily
     * plays left. If a unit id is configured twice and the first entry is used up, the second
     * entry can still add it.
     */
    public static ArrayList<String> findUnits(ChannelType channel, PushType type) {
        if (!mPushItems.containsKey(channel)) {
            return null;
        }
        ArrayList<String> results = new ArrayList<String>();
        ArrayList<PushItem> list = mPushItems.get(channel);
        for (int i = 0; i < list.size(); i++) {
            PushItem tmp = list.get(i);
            if (TextUtils.isEmpty(tmp.mUnitId))
                continue;
            if (tmp.mType != type) {
                continue;
            }
            if (results.contains(tmp.mUnitId)) {
                continue;
            }
            if (!PushController.isPushItemHasPlayTimeToday(tmp)) {
                continue;
            }
            results.add(tmp.mUnitId);
        }
        return results;
    }

    /**
     * 确认当前渠道是否可以播放
     */
    public static boolean isChannelCanPlayToDay(ChannelType channel, PushType type) {
        return true;
    }

    public static void addAdvanceConfig(ADAdvanceConfig config) {
        mAdvanceList.put(config.position, config);
    }

    /**
     * Returns the NOT_FOUND sentinel rather than null, so callers can use the result without a
     * null check.
     */
    public static ADAdvanceConfig findAdvanceConfig(int position) {
        if (mAdvanceList == null) {
            return ADAdvanceConfig.NOT_FOUND;
        }
        if (!mAdvanceList.containsKey(position)) {
            return ADAdvanceConfig.NOT_FOUND;
        }

        ADAdvanceConfig ret = mAdvanceList.get(position);
        if (ret == null)
            return ADAdvanceConfig.NOT_FOUND;
        return ret;
    }

    /**
     * 查找下一个可以播放的版位
     */
    public static PushSelectResult findNextPushItem(PushType type, ChannelType _signChannel) {
        PushSelectResult result = new PushSelectResult();
        // hasData becomes true whenever the type has any items, even if none can play now. isLimit
        // is only computed when no item is chosen.
        result.hasData = false;
        result.isLimit = false;
        if (mPushItemsByPushType.containsKey(type)) {
            ArrayList<PushItem> items = mPushItemsByPushType.get(type);
            if (items != null && items.size() != 0) {
                result.hasData = true;

                // Logging only: each item is checked for readiness and written to the log, and the
                // result is not used for the selection.
                for (int i = 0; i < items.size(); i++) {
                    PushItem tmp = items.get(i);
                    if (validatePushItem(tmp)) {
                        Logger.e("[" + _signChannel + ", " + type + "]  [" + tmp + "] IsReady...");
                    } else {
                        Logger.e("[" + _signChannel + ", " + type + "]  [" + tmp + "] NotReady...");
                    }
                }

                //指定渠道
                if (_signChannel != ChannelType.Null) {
                    ArrayList<PushItem> tmps = new ArrayList<PushItem>();
                    for (int i = 0; i < items.size(); i++) {
                        PushItem tmp = items.get(i);
                        if (tmp.mChannel != _signChannel)
                            continue;
                        tmps.add(tmp);
                    }
                    if (tmps.size() > 0) {
                        items = tmps;
                    } else {
                        Logger.e("[" + _signChannel + "] 没有可以播放的广告");
                    }
                }
                //查询可以进行播放的广告ID

                switch (getPopType(type)) {
                    case 顺序:
                        result.mPushItem = findNextPushItemQueue(items);
                        break;
                    case 概率:
                        result.mPushItem = findNextPushItemRate(items);
                        break;
                }
                if (result.mPushItem == null) {
                    // isLimit is true only when no item of the type has daily plays left. It stays
                    // false when plays remain but nothing is loaded or ready, so callers can tell
                    // a daily limit apart from no fill.
                    result.isLimit = !checkTodayHasAdToPlayForType(type);
                }
            }
        }
        Logger.e("[" + _signChannel + ", " + type + "] 条件的查找结果为 [hasData=" + result.hasData + ", isLimit=" + result.isLimit + ", pushItem=" + result.mPushItem + "]");
        return result;
    }

    /**
     * Groups the valid items that are under their loop cap by priority value, then returns the
     * first such item, in list order, from the lowest value. For example, with A at priority 2 and
     * B at priority 1, both valid, B is chosen.
     */
    private static PushItem findNextPushItemQueue(ArrayList<PushItem> items) {
        PushItem result = null;
        // 取优先级数值最小的组中的第一个版位
        ArrayList<Integer> priority = new ArrayList<Integer>();
        HashMap<Integer, ArrayList<PushItem>> cache = new HashMap<Integer, ArrayList<PushItem>>();

        boolean hasReady = false;
        for (int i = 0; i < items.size(); i++) {
            PushItem tmp = items.get(i);
            if (!validatePushItem(tmp)) {
                continue;
            }
            // hasReady records whether any item passed validation, even if it was then skipped for
            // its loop cap; it decides whether a new loop is started.
            hasReady = true;
            // An item with a per-loop cap of 0 or less is always skipped, even right after a new
            // loop starts.
            if (tmp.mCurrentOneLoopTime >= tmp.mUnitMaxTimeOneLoop)
                continue;
            priority.add(tmp.mPriorityOrRate);

            //加入此优先级
            if (!cache.containsKey(tmp.mPriorityOrRate)) {
                cache.put(tmp.mPriorityOrRate, new ArrayList<PushItem>());
            }
            cache.get(tmp.mPriorityOrRate).add(tmp);
        }

        //都循环完了
        if (priority.size() == 0 && hasReady) {
            Logger.e("[" + "重置循环次数]");
            //重置次数
            for (int i = 0; i < items.size(); i++) {
                PushItem tmp = items.get(i);
                if (null != tmp) tmp.tryNewLoop();
            }
            //第二次判定
            for (int i = 0; i < items.size(); i++) {
                PushItem tmp = items.get(i);
                if (!validatePushItem(tmp))
                    continue;
                if (tmp.mCurrentOneLoopTime >= tmp.mUnitMaxTimeOneLoop)
                    continue;
                priority.add(tmp.mPriorityOrRate);

                //加入此优先级
                if (!cache.containsKey(tmp.mPriorityOrRate)) {
                    cache.put(tmp.mPriorityOrRate, new ArrayList<PushItem>());
                }
                cache.get(tmp.mPriorityOrRate).add(tmp);
            }
        }

        if (priority.size() > 0) {
            // Only the smallest priority value is needed, so repeated values in the list do not
            // matter.
            Collections.sort(priority);
            ArrayList<PushItem> list = cache.get(priority.get(0));
            result = list.get(0);
        }
        return result;
    }

    /**
     * Weighted random choice among the valid items; per-loop caps are not used here. For example,
     * with weights 30 and 70, the total is 100 and a draw from 0 to 99 picks the first item below
     * 30, otherwise the second. An item with weight 0 is never chosen.
     */
    private static PushItem findNextPushItemRate(ArrayList<PushItem> items) {
        PushItem result = null;
        int totalRate = 0;
        //验证
        ArrayList<PushItem> queue = new ArrayList<PushItem>();
        for (int i = 0; i < items.size(); i++) {
            PushItem tmp = items.get(i);
            if (!validatePushItem(tmp))
                continue;
            totalRate += tmp.mPriorityOrRate;
            queue.add(tmp);
        }
        // Random.nextInt needs a positive bound, so a zero or negative total returns null before
        // drawing.
        if (totalRate <= 0) {
            return null;
        }
        Random random = new Random();
        int range = random.nextInt(totalRate);
        int tmpRate = 0;
        for (int i = 0; i < queue.size(); i++) {
            PushItem tmp = queue.get(i);
            tmpRate += tmp.mPriorityOrRate;
            if (range < tmpRate) {
                result = tmp;
                break;
            }
        }
        return result;
    }

    public static PopType getPopType(PushType type) {
        if (!mPopTypes.containsKey(type)) {
            return PopType.顺序;
        }
        return mPopTypes.get(type);
    }

    public static void setPopType(PushType pushType, PopType popType) {
        mPopTypes.put(pushType, popType);
    }

    /**
     * Looks only at daily caps, not at channel readiness. An unknown or empty type returns false.
     */
    public static boolean checkTodayHasAdToPlayForType(PushType type) {
        if (!mPushItemsByPushType.containsKey(type)) {
            return false;
        }
        ArrayList<PushItem> items = mPushItemsByPushType.get(type);
        if (items == null || items.size() == 0) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            PushItem tmp = items.get(i);
            if (PushController.isPushItemHasPlayTimeToday(tmp)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 确认当前类型是否有缓存模块
     */
    public static boolean checkIsPushTypeHasReady(PushType type) {
        if (type == PushType.Null) {
            return false;
        }
        if (!mPushItemsByPushType.containsKey(type)) {
            return false;
        }
        ArrayList<PushItem> items = mPushItemsByPushType.get(type);
        if (items == null || items.size() == 0) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            PushItem tmp = items.get(i);
            BaseChannel channel = ChannelManager.getChannel(tmp.mChannel);
            if (channel.isReady(tmp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one item of the given type and channel passes validatePushItem, meaning
     * it has daily plays left and its channel reports it ready.
     */
    public static boolean checkChannelCanPlay(ChannelType channelType, PushType pushType) {
        if (channelType == ChannelType.Null) {
            return false;
        }
        if (pushType == PushType.Null) {
            return false;
        }
        if (!mPushItemsByPushType.containsKey(pushType)) {
            return false;
        }
        ArrayList<PushItem> items = mPushItemsByPushType.get(pushType);
        if (items == null || items.size() == 0) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            PushItem tmp = items.get(i);
            if (channelType != tmp.mChannel) {
                continue;
            }
            if (validatePushItem(tmp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether a channel should load a type: the channel must have items, support the type,
     * and accept its params, and it needs one item of that type with daily plays left. Readiness
     * is not checked, since this is asked before loading.
     */
    public static boolean checkCanLoadChannelType(ChannelType channelType, PushType pushType) {
        if (channelType == ChannelType.Null) {
            return false;
        }
        if (pushType == PushType.Null) {
            return false;
        }
        if (!mPushItemsByPushType.containsKey(pushType)) {
            return false;
        }

        if (!mPushItems.containsKey(channelType)) {
            return false;
        }
        BaseChannel channelMgr = ChannelManager.getChannel(channelType);
        if (!channelMgr.hasAdType(pushType)) {
            return false;
        }
        if (!channelMgr.validateParam(pushType)) {
            return false;
        }
        ArrayList<PushItem> items = mPushItems.get(channelType);
        if (items.size() == 0) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            PushItem tmp = items.get(i);
            if (pushType != tmp.mType) {
                continue;
            }
            if (!PushController.isPushItemHasPlayTimeToday(tmp)) {
                continue;
            }
            return true;
        }
        Logger.e(channelType + ", " + pushType + " 没有可播放的次数，跳过");
        return false;
    }


    //确认是否有数据
    public static boolean checkHasData(PushType type) {
        // For the Null type, any item in any channel counts as data.
        if (type == PushType.Null) {
            if (mPushItems.isEmpty()) {
                return false;
            }
            return true;
        }
        if (!mPushItemsByPushType.containsKey(type)) {
            return false;
        }

        ArrayList<PushItem> items = mPushItemsByPushType.get(type);
        if (items == null || items.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * An item is playable only if it is not null, still has daily plays, and its channel reports
     * it ready.
     */
    private static boolean validatePushItem(PushItem item) {
        if (null == item)
            return false;
        if (!PushController.isPushItemHasPlayTimeToday(item)) {
            return false;
        }
        BaseChannel channelMgr = ChannelManager.getChannel(item.mChannel);
        if (!channelMgr.isReady(item)) {
            return false;
        }
        return true;
    }
}
