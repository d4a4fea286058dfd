/*
 * Removes and returns, for a pool type, every queued item that shares the channel of that type's
 * first item. A Null request does this for every non-Null type in enum order and joins the groups
 * into one list. Lists left empty are dropped from the shared map, so isInitFinished then treats
 * that type as done.
 */
package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each call takes, per type, all leading-channel units queued under that type at once, so units
 * of one channel load together.
 */
public class ILoader_MulQueue_WithChannels_Impl extends ILoader {

    public ILoader_MulQueue_WithChannels_Impl(HashMap<PushType, List<PushItem>> mDatas) {
        super(mDatas);
    }

    @Override
    public List<PushItem> getNextInitItems(PushType pushType) {
        ArrayList<PushItem> result = new ArrayList<>();
        if (pushType == PushType.Null) {
            PushType[] types = PushType.values();
            for (int j = 0; j < types.length; j++) {
                PushType _type = types[j];
                if (_type == PushType.Null) continue;
                result.addAll(getFirstChannelUnits(_type));
            }
        } else {
            result.addAll(getFirstChannelUnits(pushType));
        }
        return result;
    }

    /**
     * The channel is fixed by the list's first item, and later items on that channel are picked up
     * wherever they sit, not only when they follow one another. Example: a list with channels [A,
     * B, A] yields both A items and leaves [B]. The result is empty when the key is absent or the
     * list is null or empty.
     */
    private List<PushItem> getFirstChannelUnits(PushType pushType) {
        ArrayList<PushItem> result = new ArrayList<>();
        if (mDatas.containsKey(pushType)) {
            List<PushItem> list = mDatas.get(pushType);
            if (list != null && !list.isEmpty()) {
                ChannelType cacheType = ChannelType.Null;
                for (int i = 0; i < list.size(); i++) {
                    PushItem item = list.get(i);
                    // Every item queued under this type is taken, whatever its own unit type.
                    if (cacheType == ChannelType.Null) {
                        cacheType = item.mChannel;
                    }
                    if (cacheType == item.mChannel) {
                        result.add(item);
                    }
                }

                // removeAll matches by equals, so every equal copy still in the list is removed as
                // well. Removing the emptied key is what lets a later isInitFinished call report
                // this type as finished.
                list.removeAll(result);

                if (list.isEmpty()) {
                    mDatas.remove(pushType);
                }
            }
        }
        return result;
    }

}
