/*
 * Treats all pools as one queue. Each call returns at most one item: the head of the first
 * non-empty list in a fixed type order, whatever type was requested.
 */
package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ILoader_OneQueue_Impl extends ILoader {
    /**
     * Only these four types are ever served. Items under any other key are never returned, and
     * they keep the map non-empty.
     */
    private final PushType[] orders = new PushType[]{PushType.Banner, PushType.AD, PushType.Native, PushType.Video};

    public ILoader_OneQueue_Impl(HashMap<PushType, List<PushItem>> mDatas) {
        super(mDatas);
    }

    @Override
    public List<PushItem> getNextInitItems(PushType pushType) {
        List<PushItem> result = new ArrayList<>();
        for (int i = 0; i < orders.length; i++) {
            PushType _type = orders[i];
            if (mDatas.containsKey(_type)) {
                List<PushItem> list = mDatas.get(_type);
                if (list != null) {
                    if (!list.isEmpty()) {
                        result.add(list.get(0));
                        list.remove(0);
                        if (list.isEmpty()) {
                            mDatas.remove(_type);
                        }
                        break;
                    } else {
                        mDatas.remove(_type);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Ignores the requested type. Loading counts as finished only when the whole map is empty.
     */
    @Override
    public boolean isInitFinished(PushType pushType) {
        return mDatas.isEmpty();
    }
}
