/*
 * Connects the static MobiGame API to BaseChannel for one interstitial and one video placement,
 * using an empty string as the unit id in every report. Each init method registers a listener that
 * turns SDK callbacks into the base-class load, error, no-fill, display, close, skip and
 * completion reports. showAd and showVideo call the base method first and then the SDK. Readiness
 * comes straight from the SDK's own ready checks.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

public class MobiGameManager extends BaseChannel {

    /**
     * Eagerly built singleton; the private constructor means getInstance is the only way to reach
     * it.
     */
    private static MobiGameManager Instance = new MobiGameManager();
    private MobiGameManager(){}
    public static MobiGameManager getInstance()
    {
        return  Instance;
    }
    @Override
    protected void doInitAdLogic() {
        printLog(PushType.AD," 尝试加载["+""+"]");

        // The callback set is fixed here, so a click or an unloaded image produces no report.
        MobiGame.InitAd(RALVATIX.staIshorizontal, new MobiGame.MobiAdListener() {
            @Override
            public void OnAdReady() {
                onAdLoaded(PushType.AD,"");
            }

            @Override
            public void OnAdFail(String msg) {
                onAdPlayError(PushType.AD ,"",msg);
            }

            @Override
            public void OnNoFill() {
                onAdNoFill(PushType.AD,"");
            }

            @Override
            public void OnAdStart() {
                onAdDisplay(PushType.AD,"");
            }

            @Override
            public void OnAdClose() {
                // The qualified call goes straight to BaseChannel's onAdClose; an interstitial
                // close counts as both a close and a completion.
                MobiGameManager.super.onAdClose(PushType.AD,"");
                onAdCompletion(PushType.AD,"");
            }

            @Override
            public void OnAdClick() {

            }

            @Override
            public void ImageNotLoaded() {

            }
        });

    }

    @Override
    protected void doInitVideoLogic() {
        printLog(PushType.Video," 尝试加载["+""+"]");

        MobiGame.InitVideo(RALVATIX.staIshorizontal, new MobiGame.MobiVideoListener() {
            @Override
            public void OnVideoReady() {
                onAdLoaded(PushType.Video,"");
            }

            @Override
            public void OnVideoFail(String msg) {
                onAdPlayError(PushType.Video ,"",msg);
            }

            @Override
            public void OnNoFill() {
                onAdNoFill(PushType.Video,"");
            }

            @Override
            public void OnVideoStart() {
                onAdDisplay(PushType.Video,"");
            }

            @Override
            public void OnVideoClose() {
                onAdClose(PushType.Video,"");

            }

            @Override
            public void OnVideoClick() {

            }

            @Override
            public void OnVideoEnd(boolean isSkip) {
                // A video close is reported separately in OnVideoClose, so this only decides
                // between skip and completion.
                if (isSkip)
                {
                    onAdSkip("");
                }
                else
                {
                    onAdCompletion(PushType.Video,"");
                }
            }
        });

    }

    @Override
    public void reloadAd(PushType type, String adId) {
    }

    @Override
    public void showAd(int ScreenId, PushItem Item) {
        // The base showAd runs before the SDK is asked to show.
        super.showAd(ScreenId, Item);
        MobiGame.ShowAd();
    }

    @Override
    public void showVideo(int ScreenId, PushItem Item) {
        super.showVideo(ScreenId, Item);
        MobiGame.ShowVideo();
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.gmg;
    }

    @Override
    public boolean hasAdType(PushType _type)
    {
        // Only AD and Video are offered; every other type returns false.
        switch (_type)
        {
            case AD:
            case Video:
                return true;
            default:return false;
        }
    }

    @Override
    public boolean validateParam(PushType _type)
    {
        // No app id, key or unit id is read, so every type passes.
        return true;
    }

    @Override
    public boolean isReady(PushItem Item)
    {
        // Readiness is asked of the SDK each time, with no cached state; other types are never
        // ready.
        switch (Item.mType)
        {
            case AD:
                return MobiGame.IsAdReady();
            case Video:
                return MobiGame.IsVideoReady();
                default:return false;
        }
    }

}
