/*
 * Connects the Facebook ad library to the SDK's channel framework for four formats: interstitial,
 * rewarded video, banner and native. Each doInit*Logic method reads the configured placement ids
 * for its type and builds one ad object per id. Interstitial and video objects go into the base
 * class store, while banner and native views go into BannerManager and NativeManager. Most loads
 * are deferred to a lazily built main-looper Handler, which finds the stored object again by id
 * and calls loadAd. Listener callbacks report load, display, close, no-fill and error events to
 * the base class, and post a fresh load after an interstitial closes or a video completes. isReady
 * and the show methods read the same stores.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FacebookManager extends BaseChannel {
    /**
     * Built in the static initializer, so the constructor's context lookups and marker-file check
     * run once, when the class is first initialized.
     */
    private static FacebookManager _instance = new FacebookManager();

    /**
     * Handler message codes; every message carries the placement id as obj. Code 6 makes the
     * handler build a whole new native view instead of reloading the existing one.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_BANNER = 2;
    private static final int MSG_LOAD_VIDEO = 4;
    private static final int MSG_LOAD_NATIVE = 5;
    private static final int MSG_RELOAD_NATIVE = 6;

    /**
     * Set once in the constructor from a package-install check. validateParam returns false for
     * every type while this is false.
     */
    private boolean hasFB = false;

    private FacebookManager() {
        hasFB = Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");
        // A marker file on the SD card switches on test devices
        boolean testMode = false;
        try {
            // The marker path is resolved under the SD card. Test mode turns on only when
            // FileUtil.readFile returns exactly "lt_test_device". Any exception while locating or
            // reading the file leaves testMode false, so the else branch clears the test devices.
            String pathApp = ".aa/aa/aa/fb.txt";
            pathApp = Sysgetter.getSDCardPathOnly(pathApp);
            File file = new File(pathApp);
            if (file.exists()) {
                String str = FileUtil.readFile(file);
                if ("lt_test_device".equals(str)) {
                    testMode = true;
                }
            }
        } catch (Exception e) {

        }
        if (testMode) {
            AdSettings.isTestMode(AdSDKApi.GetContext());
            ArrayList<String> testDevices = new ArrayList<>();
            // The hash is read from the "FBAdPrefs" shared preferences and trimmed before it is
            // logged and registered.
            String deviceId = AdSDKApi.GetContext().getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).getString("deviceIdHash", "");
            testDevices.add(deviceId.trim());
            Logger.e("add to test devices: " + deviceId.trim());
            AdSettings.addTestDevices(testDevices);
        } else {
            AdSettings.clearTestDevices();
        }
    }

    public static FacebookManager getInstance() {
        return _instance;
    }

    @Override
    protected void doInitAdLogic() {
        // One interstitial is created per configured placement id; an empty list creates nothing.
        List<String> params = getAdParams(PushType.AD);
        for (int i = 0; i < params.size(); i++) {
            final String adId = params.get(i);
            createAdView(adId);
        }
    }


    private void createAdView(final String adId) {
        printLog(PushType.AD, " 尝试加载[" + adId + "]");
        final InterstitialAd adView = new InterstitialAd(AdSDKApi.GetContext(), adId);
        // Stored before the listener and load message are set up, because the handler looks the
        // object up by id in this store when the load message runs.
        setAdView(PushType.AD, adId, adView);
        adView.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                onAdDisplay(PushType.AD, ad.getPlacementId());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Close is reported before completion. The same object is then reloaded through
                // the handler so the placement has a fresh ad for the next show.
                onAdClose(PushType.AD, ad.getPlacementId());
                onAdCompletion(PushType.AD, ad.getPlacementId());

                Message msg = new Message();
                msg.what = MSG_LOAD_AD;
                msg.obj = adId;
                GetHandler().sendMessage(msg);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // No-fill is told apart by error code. Every other error goes to onAdPlayError
                // with the numeric code as a string.
                if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                    onAdNoFill(PushType.AD, ad.getPlacementId());
                } else {
                    onAdPlayError(PushType.AD, ad.getPlacementId(), "" + adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The qualifier is needed because this listener's own onAdLoaded(Ad) hides the
                // outer two-argument method of the same name inside the anonymous class.
                FacebookManager.super.onAdLoaded(PushType.AD, ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


        // The first load also goes through the handler, so loadAd runs on the main looper.
        Message msg = new Message();
        msg.what = MSG_LOAD_AD;
        msg.obj = adId;
        GetHandler().sendMessage(msg);
    }


    @Override
    protected void doInitBannerLogic() {
        List<String> params = getAdParams(PushType.Banner);
        for (int i = 0; i < params.size(); i++) {
            final String bannerId = params.get(i);
            createBanner(bannerId);
        }
    }

    /**
     * Unlike the other formats, banners call loadAd directly here rather than through the handler.
     * showBanner also calls this when no view is stored for the id, which is why the view is
     * returned.
     */
    private AdView createBanner(final String bannerId) {
        printLog(PushType.Banner, " 尝试加载[" + bannerId + "]");
        final PushType bannerType = PushType.Banner;
        AdSize size = AdSize.BANNER_HEIGHT_50;
        final AdView view = new AdView(AdSDKApi.GetContext(), bannerId, size);
        view.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Banner errors report the message text, not the code, and have no separate
                // no-fill case. The status flag goes false, so isReady reports not ready.
                onAdPlayError(bannerType, ad.getPlacementId(), adError.getErrorMessage());
                BannerManager.setBannerStatus(bannerId, false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Every banner load reports both loaded and completion. forceLayout asks for a
                // relayout because the view may already sit in the container.
                FacebookManager.super.onAdLoaded(bannerType, ad.getPlacementId());
                onAdCompletion(bannerType, ad.getPlacementId());
                view.forceLayout();
                BannerManager.setBannerStatus(bannerId, true);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        BannerManager.setBannerView(bannerId, view);
        view.loadAd();

        return view;
    }

    @Override
    protected void doInitNativeLogic() {
        final PushType type = PushType.Native;
        List<String> params = getAdParams(type);
        for (int i = 0; i < params.size(); i++) {
            final String nativeId = params.get(i);
            createNative(nativeId);
        }
    }

    private View createNative(final String nativeId) {
        printLog(PushType.Native, " 尝试加载[" + nativeId + "]");
        final PushType type = PushType.Native;
        // Requires getActivity() to return an activity. The layout and ids are resolved by name
        // through Utils.getId, and the layout is inflated without a parent.
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View adView = inflater.inflate(Utils.getId(getActivity(), "fb_native_ad_unit", "layout"), null, false);
        final LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(Utils.getId(getActivity(), "ad_choices_container", "id"));

        // Created with the activity rather than AdSDKApi's context. The handler and reloadAd get
        // this object back from the view tag set below.
        final NativeAd nativeAd = new NativeAd(getActivity(), nativeId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onAdPlayError(type, ad.getPlacementId(), adError.getErrorMessage());
                NativeManager.setNativeStatus(nativeId, false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Loaded and the ready flag are reported before the checks below, so they hold
                // even when filling the view is skipped.
                FacebookManager.super.onAdLoaded(type, ad.getPlacementId());
                NativeManager.setNativeStatus(nativeId, true);

                // Only the callback for this view's own NativeAd fills the view.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                if (adView == null) return;

                // Drops any earlier registration before inflateNativeAd registers the view again.
                nativeAd.unregisterView();

                // Add the AdChoices icon
                if (adChoicesContainer != null && adChoicesContainer.getChildCount() == 0) {
                    // The child-count check keeps a second AdChoices icon out when the same
                    // container is filled again.
                    AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                inflateNativeAd(nativeAd, adView, getActivity());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        NativeManager.setNativeView(nativeId, adView);
        adView.setTag(nativeAd);

        Message msg = new Message();
        msg.what = MSG_LOAD_NATIVE;
        msg.obj = nativeId;
        GetHandler().sendMessage(msg);

        return adView;
    }


    /**
     * Fills the inflated unit from the ad's metadata and registers it with the ad library. The
     * seven component ids must exist in the layout with the widget types cast here.
     */
    private void inflateNativeAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(Utils.getId(context, "native_ad_icon", "id"));
        TextView nativeAdTitle = (TextView) adView.findViewById(Utils.getId(context, "native_ad_title", "id"));
        TextView nativeAdBody = (TextView) adView.findViewById(Utils.getId(context, "native_ad_body", "id"));
        MediaView nativeAdMedia = (MediaView) adView.findViewById(Utils.getId(context, "native_ad_media", "id"));
        TextView sponsoredLabel = (TextView) adView.findViewById(Utils.getId(context, "native_ad_sponsored_label", "id"));
        TextView nativeAdSocialContext = (TextView) adView.findViewById(Utils.getId(context, "native_ad_social_context", "id"));
        Button nativeAdCallToAction = (Button) adView.findViewById(Utils.getId(context, "native_ad_call_to_action", "id"));

        // Setting the Text
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The title view shows the advertiser name.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Icon, media and call-to-action are the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // The whole unit is registered together with its media and icon views. Only the three
        // listed views take clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Tag the component views for the ad SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }


    @Override
    public void reloadAd(PushType type, String id) {
        // obj is set before the switch. A type matching no case leaves what at 0, which no handler
        // case matches, so nothing is loaded.
        Message msg = new Message();
        msg.obj = id;
        switch (type) {
            case AD:
                msg.what = MSG_LOAD_AD;
                break;
            case Video:
                msg.what = MSG_LOAD_VIDEO;
                break;
            case Banner:
                msg.what = MSG_LOAD_BANNER;
                break;
            case Native:
                // Cleared first so isReady reports not ready while the view is rebuilt.
                NativeManager.setNativeStatus(id, false);
                // The old native ad is destroyed and its view detached by clearing its whole
                // parent, which also removes any sibling views in that container. The stored view
                // and ready flag are reset before a new one is built.
                View adView = NativeManager.getNativeView(id);
                if (adView != null) {
                    ((NativeAd) adView.getTag()).destroy();
                    ViewGroup vg = (ViewGroup) adView.getParent();
                    if (vg != null) {
                        vg.removeAllViews();
                    }
                }

                // The stored view is cleared before MSG_RELOAD_NATIVE is posted, and the handler
                // then builds a replacement with createNative.
                NativeManager.setNativeView(id, null);
                msg.what = MSG_RELOAD_NATIVE;
                break;
            default:
                break;
        }

        GetHandler().sendMessage(msg);
    }

    @Override
    public void showAd(int position, final PushItem cache) {
        // The base class runs first. A missing object is reported through onCacheError and nothing
        // is shown. show() is called without checking isAdLoaded here; isReady makes that check.
        super.showAd(position, cache);

        InterstitialAd adView = (InterstitialAd) getAdView(PushType.AD, cache.mUnitId);
        if (adView == null) {
            onCacheError(PushType.AD, cache);
            return;
        }
        adView.show();
    }


    @Override
    public void showVideo(int position, final PushItem cache) {
        super.showVideo(position, cache);

        // Same flow as showAd, using the video store.
        RewardedVideoAd adView = (RewardedVideoAd) getAdView(PushType.Video, cache.mUnitId);
        if (adView == null) {
            onCacheError(PushType.Video, cache);
            return;
        }
        adView.show();
    }

    @Override
    protected void doInitVideoLogic() {
        List<String> params = getAdParams(PushType.Video);
        for (int i = 0; i < params.size(); i++) {
            final String adId = params.get(i);
            createVideoView(adId);
        }
    }


    private void createVideoView(final String adId) {
        printLog(PushType.Video, " 尝试加载[" + adId + "]");
        // Unlike the interstitial, this object is stored after its listener is set. It is still
        // stored before the load message is posted, which the handler needs.
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(AdSDKApi.GetContext(), adId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                    onAdNoFill(PushType.Video, ad.getPlacementId());
                } else {
                    onAdPlayError(PushType.Video, ad.getPlacementId(), "" + adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FacebookManager.super.onAdLoaded(PushType.Video, ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // For video, display is reported from the impression callback, while interstitials
                // use onInterstitialDisplayed.
                onAdDisplay(PushType.Video, ad.getPlacementId());
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Only completion triggers a reload. onRewardedVideoClosed just reports the close,
                // so a video closed without completing is not reloaded by this listener.
                onAdCompletion(PushType.Video, adId);
                Message msg = new Message();
                msg.what = MSG_LOAD_VIDEO;
                msg.obj = adId;
                GetHandler().sendMessage(msg);
            }

            @Override
            public void onRewardedVideoClosed() {
                onAdClose(PushType.Video, adId);
            }
        });
        setAdView(PushType.Video, adId, rewardedVideoAd);

        Message msg = new Message();
        msg.what = MSG_LOAD_VIDEO;
        msg.obj = adId;
        GetHandler().sendMessage(msg);
    }


    @Override
    protected void showBanner(int position, PushItem cache) {
        super.showBanner(position, cache);

        // Uses the stored view, or builds one that starts loading right away.
        AdView bannerView = (AdView) BannerManager.getBannerView(cache.mUnitId);
        if (bannerView == null) {
            bannerView = createBanner(cache.mUnitId);
        }

        // A view is added only while it has no parent, so repeated shows do not attach it twice.
        // With WRAP_CONTENT and no layout rules, RelativeLayout places it at the container's
        // top-left.
        if (bannerView.getParent() == null) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout container = BannerManager.getBannerContainer();
            container.addView(bannerView, param);
            bannerView.forceLayout();
        }
    }


    /**
     * Created lazily by GetHandler on first use.
     */
    private Handler mHandler = null;

    private Handler GetHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so loads run on the UI thread whichever thread posts the
            // message.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD: {
                            String id = msg.obj.toString();
                            InterstitialAd adView = (InterstitialAd) getAdView(PushType.AD, id);
                            if (adView == null) return;
                            adView.loadAd();
                            break;
                        }

                        case MSG_LOAD_VIDEO: {
                            String id = msg.obj.toString();
                            RewardedVideoAd adView = (RewardedVideoAd) getAdView(PushType.Video, id);
                            if (adView == null) return;
                            adView.loadAd();
                            break;
                        }

                        case MSG_LOAD_BANNER: {
                            // Banners are read from BannerManager rather than the base class
                            // store.
                            AdView adView = (AdView) BannerManager.getBannerView(msg.obj.toString());
                            if (adView != null) {
                                adView.loadAd();
                            }
                            break;
                        }

                        case MSG_LOAD_NATIVE: {
                            String id = msg.obj.toString();
                            View adView = NativeManager.getNativeView(id);
                            if (adView == null) return;
                            // The NativeAd is recovered from the view tag set in createNative.
                            NativeAd loader = (NativeAd) adView.getTag();
                            if (loader == null) return;
                            loader.loadAd();
                            break;
                        }
                        case MSG_RELOAD_NATIVE: {
                            String id = msg.obj.toString();
                            // createNative inflates a new view, registers it with NativeManager
                            // and posts MSG_LOAD_NATIVE, so a native reload takes two handler
                            // passes.
                            createNative(id);
                            break;
                        }
                    }
                    super.dispatchMessage(msg);
                }
            };
        }

        return mHandler;
    }


    @Override
    public ChannelType getChannel() {
        return ChannelType.facebook;
    }

    @Override
    public boolean hasAdType(PushType type) {
        // Each of the four handled types returns true; any other PushType falls through to false.
        switch (type) {
            case AD:
                return true;
            case Native:
                return true;
            case Video:
                return true;
            case Banner:
                return true;
        }
        return false;
    }

    @Override
    public boolean validateParam(PushType _type) {
        // A type is usable only when that package was found installed and the type has at least
        // one placement id.
        return hasFB && getAdParams(_type).size() != 0;
    }

    @Override
    public boolean isReady(PushItem cache) {
        // Interstitial and video ask the ad object's isAdLoaded. Banner and native rely on the
        // ready flags set by their listeners, cleared for native by reloadAd, and also need a
        // stored view. Any other type returns false.
        switch (cache.mType) {
            case AD: {
                InterstitialAd adView = (InterstitialAd) getAdView(cache.mType, cache.mUnitId);
                return adView == null ? false : adView.isAdLoaded();
            }
            case Banner: {
                View bannerView = BannerManager.getBannerView(cache.mUnitId);

                boolean isReady = BannerManager.getBannerStatus(cache.mUnitId);
                return bannerView != null && isReady;
            }
            case Native: {
                View adView = NativeManager.getNativeView(cache.mUnitId);
                return adView == null ? false : NativeManager.getNativeStatus(cache.mUnitId);
            }
            case Video: {
                RewardedVideoAd adView = (RewardedVideoAd) getAdView(cache.mType, cache.mUnitId);
                return adView == null ? false : adView.isAdLoaded();
            }
        }

        return false;
    }
}
