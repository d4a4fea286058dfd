/*
 * Connects the AppLovin SDK to the BaseChannel contract for two ad kinds: interstitials (AD) and
 * rewarded videos (Video). Each doInit*Logic method initializes the SDK once, then creates one ad
 * object per configured unit id, or one default unit when none is configured, stores it with
 * setAdView and starts a load. Load listeners store the loaded ad and a per-unit ready flag
 * through Redis.setKey and report to the base-class callbacks. showAd and showVideo fetch the
 * stored object, show it and clear the flag, which isReady reads. When an ad is hidden, a new load
 * starts so the unit can fill again.
 */
package com.games.gp.sdks.ad.channel.applovin;

import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.List;
import java.util.Map;

public class ApplovinManager extends BaseChannel {

    /**
     * Set only in initSDK, where it is logged; validateParam reads the metadata again into its own
     * local variable.
     */
    private String applovinKey = "";//应用密钥

    /**
     * Built eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static ApplovinManager _instance = new ApplovinManager();

    public static ApplovinManager getInstance() {
        return _instance;
    }

    private ApplovinManager() {}

    // AD - 插页广告  Video - 激励视频
    private static final String CACHE_KEY_AD = "ad";
    private static final String CACHE_KEY_VIDEO = "video";

    private void initSDK() {
        // Both doInitVideoLogic and doInitAdLogic call initSDK, so this flag keeps the SDK setup
        // to one run. The flag is set before the work, so a later call returns early even if this
        // run fails partway.
        if(!isChannelIntialized()) {
            // 初始化广告渠道SDK
            setChannelIntialized();
            applovinKey = Utils.getMetaData(AdSDKApi.GetContext(), "applovin.sdk.key");
            printLog(PushType.Null, "applovinKey == " + applovinKey);

            // Consent takes the GDPR status; the SDK knows no age, so the user is not age-restricted.
            AppLovinPrivacySettings.setHasUserConsent(AdSDKApi.getGDPRStatus(), AdSDKApi.GetContext());
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, AdSDKApi.GetContext());

            AppLovinSdk.initializeSdk(getActivity());
        }
    }

    /**
     * 设置加载广告缓存判断条件
     */
    private void setAdStatus(PushType adType, String unitid, boolean status) {
        // Key example: type AD and unit "ad" give "AD_ad__status". The "__info" suffix used by
        // setAdInfo keeps the two entries for the same unit apart.
        Redis.setKey(adType.name() + "_" + unitid + "__status", status);
    }

    /**
     * 获取加载广告缓存判断条件
     */
    private boolean getAdStatus(PushType adType, String unitid) {
        Object obj = Redis.getKey(adType.name() + "_" + unitid + "__status");

        // 第一次进入时，缓存字段不存在时，返回false
        return (obj == null) ? false : ((Boolean)obj).booleanValue();
    }

    /**
     * 设置广告实例信息
     */
    private void setAdInfo(PushType adType, String unitid, AppLovinAd info) {
        Redis.setKey(adType.name() + "_" + unitid + "__info", info);
    }

    /**
     * 获取广告实例信息
     */
    private AppLovinAd getAdInfo(PushType adType, String unitid) {
        Object obj = Redis.getKey(adType.name() + "_" + unitid + "__info");

        // 缓存字段不存在时，返回null
        return (obj == null) ? null : (AppLovinAd) obj;
    }

    /**
     * 获取ZoneID
     */
    private String getZoneId(PushType adType, AppLovinAd info) {
        // info must be non-null. The ad's own zone id is used when present. If it is empty, AD
        // maps to "ad" and Video maps to "video", matching the default unit ids. Any other type
        // keeps the empty value.
        String pos = info.getZoneId();
        if(TextUtils.isEmpty(pos)) {
            if(adType == PushType.AD) {
                pos = CACHE_KEY_AD;
            }
            else if(adType == PushType.Video) {
                pos = CACHE_KEY_VIDEO;
            }
        }
        return pos;
    }

    // 开始加载激励视频对象
    @Override
    protected void doInitVideoLogic() {
        initSDK();

        // 通用渠道广告缓存逻辑
        List<String> videoIds = getAdParams(PushType.Video);
        // With no unit ids configured, one default unit keyed "video" is loaded.
        if(videoIds.size() == 0) {
            initVideo(CACHE_KEY_VIDEO);
        }
        else {
            // 加载对应的广告单元配置
            for(int i = 0; i < videoIds.size(); i++) {
                String unitid = videoIds.get(i);
                initVideo(unitid);
            }
        }
    }

