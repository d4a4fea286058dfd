/*
 * Connects the game's ad layer to the AdColony SDK for rewarded video and interstitial ("AD")
 * zones through one shared singleton. Each doInit*Logic call configures the SDK once with every
 * zone id, stores a type-specific interstitial listener in Redis, then requests every zone of that
 * type. Filled ads are cached with setAdView under their zone id, and the show methods and isReady
 * read that cache. Requests go through requestAd, which fetches the listener from Redis and allows
 * at most one request per zone every five seconds, so a doInit*Logic call must have stored the
 * listener first.
 */
package com.games.gp.sdks.ad.channel.adcolony;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.List;

public class AdcolonyManager extends BaseChannel {

    //region 单例
    private static AdcolonyManager _instance = new AdcolonyManager();

    private AdcolonyManager() {
    }

    public static AdcolonyManager getInstance() {
        return _instance;
    }
    //endregion

    //region 初始化SDK相关
    private void tryInitChannel() {
        // The flag is set before the empty-zone check, so with no zones AdColony is never
        // configured and any later call still returns here.
        if (isChannelIntialized()) return;

        setChannelIntialized();
        String appId = getAppId();
        List<String> videoStrings = getAdParams(PushType.Video);
        List<String> adStrings = getAdParams(PushType.AD);

        // Interstitial zones go first, then video zones; all are passed to configure at once,
        // because this runs only once for both ad types.
        final ArrayList<String> zones = new ArrayList<>();
        zones.addAll(adStrings);
        zones.addAll(videoStrings);
        if (zones.size() == 0) return;

        String[] _zonesString = new String[zones.size()];
        zones.toArray(_zonesString);

        printLog(PushType.Null, "appId == " + appId);
        printLog(PushType.Video, " 尝试加载" + videoStrings.toString());
        printLog(PushType.AD, " 尝试加载" + adStrings.toString());

        // Configure AdColony
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
                .setGDPRConsentString(AdSDKApi.getGDPRStatus() ? "1" : "0")
                .setGDPRRequired(AdSDKApi.getGDPRStatus());
        AdColony.configure(AdSDKApi.GetContext(), appOptions, appId, _zonesString);
    }
    //endregion

    //region 视频相关
    @Override
    protected void doInitVideoLogic() {
        tryInitChannel();

        AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                setAdView(PushType.Video, adColonyInterstitial.getZoneID(), adColonyInterstitial);

                onAdLoaded(PushType.Video, adColonyInterstitial.getZoneID());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                onAdNoFill(PushType.Video, zone.getZoneID());
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                onAdDisplay(PushType.Video, ad.getZoneID());
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                onAdClose(PushType.Video, ad.getZoneID());
            }

            // An expired ad is dropped from the cache so isReady reports false until a new request
            // is filled.
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                setAdView(PushType.Video, ad.getZoneID(), null);

