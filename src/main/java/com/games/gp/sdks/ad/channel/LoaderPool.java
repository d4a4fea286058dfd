/*
 * Tracks ad load outcomes per channel, unit type and unit id, and schedules delayed reloads after
 * failures. addLoadFail records or updates an entry in the failure list and picks a delay from
 * reloadTimes by how many retries that unit has had. It adds five seconds for each retry already
 * pending in the same channel and unit type, then posts a delayed message to a main-thread
 * handler. When the message fires, the handler lowers that pending count and reloads through the
 * channel if the ad is still not ready and the unit may still load. addSuccessLoad moves the entry
 * to the success list, cancels its pending retry and clears the pending count.
 */
package com.games.gp.sdks.ad.channel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 广告加载重试池，通过这个池，来进行广告加载的重试机制
 *
 */
public class LoaderPool {
    /**
     * 成功加载广告的
     */
    private static final ArrayList<PoolItem> successMap = new ArrayList<>();
    /**
     * 加载失败的
     */
    private static final ArrayList<PoolItem> failMap = new ArrayList<>();
    /**
     * 重试次数表
     */
    private static final HashMap<String, Integer> reloadQueue = new HashMap<>();
    /**
     * 广告加载失败后，多少秒之后再进行重新加载
     */
    private static final int[] reloadTimes = {
            60, 180, 360, 600
    };

    /**
     * Key for the pending-retry counter, shared by all unit ids of one channel and unit type, so
     * retries of different units in the same group lengthen one another's delay.
     */
    private static String getKey(ChannelType channelType, PushType unitType) {
        return channelType + "_" + unitType;
    }

    private static void printLog(String info) {
        Logger.i("LoaderPool", info);
    }

    private static Handler mHandler = null;