    private void initVideo(String unitid) {
        printLog(PushType.Video, " 尝试加载[" + unitid + "]");

        AppLovinIncentivizedInterstitial rewardAD;
        // The default key creates the ad without a zone. Any other unit id is passed to the SDK as
        // a zone id.
        if(CACHE_KEY_VIDEO.equals(unitid)) {
            rewardAD = AppLovinIncentivizedInterstitial.create(getActivity()); //默认配置
        }
        else {
            rewardAD = AppLovinIncentivizedInterstitial.create(unitid, AppLovinSdk.getInstance(getActivity())); //自定义zoneId
        }

        // 设置广告单元对象
        setAdView(PushType.Video, unitid, rewardAD);

        // 开始请求广告
        requestVideo(unitid);
    }

    // 执行请求广告操作
    private void requestVideo(String unitid) {

        // Uses the object stored by initVideo. If no object exists for this unit, nothing is
        // loaded and no callback fires.
        AppLovinIncentivizedInterstitial rewardAD = (AppLovinIncentivizedInterstitial) getAdView(PushType.Video, unitid);
        if(rewardAD != null){
            rewardAD.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    // 广告信息
                    setAdInfo(PushType.Video, unitid, appLovinAd);

                    // 保存广告加载成功的标志
                    setAdStatus(PushType.Video, unitid, true);
                    // Reports the zone id from getZoneId rather than unitid; for the default unit,
                    // an empty zone id becomes "video", which equals the unit key.
                    onAdLoaded(PushType.Video,getZoneId(PushType.Video, appLovinAd));
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // 保存广告加载失败的标志
                    setAdStatus(PushType.Video, unitid, false);
                    // The flag is cleared before either callback, so isReady already reports false
                    // when they run. Code 204 goes to onAdNoFill; every other code is passed as a
                    // string to onAdPlayError.
                    if(errorCode == 204) {
                        onAdNoFill(PushType.Video, unitid);
                    }
                    else{
                        onAdPlayError(PushType.Video, unitid, "" + errorCode);
                    }
                }
            });
        }
    }

    // 开始加载插页广告对象
    @Override
    protected void doInitAdLogic() {
        initSDK();

        // 通用渠道广告缓存逻辑
        List<String> adIds = getAdParams(PushType.AD);
        // With no unit ids configured, one default unit keyed "ad" is loaded.
        if(adIds.size() == 0) {
            initAd(CACHE_KEY_AD);
        }
        else {
            // 加载对应的广告单元配置
            for(int i = 0; i < adIds.size(); i++) {
                String unitid = adIds.get(i);
                initAd(unitid);
            }
        }
    }

    // 执行初始化广告操作
    private void initAd(final String unitid) {
        printLog(PushType.AD, " 尝试加载[" + unitid + "]");

        // 创建广告对象
        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getActivity()), getActivity());

        // 设置监听
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                // 广告显示
                String pos = getZoneId(PushType.AD, appLovinAd);
                onAdDisplay(PushType.AD, pos);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                String pos = getZoneId(PushType.AD, appLovinAd);

                // 广告关闭
                onAdClose(PushType.AD, pos);
                // Completion is reported right after close, since no separate completion signal is
                // handled for interstitials.
                onAdCompletion(PushType.AD, pos);
                // Reloads by the captured unitid rather than the zone id, so the refill targets
                // the same unit key that showAd looks up.
                requestAd(unitid);
            }
        });

        // 设置广告单元对象
        setAdView(PushType.AD, unitid, interstitialAd);

        // 开始请求广告
        requestAd(unitid);
    }

    // 执行请求广告操作
    private void requestAd(final String unitid) {
        // Unlike requestVideo, loading does not go through the stored dialog. The loaded
        // AppLovinAd is kept with setAdInfo and handed to showAndRender in showAd.
        AppLovinAdLoadListener adListener = new AppLovinAdLoadListener() {
            @Override
            public void failedToReceiveAd(int errorCode) {
                // 保存广告加载失败的标志
                setAdStatus(PushType.AD, unitid, false);
                if(errorCode == 204) {
                    onAdNoFill(PushType.AD, unitid);
                }
                else{
                    onAdPlayError(PushType.AD, unitid, "" + errorCode);
                }
            }

            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                String pos = getZoneId(PushType.AD, appLovinAd);

                // 保存广告加载成功的标志
                setAdInfo(PushType.AD, unitid, appLovinAd);
                setAdStatus(PushType.AD, unitid, true);
                onAdLoaded(PushType.AD, pos);
            }
        };

        // The default key loads a plain interstitial-size ad; any other unit id loads from that
        // zone.
        if(CACHE_KEY_AD.equals(unitid)) {
            //默认配置
            AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, adListener);
        }
        else {
            //自定义zoneId
            AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAdForZoneId(unitid, adListener);
        }
    }

    // 手动调用广告重新加载
    @Override
    public void reloadAd(PushType type, String unitid) {
        // Types other than AD and Video are ignored. A reload for a unit never set up by initVideo
        // does nothing, because requestVideo finds no ad object.
        switch (type) {
            case AD:
                requestAd(unitid);
                break;

            case Video:
                requestVideo(unitid);
                break;
        }
    }

    // 显示激励视频
    @Override
    public void showVideo(int id, PushItem pushItem) {
        // The base-class showVideo runs before the ad object is looked up.
        super.showVideo(id, pushItem);

        // 广告ID
        String unitid = pushItem.mUnitId;

        // 广告对象
        AppLovinIncentivizedInterstitial rewardAD = (AppLovinIncentivizedInterstitial) getAdView(PushType.Video, unitid);

        // 判断广告对象是否为空
        if (rewardAD == null) {
            // Only a missing object counts as a cache error here; this method does not check the
            // ready flag.
            onCacheError(PushType.Video, pushItem);
        } else {
            // The three listeners are shared fields used for every video unit, so they can only
            // tell units apart through getZoneId on the ad they receive.
            rewardAD.show(AdSDKApi.GetContext(), mRewadListener, mPlayListener, mDisplayListener);

            // 设置加载广告结束
            setAdStatus(PushType.Video, unitid, false);
        }
    }

    // 显示插页广告
    @Override
    public void showAd(int id, PushItem pushItem) {
        super.showAd(id, pushItem);

        // 广告ID
        String unitid = pushItem.mUnitId;

        // 广告对象
        AppLovinInterstitialAdDialog interstitialAd = (AppLovinInterstitialAdDialog) getAdView(PushType.AD, unitid);

        // 判断广告对象是否为空
        if (interstitialAd == null) {
            onCacheError(PushType.AD, pushItem);
        } else {
            AppLovinAd adInfo = getAdInfo(PushType.AD, unitid);
            // With no stored ad for this unit, show() is called without a preloaded ad; otherwise
            // the stored ad is rendered.
            if(adInfo == null) {
                interstitialAd.show();
            }
            else {
                interstitialAd.showAndRender(adInfo);
            }

            // 设置加载广告结束
            setAdStatus(PushType.AD, unitid, false);
        }
    }

    private AppLovinAdRewardListener mRewadListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {

        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {

        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

        }
    };

    /**
     * Maps video playback to base-class events: start becomes a display, and the end becomes
     * either a completion or a skip.
     */
    private AppLovinAdVideoPlaybackListener mPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            String pos = getZoneId(PushType.Video, appLovinAd);

            // 广告视频开始播放
            onAdDisplay(PushType.Video, pos);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            String pos = getZoneId(PushType.Video, appLovinAd);

            // 广告视频结束播放
            if(fullyWatched == true) {
                // 视频播放完成
                onAdCompletion(PushType.Video, pos);
            }
            else {
                // 中途跳过视频
                onAdSkip(pos);
            }
        }
    };

    private AppLovinAdDisplayListener mDisplayListener = new AppLovinAdDisplayListener() {

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {

        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // Video closes are reported here, not in mPlayListener, because the SDK delivers hide
            // events through the display listener.
            String pos = getZoneId(PushType.Video, appLovinAd);

            // 广告关闭
            onAdClose(PushType.Video, pos);

            // 重新加载下一次的广告资源
            requestVideo(pos);
        }
    };

    // 渠道信息
    @Override
    public ChannelType getChannel() {
        return ChannelType.applovin;
    }

    // 检测渠道授权是否正常
    @Override
    public boolean validateParam(PushType adType) {
        // Reads the manifest metadata on every call, independent of initSDK, so it can run before
        // the SDK is initialized. The result is the same for every adType.
        String applovinKey = Utils.getMetaData(AdSDKApi.GetContext(), "applovin.sdk.key");
        return !TextUtils.isEmpty(applovinKey);
    }

    // 返回广告是否已加载完成
    @Override
    public boolean isReady(PushItem pushItem) {
        boolean isReady = false;
        // AD and Video both use the per-unit flag set by the load listeners and cleared on show;
        // every other type returns false.
        switch (pushItem.mType) {
            case AD:
                isReady = getAdStatus(pushItem.mType, pushItem.mUnitId);
                break;

            case Video:
                isReady = getAdStatus(pushItem.mType, pushItem.mUnitId);
                break;
        }

        return isReady;
    }

    // 返回广告类型
    @Override
    public boolean hasAdType(PushType adType) {
        boolean result = false;
        // Only AD and Video are supported; every other type returns false.
        switch (adType) {
            case AD:
            case Video:
                result = true;
                break;
        }

        return result;
    }
}
