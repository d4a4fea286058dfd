/*
 * Keeps an ordered list of ad channels for each push type and initializes them one at a time.
 * addChannel registers channels but skips Null, duplicates, and AD, Native and Banner
 * registrations for VIP users. startInit starts four independent chains, one per type. Each step
 * takes the head of a list, removes it and calls initAdType, and the callback starts the next
 * step. Lists are drained as they go, so each registration is initialized at most once.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManager {
    /**
     * Insertion order is init order; initNext empties these lists as it goes.
     */
    private static HashMap<PushType, List<ChannelType>> maps = new HashMap<>();

    public static void addChannel(PushType _pushType, ChannelType _channel) {
        Logger.e("AddChannel : " + _channel + " , " + _pushType);
        if (AdSDKApi.IsVip() && (_pushType == PushType.AD || _pushType == PushType.Native || _pushType == PushType.Banner)) {
            return;
        }
        if (_channel == ChannelType.Null) return;
        if (!maps.containsKey(_pushType)) {
            maps.put(_pushType, new ArrayList<ChannelType>());
        }
        if (!maps.get(_pushType).contains(_channel)) {
            maps.get(_pushType).add(_channel);
        }
    }


    private static void removeChannel(PushType _pushType, ChannelType _type) {
        // Only reached after getNextChannel found a non-empty list for this type, so the get does
        // not return null here.
        maps.get(_pushType).remove(_type);
    }

    private static ChannelType getNextChannel(PushType _type) {
        if (!maps.containsKey(_type)) return ChannelType.Null;
        if (maps.get(_type).size() == 0) return ChannelType.Null;
        return maps.get(_type).get(0);
    }

    public static void startInit() {
        initNext(PushType.AD);
        initNext(PushType.Video);
        initNext(PushType.Banner);
        initNext(PushType.Native);
    }

    private static void initNext(final PushType _pushType) {
        final ChannelType channel = getNextChannel(_pushType);
        if (channel == ChannelType.Null) {
            Logger.e("[InitChannel, " + _pushType + "] 所有渠道的初始化已经完成");
            return;
        }
        // The channel is removed before any check or init, so the chain moves past it whether it
        // is skipped, fails or succeeds.
        removeChannel(_pushType,channel);
        Logger.e("[" + channel + ", " + _pushType + ", InitChannel] Start");
        if (!PushPoolManager.checkCanLoadChannelType(channel, _pushType)) {
            Logger.i("[" + channel + ", " + _pushType + ", [InitChannel] 当天已经没有播放次数了, 或者参数不全, 不加载广告");
            // Skipped channels recurse synchronously, adding one stack frame each until a channel
            // starts an init or the list is empty.
            initNext(_pushType);
            return;
        }
        getChannel(channel).initAdType(_pushType, new OnResultListener() {
            @Override
            public void OnResult(boolean value, Object extra) {
                Logger.e("[" + channel + ", " + _pushType + ", InitChannel] End(" + value + ")");
                // The next channel starts only from this callback; if a channel never calls back,
                // the rest of this type's list is not initialized.
                initNext(_pushType);
            }
        });
    }

    public static BaseChannel getChannel(ChannelType _channel) {
        return _channel.Manager();
    }

}
