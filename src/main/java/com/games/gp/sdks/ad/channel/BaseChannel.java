package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.inf.ADCallBack;
import com.games.gp.sdks.ad.models.PushChannelItem;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of every ad channel. A channel loads its units in doInit...Logic and shows them in
 * showAd/showVideo/showBanner; its SDK's callbacks come back here as onAd... events, which become
 * the init result for ChannelManager, the play result for AdController (through ADCallBack) and the
 * ad logs (AdLogManager). Everything runs on the main looper.
 */
public abstract class BaseChannel {
    /** The channel whose native ad was shown last (NativeManager reloads it on hide). */
    public static BaseChannel mCurrentNativeChannel = null;

    //初始化没有结果时, 超时后通知下一个渠道
    private static final long INIT_TIMEOUT = 30 * 1000;
    //关闭后仍没有完成, 视为播放失败(例如视频中途关闭)
    private static final long CLOSE_WAIT = 1000;
    //加载失败后的重试间隔(秒)
    private static final int[] RELOAD_DELAYS = {60, 180, 360, 600};

    /**
     * One ad type of a channel: the item shown last, its position, and whether that show still
     * waits for its result.
     */
    public static class Status {
        public PushItem mPushItem;
        public int position;
        private boolean isShowing = false;
        private int showId = 0;
        private OnResultListener initListener;
        private boolean loadedBeforeInit = false;
    }

    /**
     * Every PushType gets a Status in the constructor, so getStatus never returns null for a
     * PushType.
     */
    private final HashMap<PushType, Status> mStatus = new HashMap<PushType, Status>();
    private final HashMap<String, Object> mAdViews = new HashMap<String, Object>();
    /**
     * Failure counts per type and unit id. They pick the retry delay and are cleared when a load
     * succeeds.
     */
    private final HashMap<String, Integer> mFailTimes = new HashMap<String, Integer>();
    private boolean mChannelIntialized = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected BaseChannel() {
        for (PushType type : PushType.values()) {
            mStatus.put(type, new Status());
        }
    }

    public abstract ChannelType getChannel();

    public abstract boolean hasAdType(PushType type);

    public abstract boolean validateParam(PushType type);

    public abstract boolean isReady(PushItem item);

    public abstract void reloadAd(PushType type, String unitId);

    public Status getStatus(PushType type) {
        return mStatus.get(type);
    }

