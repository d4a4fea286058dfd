/*
 * Reads the server ad config for one ad type and wires it into the channel layer and AdController.
 * Parse maps ad_type to a PushType, where AD becomes Null for VIP users, and records the pop mode.
 * It then parses ad_detail_ext into AdControl entries grouped by channel, pushing each channel's
 * app id, key and rate and registering each placement that names positions. Only when that yields
 * no channel does it fall back to the simpler ad_detail strings. Finally every channel with a
 * placement still under today's play cap is sorted by rank and added to both ChannelManager and
 * AdController's pool.
 */
package com.games.gp.sdks.ad.models;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowData {
    /**
     * One ad_detail_ext entry for a channel. adRateOrRank becomes the sort index when channels are
     * ranked, and timeForAll becomes the cap of the default placement used when the list is empty.
     */
    private static class AdControl implements Comparable<AdControl> {
        public ChannelType adChannel;
        public int adRateOrRank;
        public String adAppId;
        public String adAppKey;
        /**
         * Largest ad_num over all ad_ext entries, counting entries that are later dropped for a
         * non-positive count or an empty unit; for example counts 3, -1 and 8 give 8.
         */
        public int timeForAll = 0;
        /**
         * Null when ad_ext is absent and an empty list when every entry was dropped;
         * ShowData.Parse adds one default placement in both cases.
         */
        private ArrayList<AdControlPlacement> placements;

        /**
         * Returns null for null JSON, an unknown ad_source or an ad_probable that is missing or
         * not positive. Otherwise it keeps only the ad_ext entries with a positive ad_num and a
         * non-empty ad_unit.
         */
        public static AdControl Parse(JSONObject json) {
            AdControl item = null;
            if (json == null)
                return null;
            item = new AdControl();
            // An ad_source name that maps to no channel yields ChannelType.Null, and the entry is
            // rejected.
            item.adChannel = ChannelType.ParesType(json.optString("ad_source", ""));
            if (item.adChannel == ChannelType.Null) {
                return null;
            }

            item.adRateOrRank = json.optInt("ad_probable", -1);
            if (item.adRateOrRank <= 0) {
                return null;
            }

            item.adAppId = json.optString("ad_app", "");
            testLog(item.adChannel + " adAppId = " + item.adAppId);
            item.adAppKey = json.optString("ad_appKey", "");
            testLog(item.adChannel + " adAppKey " + (TextUtils.isEmpty(item.adAppKey) ? "empty" : "set"));


            JSONArray exts = json.optJSONArray("ad_ext");
            if (exts != null) {
                // ad_ext 不为空的
                testLog(item.adChannel + " ad_ext not null >> " + exts.length());
                AdControlPlacement sub;
                item.placements = new ArrayList<>();
                for (int i = 0; i < exts.length(); i++) {
                    // A malformed ad_ext entry is logged and skipped, and entries before it are
                    // kept.
                    try {
                        sub = new AdControlPlacement();
                        JSONObject subJson = exts.getJSONObject(i);
                        testLog(item.adChannel + " ad_ext subJson >> " + subJson.toString());
                        sub.adShowMaxCount = subJson.optInt("ad_num", -1);
                        testLog(item.adChannel + " adShowMaxCount >> " + sub.adShowMaxCount);
                        item.timeForAll = Math.max(item.timeForAll, sub.adShowMaxCount);
                        if (sub.adShowMaxCount <= 0) {

                        } else {
                            sub.adUnitId = subJson.optString("ad_unit", "");
                            testLog(item.adChannel + " adUnitId >> " + sub.adUnitId);
                            if (TextUtils.isEmpty(sub.adUnitId)) {

                            } else {
                                sub.adRewardId = subJson.optString("ad_reward", "");
                                sub.pos = subJson.optString("ad_pos", "");
                                item.placements.add(sub);
                            }
                        }
                    } catch (Exception e) {
                        testLog("Exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else {
                testLog(item.adChannel + " ad_ext null >> " + json.toString());
            }
            if (item.placements == null) {
                testLog(item.adChannel + " placements null");
            } else {
                testLog(item.adChannel + " placements not null >> " + item.placements.size());
            }

            return item;
        }

        /**
         * Orders by the channel enum's declaration order, not by rank.
         */
        @Override
        public int compareTo(@NonNull AdControl another) {
            return adChannel.compareTo(another.adChannel);
        }


    }

    /**
     * Logs at error level through Logger.e with a fixed prefix. Callers log app keys only as
     * "empty" or "set".
     */
    private static void testLog(String msg) {
        Logger.e("ShowData>>>" + msg);
    }

    private static class AdControlPlacement {

        /**
         * Daily play cap for this unit; entries with zero or less never reach the placement list.
         */
        public int adShowMaxCount;
        public String adUnitId;
        public String adRewardId;
        /**
         * Comma-separated position names. A placement with an empty pos is neither registered nor
         * given a cap in AdController.
         */
        public String pos;
    }

    /**
     * One candidate channel for the final ordering, with index copied from the entry's
     * adRateOrRank.
     */
    private static class AdSortItem implements Comparable<AdSortItem> {
        public int index;
        public ChannelType channel;

        @Override
        public boolean equals(Object obj) {
            // Equality compares only the channel, while compareTo compares only the index.
            AdSortItem item = (AdSortItem) obj;
            if (item == null) {
                return false;
            }
            return channel == item.channel;
        }

        @Override
        public int compareTo(@NonNull AdSortItem another) {
            // Ascending by index, so a lower rank sorts first; for example indexes 5, 1 and 3 end
            // up as 1, 3, 5.
            return index - another.index;
        }
    }

    /**
     * Returns the ad type this JSON configures, or Null when it is absent, when a VIP user
     * receives the AD type, or when the config fails to parse. A Null result skips all channel
     * setup.
     */
    public static PushType Parse(JSONObject json) {
        if (json == null)
            return PushType.Null;
        PushType type = PushType.Null;
        try {
            // A missing ad_type reads as 0 and is handed to PushType.Parse as is.
            int _adType = JsonUtils.GetInt(json, "ad_type", 0);
            type = PushType.Parse(_adType);
            testLog("adType=" + type);
            if (type == PushType.AD && AdSDKApi.IsVip()) {
                type = PushType.Null;
            }
            if (type == PushType.Null)
                return type;
            int _popType = JsonUtils.GetInt(json, "pop_type", 0);
            testLog("_popType=" + _popType);
            // pop_type 0 picks PopType.概率 and any other value picks PopType.顺序. It is recorded
            // before any channel is parsed, so it stays even if parsing fails later.
            if (_popType == 0)
                AdController.getInstance().setPopType(type, PopType.概率);
            else
                AdController.getInstance().setPopType(type, PopType.顺序);
            // Groups the parsed AdControl entries by channel. Several entries for one channel keep
            // their arrival order and are tried in that order in the ranking step.
            HashMap<ChannelType, ArrayList<AdControl>> tempMaps = new HashMap<>();


            testLog("ad_detail_ext 1");
            if (json.has("ad_detail_ext")) {
                AdControl adItem;
                JSONArray adExtArray = json.optJSONArray("ad_detail_ext");
                testLog("ad_detail_ext 2");
                if (adExtArray != null && adExtArray.length() != 0) {
                    testLog("ad_detail_ext 3 : " + adExtArray.length());
                    for (int i = 0; i < adExtArray.length(); i++) {
                        // Entries rejected by AdControl.Parse are skipped without ending the loop.
                        adItem = AdControl.Parse(adExtArray.getJSONObject(i));
                        if (adItem == null) {
                            testLog("adItem null : " + i);
                            continue;
                        }
                        testLog("adItem not null : " + i);
                        if (adItem.placements == null) {
                            testLog("adItem placements null");
                        } else {
                            testLog("adItem placements not null : " + adItem.placements.size());
                        }

                        if (!tempMaps.containsKey(adItem.adChannel)) {
                            tempMaps.put(adItem.adChannel, new ArrayList<AdControl>());
                        }
                        tempMaps.get(adItem.adChannel).add(adItem);
                    }
                    Iterator<ChannelType> iter = tempMaps.keySet().iterator();
                    ChannelType key;
                    ArrayList<AdControl> values;
                    if (iter != null) {
                        while (iter.hasNext()) {
                            key = iter.next();
                            values = tempMaps.get(key);
                            if (values == null || values.size() == 0)
                                break;
                            for (int i = 0; i < values.size(); i++) {
                                adItem = (AdControl) values.get(i);
                                ChannelType channel = adItem.adChannel;
                                if (channel != ChannelType.Null) {
                                    // Each entry calls these setters in list order, so a later
                                    // entry for the same channel is applied after an earlier one.
                                    BaseChannel baseChannel = ChannelManager.GetChannel(channel);
                                    testLog("channel = " + baseChannel);
                                    baseChannel.setAppId(adItem.adAppId);
                                    testLog("setAppId = " + adItem.adAppId);
                                    baseChannel.setAppKey(adItem.adAppKey);
                                    testLog("setAppKey " + (TextUtils.isEmpty(adItem.adAppKey) ? "empty" : "set"));
                                    baseChannel.setIndexOrRate(type, adItem.adRateOrRank);
                                    testLog("setIndexOrRate = " + adItem.adRateOrRank);
                                    // An entry without placements only sets app data and rate
                                    // here; it gets a default placement in the ranking step.
                                    if (adItem.placements == null || adItem.placements.size() <= 0) {
                                        testLog("item.placements null");
                                    } else {
                                        testLog("placements = " + adItem.placements.size());
                                        int maxPlayTime = 0;
                                        AdControlPlacement placementData;
                                        for (int j = 0; j < adItem.placements.size(); j++) {
                                            placementData = adItem.placements.get(j);
                                            maxPlayTime = Math.max(maxPlayTime, placementData.adShowMaxCount);

                                            if (!TextUtils.isEmpty(placementData.pos)) {
                                                // The key is built as channel_type-pos1_pos2. For
                                                // example, a pos value of " , a, ,b" gives
                                                // "...-a_b": blanks are skipped, and the first kept
                                                // segment takes no separator.
                                                String posKeyId = adItem.adChannel + "_" + type.name + "-";
                                                int posStart = posKeyId.length();
                                                String[] posess = placementData.pos.split(",");
                                                String pos;
                                                for (int k = 0; k < posess.length; k++) {
                                                    pos = posess[k].trim();
                                                    if (!TextUtils.isEmpty(pos)) {
                                                        if (posKeyId.length() == posStart)
                                                            posKeyId += pos;
                                                        else
                                                            posKeyId += "_" + pos;
                                                    }
                                                }
                                                testLog("checkAdConfigForPos = " + posKeyId + ", " + placementData.adUnitId);
                                                // Each placement with positions registers its unit
                                                // id under the key, then hands its ad_num to
                                                // AdController as that unit's daily cap.
                                                DataCenter.checkAdConfigForPos(posKeyId, placementData.adUnitId, true);
                                                testLog("setChannelPlacmentMaxPlayTime = " + channel + ", " + type + ", " + placementData.adUnitId + ", " + placementData.adShowMaxCount);
                                                AdController.getInstance().setChannelPlacmentMaxPlayTime(channel, type, placementData.adUnitId, placementData.adShowMaxCount);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The ad_detail strings are read only when ad_detail_ext gave no valid entry, so the
            // two formats are never merged.
            if (tempMaps == null || tempMaps.size() <= 0) {
                testLog("ad_detail");
                if (json.has("ad_detail")) {
                    JSONArray adArray = json.getJSONArray("ad_detail");
                    if (adArray != null && adArray.length() != 0) {
                        for (int i = 0; i < adArray.length(); i++) {
                            String adStr = adArray.getString(i);
                            // 渠道_排序_最大播放次数
                            if (adStr.contains("_")) {
                                // The format is channel_rank_max; for example "name_2_5" sets rank
                                // 2 and a cap of 5. A string with fewer than three parts is
                                // skipped, but a non-numeric rank or cap throws into the outer
                                // catch, so Parse returns Null.
                                String[] adStrArray = adStr.split("_");
                                if (adStrArray.length >= 3) {
                                    ChannelType key = ChannelType.ParesType(adStrArray[0]);
                                    int adIndex = Integer.parseInt(adStrArray[1]);
                                    ChannelManager.GetChannel(key).setIndexOrRate(type, adIndex);
                                    int timeForAll = Integer.parseInt(adStrArray[2]);
                                    // This AdControl has no app id, key or placements, so it
                                    // relies on the default placement added in the ranking step.
                                    AdControl ac = new AdControl();
                                    ac.adChannel = key;
                                    ac.adRateOrRank = adIndex;
                                    ac.timeForAll = timeForAll;

                                    if (!tempMaps.containsKey(ac.adChannel)) {
                                        tempMaps.put(ac.adChannel, new ArrayList<AdControl>());
                                    }
                                    tempMaps.get(ac.adChannel).add(ac);
                                }
                            }
                        }
                    }
                }
            }
            // Ranking step: each channel adds at most one AdSortItem, taken from its first entry
            // that has a placement still under today's cap.
            if (tempMaps != null && tempMaps.size() > 0) {
                ArrayList<AdSortItem> sortItems = new ArrayList<>();
                Iterator<ChannelType> iter = tempMaps.keySet().iterator();
                int itemindex;
                ChannelType channel;
                ArrayList<AdControl> controlList;
                AdControl adItem;
                AdSortItem item;
                ArrayList<AdControlPlacement> placements;
                AdControlPlacement placementData;
                while (iter.hasNext()) {
                    channel = iter.next();
                    controlList = tempMaps.get(channel);
                    boolean isAddToInit = false;
                    for (int i = 0; i < controlList.size(); i++) {
                        adItem = controlList.get(i);
                        // Called for every entry visited until a usable one is found, each time
                        // with that entry's timeForAll.
                        AdController.getInstance().setChannelPlacementDefaultMaxPlayTime(channel, type, adItem.timeForAll);
                        // 如果ad_ext没有这个参数，就使用timeForAll来处理
                        placements = adItem.placements;
                        // With no placements, one default placement is added with unit id "" and
                        // timeForAll as its cap. It is stored on adItem, so it stays on this
                        // AdControl.
                        if (placements == null || placements.size() == 0) {
                            if (adItem.placements == null) {
                                adItem.placements = new ArrayList<>();
                            }
                            placementData = new AdControlPlacement();
                            placementData.adShowMaxCount = adItem.timeForAll;
                            placementData.adUnitId = "";
                            adItem.placements.add(placementData);
                            placements = adItem.placements;
                        }
                        for (int j = 0; j < placements.size(); j++) {
                            // 判断这个渠道的这个广告位是否可以使用
                            placementData = placements.get(j);
                            itemindex = AdController.getInstance()
                                    .getChannelTodayPlayTimes(channel, type, placementData.adUnitId);
                            // A placement qualifies only while today's plays are below its cap.
                            // For example a cap of 5 with 5 plays is skipped, and a cap of 0 never
                            // qualifies, so a channel whose placements are all used up gets no
                            // sort item and is not added.
                            if (itemindex >= placementData.adShowMaxCount) {
                                continue;
                            } else {
                                item = new AdSortItem();
                                item.index = adItem.adRateOrRank;
                                item.channel = channel;
                                sortItems.add(item);
                                isAddToInit = true;
                                break;
                            }
                        }
                        if (isAddToInit) {
                            break;
                        }
                    }
                }
                // Collections.sort is stable, so equal ranks keep the HashMap's key iteration
                // order, which does not follow insertion order.
                Collections.sort(sortItems);
                for (int i = 0; i < sortItems.size(); i++) {
                    item = sortItems.get(i);
                    if (type != PushType.Null) {
                        // Channels are added in rank order, both to ChannelManager and to
                        // AdController's pool for this type.
                        ChannelManager.AddChannel(type, item.channel);
                    }
                    AdController.getInstance().AddToChennelPool(type, item.channel);
                }
            }
        } catch (Exception e) {
            // On any exception the type becomes Null, but the pop mode, channel app data and caps
            // set before the failure are not rolled back.
            Logger.e(e.getMessage());
            e.printStackTrace();
            type = PushType.Null;
        }
        return type;
    }
}