                requestAd(PushType.Video, ad.getZoneID());
            }
        };

        // AdColony has one global reward listener, and it is set only here. A failed reward counts
        // as a skip, and either way the zone is requested again.
        AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                if (reward.success()) {
                    onAdCompletion(PushType.Video, reward.getZoneID());
                } else {
                    onAdSkip(reward.getZoneID());
                }
                requestAd(PushType.Video, reward.getZoneID());
            }
        };
        AdColony.setRewardListener(rewardListener);

        // This key must match the one built in requestAd, which looks the listener up by type when
        // requesting.
        String listenerKey = getChannel().name() + "__" + PushType.Video.name() + "___listener";
        Redis.setKey(listenerKey, listener);

        List<String> adArray = getAdParams(PushType.Video);
        for (int i = 0; i < adArray.size(); i++) {
            String unit = adArray.get(i);
            requestAd(PushType.Video, unit);
        }
    }

    @Override
    public void showVideo(int position, @NonNull PushItem item) {
        super.showVideo(position, item);
        // The cache is keyed by zone id, so item.mUnitId must be one of the configured video
        // zones.
        AdColonyInterstitial adRewardedAd = (AdColonyInterstitial) getAdView(PushType.Video, item.mUnitId);
        if (adRewardedAd == null) {
            onCacheError(PushType.Video, item);
            return;
        }

        adRewardedAd.show();
    }
    //endregion

    @Override
    public void reloadAd(PushType pushType, String unitId) {
        // Only AD and Video are reloaded; any other type does nothing.
        switch (pushType) {
            case AD:
                requestAd(PushType.AD, unitId);
                break;
            case Video:
                requestAd(PushType.Video, unitId);
                break;
        }
    }

    //region 大图相关
    @Override
    protected void doInitAdLogic() {
        tryInitChannel();

        AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                setAdView(PushType.AD, adColonyInterstitial.getZoneID(), adColonyInterstitial);

                onAdLoaded(PushType.AD, adColonyInterstitial.getZoneID());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                onAdNoFill(PushType.AD, zone.getZoneID());
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                onAdDisplay(PushType.AD, ad.getZoneID());
            }

            // Closing an interstitial counts as a completion, and the zone is requested again at
            // once, subject to the five-second throttle.
            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                onAdClose(PushType.AD, ad.getZoneID());
                onAdCompletion(PushType.AD, ad.getZoneID());
                requestAd(PushType.AD, ad.getZoneID());
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                setAdView(PushType.AD, ad.getZoneID(), null);

                requestAd(PushType.AD, ad.getZoneID());
            }
        };

        // The interstitial listener is kept under its own key, separate from the video one, so
        // requestAd passes the right callbacks for each type.
        String listenerKey = getChannel().name() + "__" + PushType.AD.name() + "___listener";
        Redis.setKey(listenerKey, listener);

        List<String> adArray = getAdParams(PushType.AD);
        for (int i = 0; i < adArray.size(); i++) {
            String unit = adArray.get(i);
            requestAd(PushType.AD, unit);
        }
    }

    @Override
    public void showAd(int position, @NonNull PushItem item) {
        super.showAd(position, item);
        AdColonyInterstitial interstitial = (AdColonyInterstitial) getAdView(PushType.AD, item.mUnitId);
        if (interstitial == null) {
            onCacheError(PushType.AD, item);
            return;
        }

        interstitial.show();
    }
    //endregion

    private boolean canRequest(String adUnit) {
        long curTime = System.currentTimeMillis();
        long lastReqTime = 0;
        // The key uses only the zone id, not the ad type, so a zone listed under both types shares
        // one throttle window.
        String reqTimeKey = getChannel().name() + "__" + adUnit + "___reqTime";
        Object val = Redis.getKey(reqTimeKey);
        if (val != null) {
            lastReqTime = (long) Redis.getKey(reqTimeKey);
        }

        // With no stored time lastReqTime stays 0, so the first request passes. If the last
        // request was at 10000 ms, a call at 14000 gives 4000 and is refused, while one at 15001
        // gives 5001 and is allowed.
        return (curTime - lastReqTime) > 5000;
    }

    private void requestAd(PushType type, String adUnit) {
        if (!canRequest(adUnit)) {
            printLog(type, " 不能被加载[" + adUnit + "]");
            return;
        }

        printLog(type, " 尝试加载[" + adUnit + "]");
        // The listener found here is whichever one doInitVideoLogic or doInitAdLogic stored for
        // this type.
        String listenerKey = getChannel().name() + "__" + type.name() + "___listener";
        AdColonyInterstitialListener listener = (AdColonyInterstitialListener) Redis.getKey(listenerKey);
        AdColony.requestInterstitial(adUnit, listener);

        String redisKey = getChannel().name() + "__" + adUnit + "___reqTime";
        // The time is recorded only after the request is sent; refused calls leave the earlier
        // time in place.
        Redis.setKey(redisKey, System.currentTimeMillis());
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.adcolony;
    }

    @Override
    public boolean isReady(PushItem item) {
        // A zone counts as ready exactly when a filled ad for it is cached; expiry puts null back
        // in the cache.
        AdColonyInterstitial adView = (AdColonyInterstitial) getAdView(item.mType, item.mUnitId);
        return !(adView == null);
    }

    @Override
    public boolean validateParam(PushType _type) {
        // Valid only when the app id is non-empty and at least one zone is configured for the
        // type.
        return (TextUtils.isEmpty(getAppId()) || (getAdParams(_type).size() <= 0)) == false;
    }

    @Override
    public boolean hasAdType(PushType type) {
        // Video and AD are the only types this channel handles.
        switch (type) {
            case Video:
            case AD:
                return true;
            default:
                return false;
        }
    }
}
