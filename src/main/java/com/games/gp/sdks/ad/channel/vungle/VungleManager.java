/*
 * Adapts the Vungle SDK to the BaseChannel contract for the AD and Video push types through one
 * shared instance. The first doInitAdLogic or doInitVideoLogic call starts SDK init. A load
 * requested before init finishes is remembered in a flag and replayed from the init success
 * callback. Each configured unit is then loaded, and load, play and end events are forwarded to
 * the BaseChannel hooks (onAdLoaded, onAdDisplay, onAdClose, onAdSkip, onAdCompletion,
 * onAdPlayError). isReady asks the SDK directly whether a unit can play, so pool selection depends
 * on what has finished loading.
 */
package com.games.gp.sdks.ad.channel.vungle;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.List;

public class VungleManager extends BaseChannel {
    /**
     * Created eagerly; with the private constructor below, getInstance always returns this one
     * object.
     */
    private static VungleManager Instance = new VungleManager();

    public static VungleManager getInstance() {
        return Instance;
    }

    private VungleManager() {
    }

    /**
     * Set by doInitAdLogic or doInitVideoLogic when a load arrives before SDK init completes, and
     * read in the init success callback; the shown code only ever sets them to true.
     */
    private boolean loadAdAfterInitized = false;
    private boolean loadVideoAfterInitized = false;

    @Override
    public ChannelType getChannel() {
        return ChannelType.vungle;
    }

    private void tryInit() {
        if (isChannelIntialized()) {
            return;
        }
        // The flag is set before the app id check, so it is set even when the id is empty and
        // Vungle.init is never called.
        setChannelIntialized();
        String vungleId = this.getAppId();
        if (TextUtils.isEmpty(vungleId))
            return;
        printLog(PushType.Null, "vungleId == " + vungleId);
        // Uses the application context rather than the activity, so the SDK does not hold the
        // activity that started init.
        Vungle.init(vungleId, getActivity().getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Logger.e("Vungle Init Success");
                // Both flags are checked independently, so if both types waited for init, both
                // loads are replayed here.
                if (loadAdAfterInitized) {
                    printLog(PushType.AD, "初始化插屏..");
                    doInitAdLogic();
                }
                if (loadVideoAfterInitized) {
                    printLog(PushType.Video, "初始化视频..");
                    doInitVideoLogic();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (null == throwable) {
                    Logger.e("Vungle Init onFailure: null..");
                } else {
                    Logger.e("Vungle Init onFailure:" + throwable.getMessage());
                }
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                Logger.e("Vungle Init onAutoCacheAdAvailable>> " + placementId);
            }
        });
    }

    @Override
    protected void doInitAdLogic() {
        tryInit();
        // Vungle.init reports completion through its callback, so right after tryInit the SDK may
        // not be ready yet; in that case the load is deferred to onSuccess instead of being
        // dropped.
        if (!Vungle.isInitialized()) {
            printLog(PushType.AD, "wait for initialize..");
            loadAdAfterInitized = true;
        } else {
            // Every unit id returned for the AD type is loaded in list order; an empty list loads
            // nothing.
            List<String> adIds = this.getAdParams(PushType.AD);
            for (int i = 0; i < adIds.size(); i++) {
                String adId = adIds.get(i);
                loadAd(PushType.AD, adId);
            }
        }
    }

    private void loadAd(final PushType adType, String adId) {
        printLog(adType, " 开始加载版位:" + adId);
        Vungle.loadAd(adId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                onAdLoaded(adType, placementId);
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                // A load failure is reported through the play-error hook, with the label
                // "error_init" when the SDK gives no throwable.
                onAdPlayError(adType, placementId, throwable == null ? "error_init" : throwable.getMessage());
            }
        });

    }

    @Override
    protected void doInitVideoLogic() {
        tryInit();
        if (!Vungle.isInitialized()) {
            printLog(PushType.Video, "wait for initialize..");
            loadVideoAfterInitized = true;
        } else {
            List<String> adIds = this.getAdParams(PushType.Video);
            for (int i = 0; i < adIds.size(); i++) {
                String adId = adIds.get(i);
                loadAd(PushType.Video, adId);
            }
        }
    }

    @Override
    public void reloadAd(final PushType type, String adId) {
        // Calls loadAd directly without the init check or tryInit, so it depends on the SDK
        // already being initialized.
        loadAd(type, adId);
    }

    @Override
    public void showVideo(int position, PushItem item) {
        // The base class runs its own show handling first, then the SDK play starts.
        super.showVideo(position, item);
        playAd(PushType.Video, item);
    }

    @Override
    public void showAd(int position, PushItem item) {
        super.showAd(position, item);
        playAd(PushType.AD, item);
    }

    private void playAd(final PushType adType, final PushItem item) {
        // The SDK play uses the item's unit id for both the play call and the later reload in
        // onAdEnd.
        Vungle.playAd(item.mUnitId, null, new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {
                onAdDisplay(adType, placementId);
            }

            @Override
            public void onAdEnd(String placementId, boolean completeView, boolean isCTAClicked) {
                Logger.e("Vungle onAdEnd :" + placementId + "," + completeView + "," + isCTAClicked);
                // Close is always reported first. A Video that was not fully viewed counts as a
                // skip. Any AD, and any fully viewed Video, counts as a completion. For example, a
                // Video with completeView false reports close then skip; an AD with completeView
                // false reports close then completion.
                onAdClose(adType, placementId);
                if (!completeView && adType != PushType.AD) {
                    onAdSkip(placementId);
                } else {
                    onAdCompletion(adType, placementId);
                }
                // The unit is reloaded only after a full view; a partly viewed ad is not reloaded
                // here.
                if (completeView) {
                    loadAd(adType, item.mUnitId);
                }
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                onAdPlayError(adType, placementId, throwable == null ? "null_play" : throwable.getMessage());
            }
        });
    }

    @Override
    public boolean hasAdType(PushType type) {
        // Banner, Native and Null are not handled by this channel.
        return type == PushType.AD || type == PushType.Video;
    }

    @Override
    public boolean validateParam(PushType _type) {
        // Only the app id is required; the unit list size does not affect the result.
        if (TextUtils.isEmpty(this.getAppId()))
            return false;
        if (this.getAdParams(_type).size() == 0) {
            // an empty unit list is still accepted
        }
        return true;
    }

    @Override
    public boolean isReady(PushItem item) {

        // Both handled types ask the SDK whether the unit has a playable cached ad; any other type
        // falls through to false.
        switch (item.mType) {
            case AD:
            case Video:
                return Vungle.canPlayAd(item.mUnitId);
        }
        return false;
    }
}
