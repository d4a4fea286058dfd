package com.games.gp.sdks.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.UnityHelper;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.ADAdvanceConfig;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushSelectResult;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.FirebaseAnalystics;

import java.util.Random;

/**
 * The SDK's Unity-facing ad API. It holds the game's Activity, which the whole SDK uses as its
 * Context. The game's ShowXxx calls name a Unity object, which hears OnSuccess, OnFail or OnLimit
 * with the played ad type (PushType value) as the message.
 */
public class AdSDKApi {
    private static Activity mActivity = null;
    /** Off when the server says disableAdLog: ad events are then not sent to the ad server. */
    public static boolean isSendLog = true;

    private static final String KEY_VIP = "__sdk_is_vip__";
    private static final String KEY_GDPR_STATUS = "__sdk_gdpr_status__";
    private static final String KEY_ALREADY_GDPR = "__sdk_already_gdpr__";
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private static boolean mInited = false;

    /** Called by SDKMainActivity.onCreate: keeps the Activity and, once per process, loads the ad config. */
    public static void Init(Activity activity) {
        // The Activity is replaced on every call, including after the first, so GetContext follows
        // the latest game Activity.
        mActivity = activity;
        // Everything below runs once per process; a later call only replaces mActivity.
        if (mInited) {
            return;
        }
        mInited = true;
        // The preferences are set up first, because the counters and flags below read them.
        DataCenter.InitSp(activity);
        // Counts this launch; on the first launch the first-enter mark is also set.
        DataCenter.addGameTimes();
        if (DataCenter.isFirstGame()) {
            DataCenter.setFirstEnter();
        }
        FirebaseAnalystics.Init(activity);
        // The ad config is loaded off the calling thread, so Init returns before it is ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
            }
        }).start();
    }

    public static Activity GetContext() {
        return mActivity;
    }

    /** A VIP gets no interstitial, native or banner ads. */
    public static boolean IsVip() {
        // Stored as 1 or 0 in preferences; a missing value counts as not VIP.
        return DataCenter.GetIntFromSp(KEY_VIP, 0) == 1;
    }

    /** Unity: the player is (or is no longer) VIP; kept across launches. */
    public static void SetVip(boolean vip) {
        DataCenter.SetIntToSp(KEY_VIP, vip ? 1 : 0);
    }

    /** The player's GDPR answer: true when personalised ads are allowed. */
    public static boolean getGDPRStatus() {
        // An unanswered dialog counts as not agreed.
        return DataCenter.GetIntFromSp(KEY_GDPR_STATUS, 0) == 1;
    }

    public static void setGDPRStatus(boolean agree) {
        DataCenter.SetIntToSp(KEY_GDPR_STATUS, agree ? 1 : 0);
    }

    /** Whether the player has answered the GDPR dialog. */
    public static boolean getIsAlreadyGDPR() {
        return DataCenter.GetIntFromSp(KEY_ALREADY_GDPR, 0) == 1;
    }

    public static void setIsAlreadyGDPR() {
        DataCenter.SetIntToSp(KEY_ALREADY_GDPR, 1);
    }

    /** Plays an interstitial at the game's position; cb (may be null) hears the result. */
    public static void Show(int position, AdResultCallback cb) {
        show(PushType.AD, position, cb, new PushAdConfig());
    }

    /** Unity: an interstitial at position. */
    public static void ShowAd(String unityObj, int position) {
        Show(position, new UnityCallback(unityObj));
    }

    /** Unity: a rewarded video at position; OnSuccess means the reward is earned. */
    public static void ShowVideo(String unityObj, int position) {
        show(PushType.Video, position, new UnityCallback(unityObj), new PushAdConfig());
    }

    /** Unity: a banner at the top or the bottom of the screen. */
    public static void ShowBanner(String unityObj, int position, boolean isTop) {
        PushAdConfig config = new PushAdConfig();
        // true puts the banner at the top of the screen, false at the bottom.
        config.flag = isTop;
        show(PushType.Banner, position, new UnityCallback(unityObj), config);
    }

    /** Unity: hides the banners. */
    public static void HideBanner() {
        // Views are changed only on the main looper; posting lets this be called from any thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BannerManager.HideBanner();
            }
        });
    }

    /**
     * Unity: a native ad in the box whose left-bottom corner is (x, y), scaled to height, on
     * bgColor (ARGB).
     */
    public static void ShowNative(String unityObj, int position, int x, int y, int height, int bgColor) {
        PushAdConfig config = new PushAdConfig();
        config.xOfLeftBottom = x;
        config.yOfLeftBottom = y;
        config.height = height;
        config.bgColor = bgColor;
        show(PushType.Native, position, new UnityCallback(unityObj), config);
    }

    /** Unity: hides the native ad. */
    public static void HideNative() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                NativeManager.HideNative();
            }
        });
    }

    /** Unity: shows the hidden native ad again (NativeManager posts it to the main looper). */
    public static void ResumeNative() {
        NativeManager.ResumeNative();
    }

    /**
     * Picks the next ready unit of the type (or of the type and channel that the position's
     * advance config names) and hands it to AdController, which reports the play's result;
     * otherwise cb hears OnLimit (the day's plays are used up) or OnFail.
     */
    private static void show(PushType type, int position, AdResultCallback cb, PushAdConfig config) {
        ChannelType signChannel = ChannelType.Null;
        ADAdvanceConfig advance = PushPoolManager.findAdvanceConfig(position);
        // An advance config replaces the requested type and pins the channel. It applies only when
        // one exists for the position and canUseAdvance passes on this call, which includes a
        // random roll.
        boolean useAdvance = advance != ADAdvanceConfig.NOT_FOUND && canUseAdvance(advance);
        if (useAdvance) {
            type = advance.mPushType;
            signChannel = advance.signChannel;
        }
        // VIP blocks every type but rewarded video. The check runs after the advance swap, so the
        // swapped type decides.
        if (IsVip() && type != PushType.Video) {
            Logger.e("VIP, 不展示广告 " + type);
            if (cb != null) cb.OnFail(type.value);
            return;
        }
        // Interstitial and video never overlap: while either one plays, both are refused. Banners
        // and natives are not blocked here.
        if ((type == PushType.AD || type == PushType.Video)
                && (DataCenter.getIsADPlaying() || DataCenter.getIsVideoPlaying())) {
            Logger.e("广告播放中 " + type);
            if (cb != null) cb.OnFail(type.value);
            return;
        }
        // Logged as a request before the pool lookup, so a request that finds no ad still counts.
        AdLogManager.sendRequestAdDisplayLog(type, "" + position);
        PushSelectResult result = PushPoolManager.findNextPushItem(type, signChannel);
        if (result.mPushItem != null) {
            // The advance counter rises only when a unit was found, so refused or empty requests
            // do not use up the day limit.
            if (useAdvance) {
                String key = PushController.getUniqueKey(advance);
                // Per-config play count kept in preferences and read back by canUseAdvance. For
                // example, with ext_limit 3, the fourth play at this position no longer uses the
                // advance config.
                DataCenter.SetIntToSp(key, DataCenter.GetIntFromSp(key, 0) + 1);
                if (advance.useCd) {
                    // Starts the cooldown that canUseAdvance checks through
                    // getNextRevert2AdTimeRemain.
                    PushController.setLastVideoToAdTime();
                }
            }
            config.callback = cb;
            config.position = position;
            config.mItem = result.mPushItem;
            // The unit's own type picks the show path, and it can differ from the requested type.
            // The default branch covers AD and any other type.
            config.realAdType = result.mPushItem.mType;
            switch (config.realAdType) {
                case Video:
                    AdController.getInstance().showVideo(config);
                    break;
                case Banner:
                    AdController.getInstance().showBanner(config);
                    break;
                case Native:
                    AdController.getInstance().showNative(config);
                    break;
                default:
                    AdController.getInstance().showAd(config);
                    break;
            }
        } else if (result.isLimit) {
            if (cb != null) cb.OnLimit(type.value);
        } else {
            AdLogManager.sendNotAdLog(type.name, position, "no_ad");
            if (cb != null) cb.OnFail(type.value);
        }
    }

    /**
     * An advance config applies at its rate (percent), while its day limit (ext_limit, 0 for none)
     * is not reached and, with useCd, once the ad cooldown (ad_cd) has passed.
     */
    private static boolean canUseAdvance(ADAdvanceConfig advance) {
        // A roll from 0 to 99 passes when it is below mPushRate. Rate 30 passes for rolls 0-29,
        // about 30% of calls; rate 0 never passes and rate 100 always does.
        if (advance.mPushType == PushType.Null || new Random().nextInt(100) >= advance.mPushRate) {
            return false;
        }
        // maxPlayTime of 0 or less means no limit.
        if (advance.maxPlayTime > 0
                && DataCenter.GetIntFromSp(PushController.getUniqueKey(advance), 0) >= advance.maxPlayTime) {
            return false;
        }
        // Without useCd the cooldown is ignored.
        return !advance.useCd || PushController.getNextRevert2AdTimeRemain() <= 0;
    }

    /** Sends an ad request's result to the Unity object the game named. */
    private static class UnityCallback implements AdResultCallback {
        private final String mObj;

        UnityCallback(String obj) {
            mObj = obj;
        }

        @Override
        public void OnSuccess(int adType) {
            // The Unity message text is the ad type's number as a string.
            UnityHelper.UnitySendMessage(mObj, "OnSuccess", "" + adType);
        }

        @Override
        public void OnFail(int adType) {
            UnityHelper.UnitySendMessage(mObj, "OnFail", "" + adType);
        }

        @Override
        public void OnLimit(int adType) {
            UnityHelper.UnitySendMessage(mObj, "OnLimit", "" + adType);
        }
    }
}
