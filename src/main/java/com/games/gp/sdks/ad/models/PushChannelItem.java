package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

/**
 * A channel's app id and app key from the ad config.
 */
public class PushChannelItem {
    /**
     * mAppId and mAppKey belong to this channel, as read from the config.
     */
    public ChannelType mChannel;
    public String mAppId;
    public String mAppKey;
}
