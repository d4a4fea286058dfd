/*
 * Connects Mobvista interstitial and reward-video units to BaseChannel, one SDK handler per
 * configured unit id. The init entry points only post messages to a main-looper Handler, which
 * then initialises the SDK once and builds, registers and loads a handler for each unit. Listener
 * callbacks turn SDK events into base-class load, error, display, close, skip and completion
 * reports. Interstitial readiness is tracked as a flag in Redis, set on load success and cleared
 * on show. Video readiness is asked of the stored handler. Closing an interstitial queues a fresh
 * preload of the same unit.
 */
package com.games.gp.sdks.ad.channel.mobvista;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobvistaManager extends BaseChannel {

    /**
     * Eagerly built singleton; the handler map, the Handler and the app credentials all live on
     * this one object.
     */
    private static MobvistaManager _instance = new MobvistaManager();
    private MobvistaManager(){}
    public static MobvistaManager getInstance()
    {
        return _instance;
    }

    /**
     * Filled by tryInitSDK from the channel config; they stay empty until the first init runs.
     */
    private String mAppId = "";
    private String mAppKey = "";

    private void tryInitSDK()
    {
        // Both the ad and video init paths call this, and the channel flag makes the second call
        // return early, so the SDK is set up once.
        if (isChannelIntialized())
        {
            return;
        }
        setChannelIntialized();

        mAppId = getAppId();
        mAppKey = getAppKey();
        printLog(PushType.Null,"mAppId == "+mAppId);
        // The key is logged as "***" when present and as an empty string when missing, so it never
        // reaches the log.
        printLog(PushType.Null,"mAppKey == "+(TextUtils.isEmpty(mAppKey) ? "" : "***"));

        // The configuration map is built from the app id and key and passed to init together with
        // the SDK context.
        MobVistaSDK sdk    = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, String>    map = sdk.getMVConfigurationMap(mAppId, mAppKey);

        sdk.init(map, AdSDKApi.GetContext());
        // The GDPR status decides the "authority_all_info" value: true sends 1 and false sends 0.
        if (AdSDKApi.getGDPRStatus())
        {
            sdk.setUserPrivateInfoType(AdSDKApi.GetContext(), "authority_all_info", 1);
        }
        else
        {
            sdk.setUserPrivateInfoType(AdSDKApi.GetContext(), "authority_all_info", 0);
        }
    }

    /**
     * Message codes read by the Handler from GetHandler; for the load codes, msg.obj carries the
     * unit id.
     */
    private static final int MSG_REQUARE_VIDEO      = 2;
    private static final int MSG_REQUARE_AD          = 3;
    private static final int MSG_INIT_AD_LOGIC       = 4;
    private static final int MSG_INIT_VIDEO_LOGIC    = 5;

    @Override
    protected void doInitVideoLogic()
    {
        // Posting the work instead of running it here makes SDK init and handler creation happen
        // on the main looper thread.
        GetHandler().sendEmptyMessage(MSG_INIT_VIDEO_LOGIC);
    }
    protected void __DoInitVideoLogic()
    {
        tryInitSDK();
        // One handler per configured unit id; an empty list loads nothing, although the SDK is
        // still initialised.
        List<String>    _enableVideoIds = getAdParams(PushType.Video);
        for (int i = 0;i < _enableVideoIds.size();i++)
        {
            String  videoId = _enableVideoIds.get(i);
            initVideo(videoId);
        }
    }
    private void initVideo(final String videoId)
    {
        printLog(PushType.Video," 尝试加载["+videoId+"]");

        // Stored through setAdView under (Video, videoId), which is how showVideo, isReady and the
        // load message find it again.
        MVRewardVideoHandler rewardVideoHandler = new MVRewardVideoHandler(AdSDKApi.GetContext(), videoId);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

            @Override
            public void onVideoLoadSuccess(String unitId) {
                onAdLoaded(PushType.Video, videoId);
            }

            @Override
            public void onVideoLoadFail(String error) {
                onAdPlayError(PushType.Video , videoId, error);
            }

            @Override
            public void onShowFail(String error) {
                onAdPlayError(PushType.Video, videoId, error);
            }

            @Override
            public void onAdShow() {
                onAdDisplay(PushType.Video, videoId);
            }

            // isCompleteView true counts as a completed view and false as a skip; the close is
            // reported first either way.
            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                MobvistaManager.super.onAdClose(PushType.Video, videoId);
                if (isCompleteView) {
                    onAdCompletion(PushType.Video, videoId);
                } else {
                    onAdSkip(videoId);
                }
            }

            @Override
            public void onVideoAdClicked(String unitId) {

            }

        });
        setAdView(PushType.Video,videoId , rewardVideoHandler);

        // The load is queued rather than called, so it runs on a later turn of the main looper,
        // after setAdView has registered the handler.
        Message msg = new Message();
        msg.what = MSG_REQUARE_VIDEO;
        msg.obj = videoId;
        GetHandler().sendMessage(msg);
    }

    @Override
    protected void doInitAdLogic()
    {
        GetHandler().sendEmptyMessage(MSG_INIT_AD_LOGIC);
    }
    protected void __DoInitAdLogic()
    {
        tryInitSDK();
        List<String>    _enableAdIds = getAdParams(PushType.AD);
        for (int i = 0;i < _enableAdIds.size();i++)
        {
            String  AdId = _enableAdIds.get(i);
            InitAd(AdId);
        }
    }
    private void InitAd(final String adId)
    {
        printLog(PushType.AD," 尝试加载["+adId+"]");

        // The interstitial handler takes its unit id through a map under the "unit_id" key.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("unit_id", adId);
        MVInterstitialHandler interstitialHandler = new MVInterstitialHandler(AdSDKApi.GetContext(), map);

        interstitialHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialShowSuccess() {
                // The ready flag is cleared on show, so isReady reports false until the next load
                // success sets it again.
                Redis.setKey(getInterstitialReadyKey(adId),false);
                onAdDisplay(PushType.AD,adId);
            }

            @Override
            public void onInterstitialShowFail(String msg) {
                onAdPlayError(PushType.AD ,adId,msg);
            }

            @Override
            public void onInterstitialLoadSuccess() {
                // Load success sets the flag that isReady reads for this unit.
                Redis.setKey(getInterstitialReadyKey(adId),true);
                onAdLoaded(PushType.AD,adId);
            }

            @Override
            public void onInterstitialLoadFail(String msg) {
                onAdPlayError(PushType.AD ,adId,msg);
            }

            @Override
            public void onInterstitialClosed() {
                // The qualified call goes straight to BaseChannel's onAdClose; a closed
                // interstitial counts as both a close and a completion.
                MobvistaManager.super.onAdClose(PushType.AD , adId);
                onAdCompletion(PushType.AD,adId);
                // A preload of the same unit is queued after the close, so a later show can find a
                // loaded ad.
                Message msg = new Message();
                msg.what = MSG_REQUARE_AD;
                msg.obj = adId;
                GetHandler().sendMessage(msg);
            }

            @Override
            public void onInterstitialAdClick() {

            }
        });
        setAdView(PushType.AD,adId , interstitialHandler);

        Message msg = new Message();
        msg.what = MSG_REQUARE_AD;
        msg.obj = adId;
        GetHandler().sendMessage(msg);
    }

    @Override
    public void reloadAd(PushType _type,String unitId)
    {
        // The type picks the message code and the unit id goes in obj. For example, reloadAd(AD,
        // "u1") posts MSG_REQUARE_AD, and the Handler then calls preload on the handler stored for
        // "u1".
        Message msg = new Message();
        msg.obj = unitId;
        switch (_type)
        {
            case AD:
            {
                msg.what = MSG_REQUARE_AD;
            }
            break;
            case Video:
            {
                msg.what = MSG_REQUARE_VIDEO;
            }
            break;
        }
        GetHandler().sendMessage(msg);
    }

    @Override
    public void showVideo(int ScreenId, PushItem Item) {
        super.showVideo(ScreenId, Item);
        // The handler is found by Item.mUnitId; if no handler was registered for that unit,
        // onCacheError is reported and nothing is shown.
        MVRewardVideoHandler rewardVideoHandler = (MVRewardVideoHandler) getAdView(PushType.Video, Item.mUnitId);
        if (rewardVideoHandler == null) {
            onCacheError(PushType.Video,Item);
            return;
        }
        rewardVideoHandler.show("1", "123");
    }

    private String getInterstitialReadyKey(String adId)
    {
        // The key is built from the channel name, the AD type name and the unit id; with unit "7"
        // it is "mobvista__AD_7__ad_ready_key".
        return getChannel().name()+"__"+PushType.AD.name()+"_"+adId+"__ad_ready_key";
    }
    @Override
    public void showAd(int ScreenId, PushItem Item) {
        super.showAd(ScreenId, Item);
        // As with video, an unknown unit id reports onCacheError instead of showing.
        MVInterstitialHandler interstitialHandler = (MVInterstitialHandler) getAdView(PushType.AD, Item.mUnitId);
        if (interstitialHandler == null) {
            onCacheError(PushType.AD,Item);
            return;
        }
        interstitialHandler.show();
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.mobvista;
    }

    @Override
    public boolean validateParam(PushType _type)
    {
        // Fails when the config gives no app id or key, and also when no unit id is configured
        // for the type.
        if (TextUtils.isEmpty(getAppId()) ||
                TextUtils.isEmpty(getAppKey()) ||
                getAdParams(_type).size() == 0)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean isReady(PushItem Item)
    {
        switch (Item.mType)
        {
            case AD:
            {
                // A unit that has never loaded has no key yet, so the null check returns false.
                Object obj = Redis.getKey(getInterstitialReadyKey(Item.mUnitId));
                if (obj != null)
                {
                    return (boolean)obj;
                }
                return false;
            }
            case Video:
            {
                // If no handler is stored, control falls through to the default case and returns
                // false.
                MVRewardVideoHandler rewardVideoHandler = (MVRewardVideoHandler) getAdView(PushType.Video, Item.mUnitId);

                if (rewardVideoHandler != null)
                {
                    return rewardVideoHandler.isReady();
                }
            }
            default:return false;
        }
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

    private Handler mHandler = null;
    private Handler GetHandler()
    {
        // Created lazily on first use and bound to the main looper, so every init and load message
        // is handled on that thread.
        if(mHandler == null)
        {
            mHandler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void dispatchMessage(Message msg)
                {
                    // The switch runs inside dispatchMessage itself, ahead of the normal dispatch
                    // that super.dispatchMessage performs.
                    switch (msg.what)
                    {
                        case MSG_INIT_AD_LOGIC:
                        {
                            __DoInitAdLogic();
                        }
                        break;
                        case MSG_INIT_VIDEO_LOGIC:
                        {
                            __DoInitVideoLogic();
                        }
                        break;
                        case MSG_REQUARE_VIDEO:
                        {
                            // For load messages obj holds the unit id that initVideo, reloadAd or
                            // the close callback put there.
                            final String videoId = msg.obj.toString();
                            MVRewardVideoHandler rewardVideoHandler = (MVRewardVideoHandler) getAdView(PushType.Video,videoId);
                            if (rewardVideoHandler != null)
                            {
                                rewardVideoHandler.load();
                            }
                            else
                            {
                                // If no handler is stored for the id, there is nothing to load,
                                // and the method returns before super.dispatchMessage.
                                return;
                            }
                        }
                        break;
                        case MSG_REQUARE_AD:
                        {
                            final String adId = msg.obj.toString();
                            MVInterstitialHandler interstitialHandler = (MVInterstitialHandler) getAdView(PushType.AD,adId);
                            if (interstitialHandler != null)
                            {
                                // Interstitials are loaded with preload, while videos use load.
                                interstitialHandler.preload();
                            }
                            else
                            {
                                return;
                            }
                        }
                        break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

}
