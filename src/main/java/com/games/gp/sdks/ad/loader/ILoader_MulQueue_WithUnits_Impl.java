/*
 * Returns at most one item per pool type per call and removes it from the shared map. For a named
 * type this is the head of that type's list. For Null it is the head of every non-Null type's
 * list, taken in enum order. Keys whose lists end up empty are removed from the map.
 */
package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ILoader_MulQueue_WithUnits_Impl extends ILoader {

    public ILoader_MulQueue_WithUnits_Impl(HashMap<PushType, List<PushItem>> mDatas) {
        super(mDatas);
    }

    @Override
    public List<PushItem> getNextInitItems(PushType pushType) {
        List<PushItem> result = new ArrayList<>();
        if (pushType != PushType.Null) {
            PushItem item = getNextItemByType(pushType);
            if (item != null) {
                result.add(item);
            }
        } else {
            PushType[] typeList = PushType.values();
            for (int i = 0; i < typeList.length; i++) {
                PushType _type = typeList[i];
                if (_type == PushType.Null) continue;
                PushItem item = getNextItemByType(_type);
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the type has no key, a null list or an empty list. An empty list's key is
     * removed, but a null list's key stays in the map.
     */
    private PushItem getNextItemByType(PushType _type) {
        PushItem result = null;
        if (mDatas.containsKey(_type)) {
            List<PushItem> list = mDatas.get(_type);
            if (list != null) {
                if (!list.isEmpty()) {
                    result = list.remove(0);
                    if (list.isEmpty()) {
                        mDatas.remove(_type);
                    }
                } else {
                    mDatas.remove(_type);
                }
            }
        }
        return result;
    }
}
