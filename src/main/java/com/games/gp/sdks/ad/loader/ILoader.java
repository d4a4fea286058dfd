/*
 * Base for schedulers that hand out queued ad items in batches. Every subclass works on one map
 * from pool type to pending items and removes each item from it as it hands it out.
 */
package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.HashMap;
import java.util.List;

public abstract class ILoader {

    /**
     * For Null, loading is finished only when the whole map is empty. For any other type it is
     * finished when the key is absent, maps to null, or holds an empty list.
     */
    public boolean isInitFinished(PushType pushType) {
        return pushType == PushType.Null ? mDatas.isEmpty() : mDatas.containsKey(pushType) && mDatas.get(pushType) != null ? mDatas.get(pushType).isEmpty() : true;
    }

    public abstract List<PushItem> getNextInitItems(PushType pushType);

    /**
     * The caller's map is kept by reference, so removals made by subclasses show up in the
     * caller's map too.
     */
    protected HashMap<PushType, List<PushItem>> mDatas = null;

    public ILoader(HashMap<PushType, List<PushItem>> mDatas) {
        this.mDatas = mDatas;
    }

}
