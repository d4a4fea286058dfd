/*
 * Connects the shared ad-channel base to MoPub for interstitial and rewarded video ads. Both init
 * paths pass the first configured unit id to tryInitialize, which starts SDK setup once and queues
 * callbacks until it finishes. After short delays, the handler then either builds an interstitial
 * for each AD unit or loads every Video unit. Interstitials are stored through setAdView and read
 * back in showAd and isReady. Rewarded videos stay inside the SDK and are looked up by unit id.
 * SDK events are mapped onto the base's onAdLoaded, onAdDisplay, onAdClose and related hooks.
 */
package com.games.gp.sdks.ad.channel.mopub;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.share.OnResultListener;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MobPubManager extends BaseChannel {
    /**
     * The single instance is created eagerly; the private constructor makes getInstance the only
     * way to reach it.
     */
    private static MobPubManager Manager = new MobPubManager();
    private MobPubManager(){ }
    public static MobPubManager getInstance(){ return Manager; }

    /**
     * Listeners waiting for SDK setup; a non-empty list means setup has already been requested.
     */
    private ArrayList<OnResultListener> callbacks = new ArrayList<OnResultListener>();
    /**
     * If the SDK is ready, the callback runs at once with (true, false). Otherwise the first
     * caller starts initialization with unitIdAny as the configuration unit, and later callers
     * only join the queue, so initializeSdk is requested once while setup is pending.
     */
    private void tryInitialize(String unitIdAny, OnResultListener callback){
        Log.e("Unity","tryInitialize => " + unitIdAny + ", " + MoPub.isSdkInitialized());
        if(MoPub.isSdkInitialized()){
            if(callback != null)
                callback.OnResult(true, false);
        }else{
            if(callbacks.size() > 0){
                callbacks.add(callback);
                return;
            }

            callbacks.add(callback);
            // An empty list is passed to withNetworksToInit, so no extra networks are named for
            // startup.
            List<String> networksToInit = new ArrayList<String>();
            final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(unitIdAny)
                    .withNetworksToInit(networksToInit)
                    .build();
            MoPub.initializeSdk(AdSDKApi.GetContext(), sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    printLog(PushType.Null, "onInitializationFinished");
                    // The finish event does not call the queued listeners directly; it posts
                    // message 0 so they run 500 ms later on the handler's thread.
                    mHandler.sendEmptyMessageDelayed(0, 500);
                }
            });
        }
    }

    /**
     * Calls every queued listener with (true, false), in the order they were queued.
     */
    private void onSDKInitialized(){
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).OnResult(true, false);
        }
    }

    /**
     * Dispatches work by message code: 0 finishes SDK setup, 1 creates interstitials, 2 loads all
     * rewarded units, and 3 reloads the single rewarded unit whose id is carried in obj.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Logger.e("handleMessage>>" + msg.what);
            switch (msg.what){
                case 0:
                    onSDKInitialized();
                    break;
                case 1:
                    dealScreenAdLogic();
                    break;
                case 2:
                    dealVideoAdLogic();
                    break;
                case 3:
                    Logger.e("loadRewardedVideo >> " + msg.obj.toString());
                    MoPubRewardedVideos.loadRewardedVideo(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void doInitAdLogic() {
        super.doInitAdLogic();
        // Only the first AD unit id is used to configure the SDK; with no AD ids nothing is set up
        // here.
        List<String> adIds = getAdParams(PushType.AD);
        if(adIds.size() > 0){
            tryInitialize(adIds.get(0), new OnResultListener() {
                @Override
                public void OnResult(boolean value, Object extra) {
                    Logger.e("doInitAdLogic");
                    // Interstitial creation waits for message 1, posted 500 ms after setup is
                    // reported; added to the 500 ms init delay, that is about 1 s after the SDK
                    // finishes.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            });
        }
    }
    /**
     * Builds one interstitial per configured AD unit; an empty list creates none.
     */
    private void dealScreenAdLogic(){
        List<String> adIds = getAdParams(PushType.AD);
        for (int i = 0; i < adIds.size(); i++) {
            createScreenAd(adIds.get(i));
        }
    }
    private void createScreenAd(final String adId){
        printLog(PushType.AD, "createScreenAd > " + adId);
        MoPubInterstitial mInterstitial = new MoPubInterstitial(getActivity(), adId);
        // The interstitial is stored under its type and unit id so that showAd and isReady can
        // look it up by the same key.
        setAdView(PushType.AD, adId, mInterstitial);
        mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
                onAdLoaded(PushType.AD, adId);
            }

            public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode errorCode) {
                // Load failures are reported as play errors carrying the MoPub error code's text.
                onAdPlayError(PushType.AD, adId, errorCode.toString());
            }

            public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {
                onAdDisplay(PushType.AD, adId);
            }

            public void onInterstitialClicked(MoPubInterstitial mopubInterstitial) {
                printLog(PushType.AD, "onInterstitialClicked");
            }

            // After a dismissal the close and completion events fire, the shown interstitial is
            // destroyed, and a fresh one is created and loaded for the same id. Each view is shown
            // once.
            public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
                onAdClose(PushType.AD, adId);
                onAdCompletion(PushType.AD, adId);
                mopubInterstitial.destroy();
                //重新加载
                createScreenAd(adId);
            }
        });
        // Loading starts only after the listener is attached, so the load result reaches these
        // callbacks.
        mInterstitial.load();
    }

    @Override
    protected void doInitVideoLogic() {
        super.doInitVideoLogic();
        // One SDK-wide listener serves every rewarded unit, which is why each event carries its
        // unit id. It is set before setup, so loads started later report through it.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                onAdLoaded(PushType.Video, adUnitId);
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                onAdPlayError(PushType.Video, adUnitId, errorCode.toString());
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                onAdDisplay(PushType.Video, adUnitId);
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                // A playback NO_FILL is reported as no-fill; any other code is a play error.
                if(errorCode == MoPubErrorCode.NO_FILL){
                    onAdNoFill(PushType.Video, adUnitId);
                }else {
                    onAdPlayError(PushType.Video, adUnitId, errorCode.toString());
                }
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                printLog(PushType.Video, "onRewardedVideoClicked:"+adUnitId);
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                onAdClose(PushType.Video, adUnitId);
                //关闭后延迟重新加载
                Message msg = new Message();
                msg.what = 3;
                // The unit id travels in obj so that message 3 reloads exactly this unit 600 ms
                // after the close.
                msg.obj = adUnitId;
                mHandler.sendMessageDelayed(msg, 600);
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                // Completion delivers a set of units; the first one the iterator yields is
                // reported, or an empty id if the set is empty.
                String adUnitId = "";
                if(adUnitIds != null && !adUnitIds.isEmpty()){
                    adUnitId =  adUnitIds.iterator().next();
                }
                onAdCompletion(PushType.Video, adUnitId);
            }
        });
        // As with interstitials, only the first Video id configures the SDK; if AD setup is still
        // pending, this callback joins the same queue.
        List<String> adIds = getAdParams(PushType.Video);
        Logger.e("adIds>> " + adIds.size());
        if(adIds.size() > 0){
            tryInitialize(adIds.get(0), new OnResultListener() {
                @Override
                public void OnResult(boolean value, Object extra) {
                    Logger.e("doInitVideoLogic");
                    // Message 2 fires 200 ms after setup is reported and loads every Video unit.
                    mHandler.sendEmptyMessageDelayed(2, 200);
                }
            });
        }
    }
    private void dealVideoAdLogic(){
        List<String> adIds = getAdParams(PushType.Video);
        Logger.e("dealVideoAdLogic >> " + adIds.size());
        for (int i = 0; i < adIds.size(); i++) {
            String adId = adIds.get(i);
            printLog(PushType.Video, "createVideoAd > " + adId);
            MoPubRewardedVideos.loadRewardedVideo(adId);
        }
    }

    @Override
    public void reloadAd(PushType type, String adId) {

    }
    @Override
    public void showAd(int aid, PushItem _item) {
        super.showAd(aid, _item);
        // Looks up the stored interstitial by the item's own type and unit id.
        MoPubInterstitial adView = (MoPubInterstitial) getAdView(_item.mType,_item.mUnitId);
        if(adView == null){
            // When no interstitial is stored for this unit, a cache error is reported and nothing
            // is shown.
            onCacheError(PushType.AD, _item); //未配置
            return;
        }
        adView.show();
    }

    @Override
    public void showVideo(int aid, PushItem _item) {
        super.showVideo(aid, _item);
        MoPubRewardedVideos.showRewardedVideo(_item.mUnitId);
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.mopub;
    }
    @Override
    public boolean validateParam(PushType _type) {
        // Always true: no parameter check is made for this channel.
        return true;
    }
    @Override
    public boolean isReady(PushItem _item) {
        Logger.e("isReady: " + _item.mUnitId);
        boolean loaded = false;
        // Types other than AD and Video leave loaded false; an AD unit with no stored interstitial
        // is also not ready.
        switch (_item.mType){
            case AD:
                MoPubInterstitial adView = (MoPubInterstitial) getAdView(_item.mType,_item.mUnitId);
                if(adView != null){
                    Logger.e("isReady: " + _item.mUnitId +" ? " + adView.isReady());
                    loaded = adView.isReady();
                }
                break;
            case Video:
                Logger.e("isReady: " + _item.mUnitId +" ? " + MoPubRewardedVideos.hasRewardedVideo(_item.mUnitId));
                loaded = MoPubRewardedVideos.hasRewardedVideo(_item.mUnitId);
                break;
        }
        return loaded;
    }
    @Override
    public boolean hasAdType(PushType type) {
        // Only AD and Video are served; every other type falls through to false.
        switch (type){
            case AD:
            case Video:
                return true;
        }
        return false;
    }
}