    /**
     * Loads the type's units; the listener hears once: true on the first load, false on the first
     * failure or after INIT_TIMEOUT.
     */
    public void initAdType(final PushType type, final OnResultListener listener) {
        printLog(type, "开始初始化");
        AdLogManager.sendStartADInitLog(getChannel(), type);
        // The listener is set before the timeout is posted and the load starts, because a load
        // reported at once must find it.
        getStatus(type).initListener = listener;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Comparing listeners makes the timeout do nothing if the result already came or a
                // newer init replaced this listener.
                if (getStatus(type).initListener == listener) {
                    printLog(type, "初始化超时");
                    onInitResult(type, false);
                }
            }
        }, INIT_TIMEOUT);
        switch (type) {
            case AD:
                doInitAdLogic();
                break;
            case Video:
                doInitVideoLogic();
                break;
            case Banner:
                doInitBannerLogic();
                break;
            case Native:
                doInitNativeLogic();
                break;
            default:
                onInitResult(type, false);
                break;
        }
        // A load the SDK reported before this type's init began (e.g. with another type's init).
        if (getStatus(type).loadedBeforeInit) {
            // The listener hears this only if the load logic has not already reported, because
            // onInitResult clears the listener after the first call.
            onInitResult(type, true);
        }
    }

    private void onInitResult(PushType type, boolean result) {
        Status status = getStatus(type);
        OnResultListener listener = status.initListener;
        // The listener hears only the first result; later loads or failures do not reach init.
        if (listener != null) {
            status.initListener = null;
            listener.OnResult(result, type);
        }
    }

    protected void doInitAdLogic() {
    }

    protected void doInitVideoLogic() {
    }

    protected void doInitBannerLogic() {
    }

    protected void doInitNativeLogic() {
    }

    public void showAd(int position, PushItem item) {
        startShow(PushType.AD, position, item);
    }

    public void showVideo(int position, PushItem item) {
        startShow(PushType.Video, position, item);
    }

    /**
     * Shows the banner at the top (flag true) or bottom of the screen. The channel attaches its
     * view to BannerManager's container in showBanner(int, PushItem); an attached view is a
     * success.
     */
    public void showBanner(int position, boolean flag, PushItem item) {
        startShow(PushType.Banner, position, item);
        // One banner at a time: the old view is removed before the channel adds its own.
        BannerManager.getBannerContainer().removeAllViews();
        BannerManager.setBannerAtTop(flag);
        BannerManager.ResumeBanner();
        showBanner(position, item);
        View view = BannerManager.getBannerView(item.mUnitId);
        // The view must sit in a parent, not just be stored, to count as shown.
        if (view != null && view.getParent() != null) {
            // Banners have no close or reward, so display and completion are reported together.
            onAdDisplay(PushType.Banner, item.mUnitId);
            onAdCompletion(PushType.Banner, item.mUnitId);
        } else {
            playFailed(PushType.Banner, "no banner view");
        }
    }

    protected void showBanner(int position, PushItem item) {
    }

    /**
     * Puts the unit's native view (NativeManager) into the native container, scaled to height with
     * its left-bottom corner at (x, y), on the given background colour.
     */
    public void showNative(final int x, final int y, final int height, int position, int bgColor, PushItem item) {
        startShow(PushType.Native, position, item);
        // Set before the view check, so it names this channel even when the show fails.
        mCurrentNativeChannel = this;
        final View view = NativeManager.getNativeView(item.mUnitId);
        if (view == null) {
            playFailed(PushType.Native, "no native view");
            return;
        }
        ViewGroup container = NativeManager.getNativeContainer();
        container.removeAllViews();
        // A view can have only one parent. It is detached from an earlier container first, or
        // addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setBackgroundColor(bgColor);
        // Positioned after layout, when the view's size is known.
        view.post(new Runnable() {
            @Override
            public void run() {
                NativeManager.fixNativeView(view, x, y, height);
            }
        });
        NativeManager.ResumeNative();
        onAdDisplay(PushType.Native, item.mUnitId);
        onAdCompletion(PushType.Native, item.mUnitId);
    }

    private void startShow(PushType type, int position, PushItem item) {
        Status status = getStatus(type);
        status.mPushItem = item;
        status.position = position;
        status.isShowing = true;
        // showId counts shows, so a delayed close check can tell whether a new show began.
        status.showId++;
        printLog(type, "展示[" + position + ", " + (item == null ? "" : item.mUnitId) + "]");
    }

    private void playFailed(PushType type, String reason) {
        Status status = getStatus(type);
        // A show reports only once; a later failure for the same show is ignored.
        if (!status.isShowing) {
            return;
        }
        status.isShowing = false;
        printLog(type, "播放失败: " + reason);
        ADCallBack.getInstance().onPlayError(getChannel(), type, reason, status.position);
    }

    /** The unit loaded: logged, and the type's init listener hears true. */
    protected void onAdLoaded(PushType type, String unitId) {
        printLog(type, "加载成功[" + unitId + "]");
        mFailTimes.remove(type + "_" + unitId);
        AdLogManager.sendADInitResultLog(getChannel(), type, true);
        // A load that arrives before initAdType is remembered, so that init can finish at once.
        if (getStatus(type).initListener == null) {
            getStatus(type).loadedBeforeInit = true;
        }
        onInitResult(type, true);
    }

    protected void onAdNoFill(PushType type, String unitId) {
        printLog(type, "没有填充[" + unitId + "]");
        onLoadFailed(type, unitId);
    }

    /**
     * A failure of the show in progress (same unit, or a channel that reports no unit), else a
     * failed load.
     */
    protected void onAdPlayError(PushType type, String unitId, String reason) {
        Status status = getStatus(type);
        // A missing unit id or item counts as the show in progress.
        if (status.isShowing && (TextUtils.isEmpty(unitId) || status.mPushItem == null
                || unitId.equals(status.mPushItem.mUnitId))) {
            playFailed(type, reason);
        } else {
            printLog(type, "加载失败[" + unitId + "] " + reason);
            onLoadFailed(type, unitId);
        }
    }

    // A failed load is logged, ends the type's init, and is retried after a growing delay.
    private void onLoadFailed(final PushType type, final String unitId) {
        AdLogManager.sendADInitResultLog(getChannel(), type, false);
        onInitResult(type, false);
        String key = type + "_" + unitId;
        Integer times = mFailTimes.get(key);
        // Delays are 60, 180 and 360 s, then 600 s for the fourth and every later failure. They
        // are multiplied by 1000L, so the milliseconds are computed as a long.
        int n = times == null ? 0 : times;
        mFailTimes.put(key, n + 1);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadAd(type, unitId);
            }
        }, RELOAD_DELAYS[Math.min(n, RELOAD_DELAYS.length - 1)] * 1000L);
    }

    protected void onAdDisplay(PushType type, String unitId) {
        printLog(type, "展示成功[" + unitId + "]");
        AdLogManager.sendADDisplayLog(getChannel(), type, getStatus(type).position);
    }

    /**
     * Ends the playing flag. Some SDKs report the close before the completion, so a show is failed
     * only when no completion has come CLOSE_WAIT after the close.
     */
    protected void onAdClose(final PushType type, String unitId) {
        printLog(type, "关闭[" + unitId + "]");
        // Only interstitial and video set these flags; clearing them lets AdSDKApi.show accept the
        // next request.
        if (type == PushType.AD) {
            DataCenter.setIsADPlaying(false);
        } else if (type == PushType.Video) {
            DataCenter.setIsVideoPlaying(false);
        }
        final Status status = getStatus(type);
        if (status.isShowing) {
            // A completion clears isShowing, so playFailed returns without reporting; a new show
            // changes showId, so the check skips it.
            final int showId = status.showId;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (status.showId == showId) {
                        playFailed(type, "closed");
                    }
                }
            }, CLOSE_WAIT);
        }
    }

    /** The show in progress finished (an interstitial closed, a video rewarded): a success. */
    protected void onAdCompletion(PushType type, String unitId) {
        Status status = getStatus(type);
        // A completion with no show in progress, for example after the close timer failed the
        // show, is only logged.
        if (!status.isShowing) {
            printLog(type, "完成[" + unitId + "] (没有展示中的广告)");
            return;
        }
        status.isShowing = false;
        printLog(type, "播放完成[" + unitId + "]");
        ADCallBack.getInstance().onPlayCompletion(getChannel(), type, status.position);
    }

    /** A video closed before its end: the show fails. */
    protected void onAdSkip(String unitId) {
        playFailed(PushType.Video, "skip");
    }

    /** The channel had nothing cached for the item it was asked to show. */
    protected void onCacheError(PushType type, PushItem item) {
        playFailed(type, "cache error");
    }

    protected String getAppId() {
        PushChannelItem item = PushPoolManager.getPushChannelConfig(getChannel());
        // Empty string when the channel has no config or no app id.
        return item == null || item.mAppId == null ? "" : item.mAppId;
    }

    protected String getAppKey() {
        PushChannelItem item = PushPoolManager.getPushChannelConfig(getChannel());
        return item == null || item.mAppKey == null ? "" : item.mAppKey;
    }

    /** The type's unit ids that still have plays today; never null. */
    protected List<String> getAdParams(PushType type) {
        List<String> units = PushPoolManager.findUnits(getChannel(), type);
        return units == null ? new ArrayList<String>() : units;
    }

    protected void setAdView(PushType type, String unitId, Object view) {
        mAdViews.put(type + "_" + unitId, view);
    }

    protected Object getAdView(PushType type, String unitId) {
        return mAdViews.get(type + "_" + unitId);
    }

    protected boolean isChannelIntialized() {
        return mChannelIntialized;
    }

    protected void setChannelIntialized() {
        mChannelIntialized = true;
    }

    protected void printLog(PushType type, String msg) {
        Logger.i("[" + getChannel() + ", " + type + "] " + msg);
    }

    protected Activity getActivity() {
        return AdSDKApi.GetContext();
    }
}
