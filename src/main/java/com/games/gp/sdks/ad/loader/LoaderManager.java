/*
 * Queues ad units into a static map of per-pool lists and loads them in batches. addUnitItem
 * accepts each distinct unit once, and startInit starts the chain. initNext asks the chosen loader
 * for the next batch, groups the loadable items by channel and starts each channel's load. After
 * the last result of the batch arrives, initNext calls itself again. All state is static, and the
 * loader is built once around the same map that addUnitItem fills.
 */
package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LoaderManager {
    /**
     * The same map object is handed to the loader, which removes items from it as it hands out
     * batches.
     */
    private static HashMap<PushType, List<PushItem>> maps = new HashMap<>();
    private static ArrayList<String> cacheTmp = new ArrayList<>();
    private static ILoader _loaderImpl = null;

    /**
     * Chooses the loader on first use from the remote-config load type: 1 gives same-channel
     * groups, 2 gives a single queue, and any other value gives one head item per type. The choice
     * is then cached, so later config values are not read here.
     */
    private static ILoader getLoader() {
        if (_loaderImpl != null) return _loaderImpl;
        long type = FirebaseRemoteConfigManager.getLoadType();
        if (type == 1) {
            _loaderImpl = new ILoader_MulQueue_WithChannels_Impl(maps);
        } else if (type == 2) {
            _loaderImpl = new ILoader_OneQueue_Impl(maps);
        } else {
            _loaderImpl = new ILoader_MulQueue_WithUnits_Impl(maps);
        }
        return _loaderImpl;
    }

    private static void printLog(String s) {
        Logger.i("LoaderManager", s);
    }

    /**
     * 添加请求单位，顺序参考默认
     */
    public static void addUnitItem(PushItem item) {
        printLog("[缓存队列] :" + item);
        // Drops null items and items with no channel. For VIP users it also drops AD, Native and
        // Banner items, while Video items still queue.
        if (item == null || item.mChannel == ChannelType.Null || AdSDKApi.IsVip() &&
                (item.mPoolType == PushType.AD
                        || item.mPoolType == PushType.Native
                        || item.mPoolType == PushType.Banner)) return;
        // The dedupe key joins channel, unit type and unit id. cacheTmp is never cleared in this
        // class, so a unit is accepted only once, even after its queue entry has been consumed.
        String key = item.mChannel + "_" + item.mUnitType + "_" + item.mUnitId;
        if (cacheTmp.contains(key)) {
            printLog("[缓存队列] 已经缓存过广告单元: " + item);
            return;
        }
        cacheTmp.add(key);
        if (!maps.containsKey(item.mPoolType)) {
            maps.put(item.mPoolType, new ArrayList<>());
        }
        if (!maps.get(item.mPoolType).contains(item)) {
            maps.get(item.mPoolType).add(item);
        }
    }

    public static void startInit() {
        // Null makes the loader draw from every pool rather than a single one.
        initNext(PushType.Null);
    }

    /**
     * 初始化
     */
    private static void initNext(PushType type) {
        printLog("[加载队列] initNext" + type);
        if (getLoader().isInitFinished(type)) {
            printLog("[加载队列] " + type + "的所有渠道的初始化已经完成");
            return;
        }
        List<PushItem> items = getLoader().getNextInitItems(type);
        printLog("[加载队列] " + items.size());

        HashMap<ChannelType, List<PushItem>> map = new HashMap<>();
        // One counter for the whole batch, counting its loadable units, so the next batch is
        // asked for once, after the last of them has reported.
        final int[] loadCount = {0};
        for (int i = 0; i < items.size(); i++) {
            PushItem item = items.get(i);
            printLog("[加载队列] 准备加载: " + item);
            // getNextInitItems has already removed these items from the queue, so a rejected item
            // is dropped for good rather than retried.
            if (!PushPoolManager.checkCanLoadChannelType(item.mChannel, item.mUnitType)) {
                printLog("[加载队列] 不能加载: " + item);
                continue;
            }
            if (!map.containsKey(item.mChannel)) {
                map.put(item.mChannel, new ArrayList<>());
            }
            map.get(item.mChannel).add(item);
            loadCount[0]++;
        }

        // When nothing in the batch can be loaded, the next batch is fetched straight away. This
        // recursion runs synchronously until a batch has something to load or the loader reports
        // that loading is finished.
        if (map.isEmpty()) {
            initNext(type);
        } else {
            Iterator<ChannelType> it = map.keySet().iterator();
            while (it.hasNext()) {
                ChannelType channel = it.next();
                // Each channel gets all of its items in one doLoadUnits call. Every listener
                // shares the same counter and the same requested type.
                ChannelManager.getChannel(channel).doLoadUnits(map.get(channel), new OnResultListener() {
                    @Override
                    public void OnResult(boolean o, Object o2) {
                        loadCount[0]--;
                        PushItem item = (PushItem) o2;
                        printLog("[加载队列] 加载结果: " + item);
                        if (item != null) {
                            item.mInitCallback = null;
                        }
                        if (loadCount[0] <= 0) {
                            // Continues with the queue this batch came from (the requested pool
                            // type), so a Null start goes on with the next channel of every type.
                            initNext(type);
                        }
                    }
                });
            }
        }
    }

}
