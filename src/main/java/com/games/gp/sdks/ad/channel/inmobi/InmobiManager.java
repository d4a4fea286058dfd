/*
 * Connects the InMobi SDK to the channel framework and serves both AD and Video units as InMobi
 * interstitials. doInitSDK initializes the SDK with a GDPR consent object. doLoadUnit builds one
 * interstitial per unit, stores it under its unit type and id, and starts a load. isReady,
 * reloadAd and the show methods look up that stored interstitial, while its listener reports
 * display, load, failure and close events back to the base channel.
 */
package com.games.gp.sdks.ad.channel.inmobi;

import android.text.TextUtils;

import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

import org.json.JSONObject;

public class InmobiManager extends BaseChannel {
    /**
     * An eagerly created singleton; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static InmobiManager Instance = new InmobiManager();

    private InmobiManager() {
    }

    public static InmobiManager getInstance() {
        return Instance;
    }

    @Override
    protected void doInitSDK() {
        // Consent is always marked available, with the gdpr flag set to the string 1 or 0 from
        // AdSDKApi. A JSON error is only printed, and init still runs with whatever was put.
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", true);
            consentObject.put("gdpr", AdSDKApi.getGDPRStatus() ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Utils.isTester()) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        }
        InMobiSdk.init(getActivity(), getAppId(), consentObject);
    }

    @Override
    protected boolean doLoadUnit(final PushItem item) {
        boolean result = true;
        switch (item.mUnitType) {
            case Video:
            case AD:
                createAd(item);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private void createAd(final PushItem item) {
        String adId = item.mUnitId;
        long id = 0;
        try {
            // The interstitial constructor takes a long id, so a unit id that does not parse is
            // printed and no interstitial is created or loaded.
            id = Long.parseLong(adId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        InterstitialAdEventListener adListener = new InterstitialAdEventListener() {

            @Override
            public void onAdDisplayed(InMobiInterstitial arg0) {
                onAdDisplay(item);
            }

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial arg0) {
                onAdLoaded(item);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial arg0,InMobiAdRequestStatus arg1) {
                // The SDK status message becomes the failure reason passed to the base channel.
                String errorInfo = arg1.getMessage();
                onAdLoadFail(item, errorInfo);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial arg0) {
                // A display failure goes through the load-failure path with a fixed reason string.
                onAdLoadFail(item, "onAdDisplayFailed");
            }

            @Override
            public void onAdDismissed(InMobiInterstitial arg0) {
                // Close is reported before completion. The reload between them runs only when the
                // interstitial is not already ready, so a new ad starts loading for the next show.
                onAdClose(item);
                if (!arg0.isReady()) {
                    reloadAd(item);
                }
                onAdCompletion(item);
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial arg0) {
                printLog(item.mUnitType, "onUserLeftApplication>>>" + arg0.getCreativeId());
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial arg0) {
                printLog(item.mUnitType, "onAdWillDisplay>>>" + arg0.getCreativeId());
            }

            @Override
            public void onAdReceived(InMobiInterstitial arg0) {
                printLog(item.mUnitType, "onAdReceived>>>" + arg0.getCreativeId());
            }

            @Override
            public void onAdClicked(InMobiInterstitial arg0, Map<Object, Object> arg1) {
                printLog(item.mUnitType, "onAdClicked>>>" + arg0.getCreativeId());
            }

            @Override
            public void onRequestPayloadCreated(byte[] arg0) {
                printLog(item.mUnitType, "onRequestPayloadCreated>>>");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus arg0) {
                printLog(item.mUnitType, "onRequestPayloadCreationFailed>>>");
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial arg0, Map<Object, Object> arg1) {
                printLog(item.mUnitType, "onRewardsUnlocked>>>" + arg0.getCreativeId());
            }
        };
        // Stored under the item's own unit type and id before loading, because reloadAd looks it
        // up there and does nothing if it is missing.
        InMobiInterstitial interstitialAd = new InMobiInterstitial(getActivity(), id, adListener);
        setAdView(item.mUnitType, adId, interstitialAd);
        reloadAd(item);
    }

    @Override
    public void showAd(int subMsgId, PushItem item) {
        super.showAd(subMsgId, item);
        // The lookup always uses the AD type, whatever the item's type. A missing interstitial is
        // reported as a cache error, while one that exists but is not ready is simply not shown.
        InMobiInterstitial interstitialAd = (InMobiInterstitial) getAdView(PushType.AD, item.mUnitId);
        if (interstitialAd == null) {
            onCacheError(PushType.AD, item);
        } else {
            if (interstitialAd.isReady()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void showVideo(int subMsgId, PushItem item) {
        super.showVideo(subMsgId, item);
        // Same flow as showAd, but looked up under the Video type.
        InMobiInterstitial interstitialAd = (InMobiInterstitial) getAdView(PushType.Video, item.mUnitId);
        if (interstitialAd == null) {
            onCacheError(PushType.Video, item);
        } else {
            if (interstitialAd.isReady()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.inmobi;
    }

    @Override
    public boolean validateParam(PushType _type) {
        // Only the app id is checked; the unit type argument does not affect the result.
        return !TextUtils.isEmpty(getAppId());
    }

    @Override
    public boolean isReady(PushItem item) {
        // Ready only when an interstitial exists for this unit and the SDK reports it loaded; an
        // unknown unit gives false.
        InMobiInterstitial interstitialAd = (InMobiInterstitial) getAdView(item.mUnitType, item.mUnitId);
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }
        return false;
    }

    @Override
    public boolean hasAdType(PushType _type) {
        // Matches the types doLoadUnit accepts.
        boolean result = false;
        switch (_type) {
            case AD:
            case Video:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void reloadAd(PushItem item) {
        // Loads only when the pool still allows this unit and an interstitial was created for it.
        // LoaderPool's delayed retry reaches this method through ChannelManager.
        if (PushPoolManager.checkCanLoadUnit(item)) {
            InMobiInterstitial interstitialAd = (InMobiInterstitial) getAdView(item.mUnitType, item.mUnitId);
            if (interstitialAd != null) {
                interstitialAd.load();
            }
        }
    }
}
