/*
 * Relays a channel's final play result to AdController, OnPlaySuccess or OnPlayFailed, and then
 * logs it through AdLogManager, using the result string "1" for success and the given reason
 * string for failure.
 */
package com.games.gp.sdks.ad.inf;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

/**
 * 播放结果通知
 */
public class ADCallBack {
    private static ADCallBack _intance = null;

    private ADCallBack() {
    }

    public static ADCallBack getInstance() {
        if (_intance == null) {
            _intance = new ADCallBack();
        }
        return _intance;
    }

    public void onPlayCompletion(ChannelType _channel, PushType _adType, int position) {
        AdController.getInstance().OnPlaySuccess(_adType, position);
        // The success log uses the same result slot that onPlayError fills with its failure
        // reason.
        AdLogManager.sendADPlayResultLog(_channel, _adType, position, "1");
    }

    public void onPlayError(ChannelType _channel, PushType _type, String reason, int position) {
        AdController.getInstance().OnPlayFailed(_type, position);
        AdLogManager.sendADPlayResultLog(_channel, _type, position, reason);
    }

}
