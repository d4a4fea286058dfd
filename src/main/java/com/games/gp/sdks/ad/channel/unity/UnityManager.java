/*
 * Connects the shared ad-channel base to Unity Ads for rewarded video only. doInitVideoLogic
 * commits the GDPR consent flag, then initializes the SDK with the configured app id and a
 * listener that maps SDK events onto the base's loaded, display, close, skip, error and completion
 * hooks. showVideo and isReady address placements by the item's unit id.
 */
package com.games.gp.sdks.ad.channel.unity;

import android.text.TextUtils;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityManager extends BaseChannel {
    private static UnityManager Manager = new UnityManager();
    private UnityManager(){ }
    public static UnityManager getInstance(){ return Manager; }
    @Override
    protected void doInitVideoLogic() {
        MetaData gdprMetaData = new MetaData(AdSDKApi.GetContext());
        //设置 GDPR 同意状态
        gdprMetaData.set("gdpr.consent", AdSDKApi.getGDPRStatus());
        // The consent metadata is committed before initialize is called, so it is already stored
        // when the SDK starts.
        gdprMetaData.commit();

        String appId = getAppId();
        printLog(PushType.Video, " 尝试加载["+appId+"]");
        UnityAds.initialize(AdSDKApi.GetContext(), appId, new IUnityAdsListener() {
            @Override
            public void onUnityAdsStart(String placementId) {
                onAdDisplay(PushType.Video, placementId);
            }

            @Override
            public void onUnityAdsReady(String placementId) {
                printLog(PushType.Video, "onUnityAdsReady:"+placementId);
                // Ready events for placements not listed in the Video parameters are logged but
                // not reported as loaded.
                if(getAdParams(PushType.Video).contains(placementId)){
                    onAdLoaded(PushType.Video, placementId);
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // Every finish first reports a close, then at most one of skip, error or
                // completion according to the finish state.
                onAdClose(PushType.Video, placementId);
                switch (finishState){
                    case SKIPPED:
                        onAdSkip(placementId);
                        break;
                    case ERROR:
                        onAdPlayError(PushType.Video, placementId, finishState.name());
                        break;
                    case COMPLETED:
                        onAdCompletion(PushType.Video, placementId);
                        break;
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String msg) {
                // This callback has no placement argument, so the message text is passed in the
                // unit id position.
                onAdPlayError(PushType.Video, msg, unityAdsError.name());
            }
        });
    }
    @Override
    public ChannelType getChannel() {
        return ChannelType.unity;
    }
    @Override
    public void reloadAd(PushType type, String adId) {
    }
    @Override
    public void showVideo(int aid, PushItem _item) {
        super.showVideo(aid, _item);
        // The placement chosen from the pool is the one shown.
        UnityAds.show(AdSDKApi.GetContext(), _item.mUnitId);
    }
    @Override
    public boolean hasAdType(PushType type) {
        switch (type){
            case Video:
                return true;
        }
        return false;
    }
    @Override
    public boolean validateParam(PushType _type) {
        // The channel is usable only when a non-empty app id is configured.
        return !TextUtils.isEmpty(getAppId());
    }
    @Override
    public boolean isReady(PushItem _item) {
        boolean loaded = false;
        // Only Video items can be ready; any other type returns false.
        switch (_item.mType){
            case Video:
                loaded = UnityAds.isReady(_item.mUnitId);
                break;
        }
        return loaded;
    }
}
