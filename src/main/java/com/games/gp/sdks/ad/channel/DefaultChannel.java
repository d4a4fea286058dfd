/*
 * Fallback channel for ChannelType.Null, with one shared instance created eagerly. It reports no
 * valid parameters, no ad types and nothing ready, and ignores reloads. Its show calls run the
 * base handling and then log.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

public class DefaultChannel extends BaseChannel {
    private static DefaultChannel Instance = new DefaultChannel();
    public static DefaultChannel GetInstance(){
        return Instance;
    }
    @Override
    public ChannelType getChannel() {
        return ChannelType.Null;
    }

    @Override
    public boolean validateParam(PushType _type) {
        return false;
    }

    @Override
    public boolean hasAdType(PushType type) {
        return false;
    }

    @Override
    public boolean isReady(PushItem item) {
        return false;
    }

    @Override
    public void reloadAd(PushType type, String unitId) {}

    @Override
    public void showVideo(int position, PushItem item) {
        super.showVideo(position,item);
        Logger.i("DefaultChannel ShowVideo");
    }

    @Override
    public void showAd(int position, PushItem item) {
        super.showAd(position,item);
        Logger.i("DefaultChannel ShowAd");
    }
}
