/*
 * Turns one JSON rule into ad settings for each position it names. ext_site holds one position or
 * a comma-separated list, and Parse returns one ADAdvanceConfig per position. All of them share
 * the type, rate, play limit, channel and cd flag read from the same JSON.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ADAdvanceConfig {
    //没有找到配置时的返回值
    public static final ADAdvanceConfig NOT_FOUND = new ADAdvanceConfig();

    public PushType mPushType;
    public int mPushRate=0;
    public int position;
    /**
     * Stays ChannelType.Null when ext_plat is empty or absent.
     */
    public ChannelType signChannel = ChannelType.Null;
    public boolean useCd = false;
    public int maxPlayTime;


    public static List<ADAdvanceConfig> Parse(JSONObject json) {
        List<ADAdvanceConfig> items = new ArrayList<>();
        try {
            String extSite = JsonUtils.GetString(json, "ext_site", "");
            List<String> sites = new ArrayList<>();
            // For example ext_site "3,7" yields positions 3 and 7, while a single value such as
            // "3" is used whole.
            if (extSite.contains(",")) {
                String[] array = extSite.split(",");
                for (int i = 0; i < array.length; i++) {
                    sites.add(array[i]);
                }
            }else {
                sites.add(extSite);
            }


            ADAdvanceConfig item;
            for (int i = 0; i < sites.size(); i++) {
                item = new ADAdvanceConfig();
                try {
                    // A position that is not an integer throws here and only that entry is
                    // dropped, so an empty ext_site gives an empty list rather than null.
                    item.position = Integer.parseInt(sites.get(i));

                    item.mPushType = PushType.Parse(JsonUtils.GetInt(json, "ext_type", 0));

                    item.mPushRate = JsonUtils.GetInt(json, "ext_prop", 0);
                    item.maxPlayTime = JsonUtils.GetInt(json, "ext_limit", 0);
                    String channelName = JsonUtils.GetString(json, "ext_plat", "");
                    if (!"".equalsIgnoreCase(channelName)) {
                        item.signChannel = ChannelType.paresType(channelName);
                    }
                    // Only the value 1 turns the cd on.
                    item.useCd = JsonUtils.GetInt(json, "ext_cd", 0) == 1;

                    items.add(item);
                } catch (Exception e) {
                }
            }
        }catch (Exception e){
            // A failure outside the per-position loop returns null rather than a partial list.
            items = null;
        }
        return items;
    }
}