    /**
     * Creates the handler on first use, bound to the main looper, so reload callbacks run on the
     * UI thread whichever thread called addLoadFail.
     */
    private static Handler getHander() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    PoolItem data = (PoolItem) msg.obj;
                    if (data != null) {
                        ChannelType channelType = data.mItem.mChannel;
                        PushType unitType = data.mItem.mUnitType;
                        String key = getKey(channelType, unitType);
                        // Starting at 1 makes a missing key end at 0 after the decrement instead
                        // of going negative.
                        int reloadQueueSize = 1;
                        //当前渠道广告列队
                        if (reloadQueue.containsKey(key)) {
                            reloadQueueSize = reloadQueue.get(key);
                        }
                        reloadQueueSize--;
                        reloadQueue.put(key, reloadQueueSize);
                        //尝试重新加载广告
                        if (!ChannelManager.getChannel(data.mItem.mChannel).isReady(data.mItem)) { //防止多次重复加载
                            if (PushPoolManager.checkCanLoadUnit(data.mItem)) { //防止在延时的时候，本地的广告已经不存在了
                                ChannelManager.getChannel(data.mItem.mChannel).reloadAd(data.mItem);
                                printLog("尝试重新加载广告:[" + data.mItem + "]");
                            }
                        }
                    }
                }
            };
        }
        return mHandler;
    }

    /***
     * 广告加载失败之后，把广告的信息加入到 加载失败对象中，并进行相应的时间后，重新加载广告
     */
    public static synchronized final void addLoadFail(PushItem pushItem) {
        // The retry limit comes from a remote parameter, with the table length 4 passed as the
        // fallback. A value of zero or below skips everything, so the failure is not even
        // recorded.
        int times = (int) RALVATIX.getRemoteLongParam("ad_reload_times", reloadTimes.length);
        if (times > 0) {
            // Caps the limit at the table length so reloadTimes[failTimes] stays in bounds; a
            // remote value of 10 still allows only four retries.
            times = Math.min(times, reloadTimes.length);
            ChannelType channelType = pushItem.mChannel;
            PushType unitType = pushItem.mUnitType;
            String unitId = pushItem.mUnitId;
            // Reuses the existing entry for this unit so failTimes keeps counting across
            // consecutive failures.
            PoolItem tmp = find(channelType, unitType, unitId, failMap); // 找到失败的item
            //找不到说明池里没有,需要新建
            if (tmp == null) {
                tmp = new PoolItem();
                tmp.mItem = pushItem;
                failMap.add(tmp);
            }
            tmp.cacheTime = System.currentTimeMillis(); // 重新加载失败的item 更新当前时间
            //从成功表中移除
            remove(channelType, unitType, unitId, successMap); // 从加载成功列表中移除
            int tmpInt = tmp.failTimes;
            // failTimes counts retries already scheduled. Once it reaches the limit, the entry
            // stays in failMap but no more messages are posted.
            if (tmpInt >= times) {
                printLog("尝试次数已经使用完，不再重新加载广告:[" + pushItem + "]");
            } else {
                // Indexes the table by the retry count before it is incremented below, so the
                // first failure waits reloadTimes[0], 60 seconds.
                int afterTime = reloadTimes[tmpInt]; // 下次加载广告的间隔时间
                //如果当前有获取广告的列队
                String key = getKey(channelType, unitType); // 获取当前广告的key：channelType_unitType
                int reloadQueueSize = 0;
                if (reloadQueue.containsKey(key)) {
                    reloadQueueSize = reloadQueue.get(key); // 当前重试队列 是下次重新加载广告的参照对象
                }
                // Example: on the second failure (failTimes 1) with two retries pending in the
                // group, the delay is 180 + 2 * 5 = 190 seconds, posted as 190000 ms.
                afterTime += (reloadQueueSize * 5); // 下次重新加载广告的时间就得出来了，如果重试队列越大，时间越长
                // Each retry gets a fresh message id and only the latest is kept; addSuccessLoad
                // passes it to removeMessages to cancel the pending reload.
                tmp.reloadMsgId = new Random(System.currentTimeMillis()).nextInt(); // 创建随机数 用于处理handler的消息
                tmp.failTimes++;
                printLog(afterTime + "秒之后尝试重新加载广告:[" + pushItem + "]");
                Message msg = new Message();
                msg.what = tmp.reloadMsgId;
                msg.obj = tmp;
                getHander().sendMessageDelayed(msg, afterTime * 1000); // afterTime 秒后处理重试队列 消息只发送一次
                // The counter grows by one per scheduled retry and is lowered by the handler as
                // each message fires.
                reloadQueue.put(key, reloadQueueSize + 1); // 重试队列+1
            }
            printPool();
        }
    }

    /***
     * 把广告加载好的信息加入列表
     */
    public static synchronized void addSuccessLoad(PushItem pushItem) {
        ChannelType channelType = pushItem.mChannel;
        PushType unitType = pushItem.mUnitType;
        String unitId = pushItem.mUnitId;
        // Looks in the failure list first so the entry's reloadMsgId is available for cancelling
        // the pending retry below. A unit that never failed gets a new entry whose id is 0.
        PoolItem tmp = find(channelType, unitType, unitId, failMap);
        if (tmp == null) {
            tmp = new PoolItem();
            tmp.mItem = pushItem;
        }
        tmp.cacheTime = System.currentTimeMillis();
        tmp.failTimes = 0;
        //从失败表中移除
        boolean ret = remove(channelType, unitType, unitId, failMap);
        printLog("[" + channelType + ", " + unitType + ", " + unitId + "]加载成功，从失败表中移除>>" + ret);
        // 移除当前广告待处理的重试消息
        getHander().removeMessages(tmp.reloadMsgId);

        //加入成功表
        PoolItem tmp1 = find(channelType, unitType, unitId, successMap);
        // Adds the entry only if absent, so a unit loaded twice appears once. An existing success
        // entry is left as it was, and the updated tmp is not stored in that case.
        if (tmp1 == null) {
            successMap.add(tmp);
        }
        //清空当前渠道广告列队
        String key = getKey(channelType, unitType);
        // Resets the pending count for the whole channel and unit type, not just this unit id, so
        // later failures in the group start from the base delay.
        reloadQueue.put(key, 0);
        printPool();
    }

    /**
     * 打印表信息
     */
    private static void printPool() {
        // Logs both lists in full after every change, so log output grows with list size.
        printLog("成功列表:");
        for (int i = 0; i < successMap.size(); i++) {
            PoolItem item = successMap.get(i);
            printLog("[" + item.mItem + ", " + item.failTimes + "]");
        }
        printLog("失败列表:");
        for (int i = 0; i < failMap.size(); i++) {
            PoolItem item = failMap.get(i);
            printLog("[" + item.mItem + ", " + item.failTimes + "]");
        }
    }


    /**
     * 从列表中移除已经加载的本地广告信息
     */
    private final static boolean remove(ChannelType channelType, PushType unitType, String unitId, ArrayList<PoolItem> poolItems) {
        // Removes at most the first match, and the break right after removal keeps the index loop
        // from stepping over shifted elements. Returns whether anything was removed; unitId must
        // not be null because equals is called on it.
        boolean result = false;
        if (poolItems != null) {
            for (int i = 0; i < poolItems.size(); i++) {
                PoolItem item = poolItems.get(i);
                if (item != null) {
                    if (item.mItem.mChannel == channelType && item.mItem.mUnitType == unitType && unitId.equals(item.mItem.mUnitId)) {
                        poolItems.remove(item);
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 从列表中找到本地广告的信息
     */
    private final static PoolItem find(ChannelType channelType, PushType unitType, String unitId, ArrayList<PoolItem> poolItems) {
        // Linear search that compares channel and unit type by identity and unit id by equals, so
        // unitId must not be null. Returns null when the list is null or nothing matches.
        if (poolItems != null) {
            for (int i = 0; i < poolItems.size(); i++) {
                PoolItem item = poolItems.get(i);
                if (item != null) {
                    if (item.mItem.mChannel == channelType && item.mItem.mUnitType == unitType && unitId.equals(item.mItem.mUnitId)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 作为列表元素的类
     */
    private static class PoolItem {
        // 加载缓存时间，以当前时间为准
        public long cacheTime;
        //推广的广告信息
        PushItem mItem;

        //失败次数，默认是0次
        public int failTimes = 0;

        //最后一次重试Handler消息的ID
        public int reloadMsgId = 0;
    }
}
