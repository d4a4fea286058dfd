/*
 * Connects the host SDK's ad-channel framework to Google AdMob for four formats: interstitial,
 * rewarded video, banner and native. Each doInit*Logic method first runs the shared SDK setup. It
 * then builds one ad object per configured unit id and stores it in the base-class registry, or in
 * BannerManager/NativeManager for banners and natives. Except for banners, it posts a load
 * message, so the load runs on the main thread through one lazily created Handler. Listener
 * callbacks are forwarded to BaseChannel hooks such as onAdLoaded, onAdNoFill and onAdClose, and
 * the show, reload and isReady methods look the same objects up again by unit id. An object has to
 * be registered before its load message is handled, or the handler drops the message.
 */
package com.games.gp.sdks.ad.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.List;

public class AdMobManager extends BaseChannel {
    /**
     * Eagerly created singleton; with the constructor private, getInstance is the only way in, so
     * every format shares one handler and one initialization flag.
     */
    private static AdMobManager _instance = new AdMobManager();
    private AdMobManager(){
    }
    public static AdMobManager getInstance() {
        return _instance;
    }

    /**
     * Message codes read by the handler built in GetHandler; each message carries the unit id in
     * obj. They must differ from each other and from zero, because reloadAd leaves what at zero
     * for types it does not list, and that zero must match no case.
     */
    private static final int MSG_LOAD_AD=1;
    private static final int MSG_LOAD_VIDEO=2;
    private static final int MSG_LOAD_BANNER=4;
    private static final int MSG_LOAD_NATIVE=5;
    /**
     * Created on first use by GetHandler and reused for every later load.
     */
    private Handler mHandler = null;

    /**
     * Guarded by the base-class initialized flag, which is set before the app id is checked. A
     * call made while the app id is empty therefore marks the channel initialized without calling
     * MobileAds.initialize, and later calls do not retry.
     */
    private void tryInitAdmob(){
        if(!isChannelIntialized()){
            setChannelIntialized();
            String admobId = getAppId();
            printLog(PushType.Null, "admobId == " + admobId);
            if(!"".equals(admobId)){
                // A true GDPR status is recorded as personalized consent and false as
                // non-personalized, before the SDK is initialized with the app id.
                if(AdSDKApi.getGDPRStatus()){
                    ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
                }else {
                    ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                }
                MobileAds.initialize(AdSDKApi.GetContext(), admobId);
            }
        }
    }

    @Override
    protected void doInitVideoLogic() {
        tryInitAdmob();
        // One rewarded video object is created per configured unit id; an empty list creates none
        // and posts no load.
        List<String> videoIds = getAdParams(PushType.Video);
        for (int j = 0; j < videoIds.size(); j++) {
            final String videoId = videoIds.get(j);
            createVideo(videoId);
        }
    }

    /**
     * Registers the object under (Video, unitId) and attaches the listener before posting
     * MSG_LOAD_VIDEO. The handler can then find the object, and no load starts before the listener
     * exists.
     */
    private void createVideo(final String videoId){
        printLog(PushType.Video, " 尝试加载["+videoId+"]");

        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        setAdView(PushType.Video, videoId, rewardedVideoAd);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                AdMobManager.this.onAdLoaded(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                AdMobManager.this.onAdDisplay(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                AdMobManager.this.onAdClose(PushType.Video, videoId);
                // Like the interstitial, a rewarded video shows once: load the next one.
                reloadAd(PushType.Video, videoId);
            }

            @Override
            public void onRewarded(RewardItem item) {
                //这里是完成了视频
                AdMobManager.this.onAdCompletion(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // ERROR_CODE_NO_FILL is reported as no-fill and every other code as a play error with
                // the code as text. The same split is used for interstitials and banners; native
                // ads report all codes as play errors.
                if(errorCode == AdRequest.ERROR_CODE_NO_FILL){
                    AdMobManager.this.onAdNoFill(PushType.Video, videoId);
                }else{
                    AdMobManager.this.onAdPlayError(PushType.Video, videoId, errorCode+"");
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                //这里是完成了视频
                AdMobManager.this.onAdCompletion(PushType.Video, videoId);
            }
        });

        // Posting the load instead of calling it directly moves it onto the main looper. The
        // handler finds the object again through getAdView using the unit id in obj and calls
        // loadAd(unitId, request).
        Message msg = new Message();
        msg.what = MSG_LOAD_VIDEO;
        msg.obj = videoId;
        GetHandler().sendMessage(msg);
    }

    @Override
    protected void doInitAdLogic() {
        tryInitAdmob();
        // Same pattern as the video path: one interstitial per unit id, each loaded through
        // MSG_LOAD_AD.
        List<String> adIds = getAdParams(PushType.AD);
        for (int j = 0; j < adIds.size(); j++) {
            final String adId = adIds.get(j);
            createAd(adId);
        }
    }

    /**
     * The interstitial is built with the SDK context, registered under (AD, adId), and given its
     * unit id and listener before the first load is posted.
     */
    private void createAd(final String adId){
        printLog(PushType.AD, " 尝试加载["+adId+"]");
        InterstitialAd interstitialAd = new InterstitialAd(AdSDKApi.GetContext());
        setAdView(PushType.AD, adId, interstitialAd);

        interstitialAd.setAdUnitId(adId);
        AdListener listener = new AdListener(){

            // An interstitial shows once, so closing it reports both close and completion. It then
            // posts another MSG_LOAD_AD for the same unit, which loads a fresh ad into the same
            // registered object.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdMobManager.this.onAdClose(PushType.AD, adId);
                AdMobManager.this.onAdCompletion(PushType.AD, adId);
                Message msg = new Message();
                msg.what = MSG_LOAD_AD;
                msg.obj = adId;
                GetHandler().sendMessage(msg);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if(errorCode ==AdRequest.ERROR_CODE_NO_FILL){
                    AdMobManager.this.onAdNoFill(PushType.AD, adId);
                }else{
                    AdMobManager.this.onAdPlayError(PushType.AD, adId, errorCode+"");
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Calls the BaseChannel implementation of onAdLoaded directly rather than through
                // this class; the banner listener does the same.
                AdMobManager.super.onAdLoaded(PushType.AD, adId);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdMobManager.this.onAdDisplay(PushType.AD, adId);
            }
        };
        interstitialAd.setAdListener(listener);

        // Posted last, after setAdUnitId and setAdListener, so the handler's loadAd runs on a
        // fully configured object.
        Message msg = new Message();
        msg.what = MSG_LOAD_AD;
        msg.obj = adId;
        GetHandler().sendMessage(msg);
    }

    @Override
    protected void doInitBannerLogic() {
        tryInitAdmob();

        List<String> bannerIds = getAdParams(PushType.Banner);
        for (int j = 0; j < bannerIds.size(); j++) {
            String bannerId = bannerIds.get(j);
            createBanner(bannerId);
        }
    }

    /**
     * Unlike the other formats, a banner is loaded right here instead of through the handler, and
     * it is stored in BannerManager instead of the base-class registry. showBanner also calls this
     * when no view is cached, so a banner can be created on demand and returned for attaching.
     */
    private AdView createBanner(final String adId){
        final PushType bannerType = PushType.Banner;
        printLog(bannerType, " 尝试加载["+adId+"]");
        AdView mAdView = new AdView(AdSDKApi.GetContext());
        mAdView.setAdUnitId(adId);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(errorCode ==AdRequest.ERROR_CODE_NO_FILL){
                    AdMobManager.this.onAdNoFill(bannerType, adId);
                }else{
                    AdMobManager.this.onAdPlayError(bannerType, adId, errorCode+"");
                }
                // isReady checks this status flag, not just the view's presence. A failed load
                // clears it but keeps the view registered, so a later MSG_LOAD_BANNER can reload
                // the same view.
                BannerManager.setBannerStatus(adId, false);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                AdMobManager.super.onAdLoaded(bannerType, adId);
                // Marks the unit ready only after the base-class loaded hook has run.
                BannerManager.setBannerStatus(adId, true);
            }

            @Override
            public void onAdImpression() {
            }
        });
        // SMART_BANNER lets the SDK pick a full-width height for the current screen instead of a
        // fixed size.
        AdSize adSize = AdSize.SMART_BANNER;
        mAdView.setAdSize(adSize);
        mAdView.loadAd(getRequest());
        BannerManager.setBannerView(adId, mAdView);
        return mAdView;
    }

    @Override
    protected void doInitNativeLogic() {
        tryInitAdmob();

        List<String> adIds = getAdParams(PushType.Native);
        for (int j = 0; j < adIds.size(); j++) {
            String adId = adIds.get(j);
            createNative(adId);
        }
    }

    /**
     * Inflates the layout named admob_native_ad_unit, resolved by name through Utils.getId, and
     * builds an AdLoader for the unit. The loader is then kept as the view's tag. The handler
     * needs both the NativeManager entry and that tag to start the load, so both are set before
     * MSG_LOAD_NATIVE is posted.
     */
    private void createNative(final String adId){
        printLog(PushType.Native, " 尝试加载["+adId+"]");

        final PushType adType = PushType.Native;
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater().inflate(
                Utils.getId(getActivity(), "admob_native_ad_unit", "layout"), null);
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener(){
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Status is set to true before the view is filled, so isReady reports the unit
                // ready from this point.
                AdMobManager.this.onAdLoaded(adType, adId);
                NativeManager.setNativeStatus(adId, true);

                if(adView != null){
                    populateUnifiedNativeAdView(unifiedNativeAd, adView);
                }
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Every native load error goes to onAdPlayError with the numeric code as text, and
                // the status flag is cleared. The view stays registered for a later reload.
                AdMobManager.this.onAdPlayError(adType, adId, errorCode+"");
                NativeManager.setNativeStatus(adId, false);
            }
        }).build();

        //保存到map，再请求之前
        NativeManager.setNativeView(adId, adView);

        // The loader travels with the view, so the handler needs only the unit id to reach both.
        adView.setTag(adLoader);
        Message msg = new Message();
        msg.what = MSG_LOAD_NATIVE;
        msg.obj = adId;
        GetHandler().sendMessage(msg);
    }

    /**
     * Binds each asset slot of the inflated layout by resource id name, then fills it from the ad.
     * A null optional asset is hidden with INVISIBLE, which keeps its space so the layout does not
     * shift. A null icon uses GONE and gives up its space. The headline is set without a null
     * check.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = (MediaView) adView.findViewById(Utils.getId(getActivity(), "native_ad_media", "id"));
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(Utils.getId(getActivity(), "ad_headline", "id")));
        adView.setBodyView(adView.findViewById(Utils.getId(getActivity(), "ad_body", "id")));
        adView.setCallToActionView(adView.findViewById(Utils.getId(getActivity(), "ad_call_to_action", "id")));
        adView.setIconView(adView.findViewById(Utils.getId(getActivity(), "ad_app_icon", "id")));
        adView.setPriceView(adView.findViewById(Utils.getId(getActivity(), "ad_price", "id")));
        adView.setStarRatingView(adView.findViewById(Utils.getId(getActivity(), "ad_stars", "id")));
        adView.setStoreView(adView.findViewById(Utils.getId(getActivity(), "ad_store", "id")));
        adView.setAdvertiserView(adView.findViewById(Utils.getId(getActivity(), "ad_advertiser", "id")));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Each asset value is logged through Logger.e just before its null check.
        Logger.e("nativeAd.getBody()=" + nativeAd.getBody());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            TextView tvBody = (TextView)adView.getBodyView();
            tvBody.setText(nativeAd.getBody());
        }

        Logger.e("nativeAd.getCallToAction()=" + nativeAd.getCallToAction());
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView())
                    .setText(nativeAd.getCallToAction());
        }

        Logger.e("nativeAd.getIcon()=" + nativeAd.getIcon());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd
                    .getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        Logger.e("nativeAd.getPrice()=" + nativeAd.getPrice());
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        Logger.e("nativeAd.getStore()=" + nativeAd.getStore());
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        Logger.e("nativeAd.getStarRating()=" + nativeAd.getStarRating());
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        Logger.e("nativeAd.getAdvertiser()=" + nativeAd.getAdvertiser());
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
            TextView tvAdvertiser = (TextView)adView.getAdvertiserView();
            tvAdvertiser.setText(nativeAd.getAdvertiser());
        }
        // Attaches the ad to the view only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void showVideo(int id, PushItem pushItem) {
        super.showVideo(id, pushItem);

        // Looks up the object stored by createVideo. A null result means no video was created for
        // this unit and goes to onCacheError instead of show.
        RewardedVideoAd video = (RewardedVideoAd) getAdView(PushType.Video, pushItem.mUnitId);
        if(video == null){
            onCacheError(PushType.Video, pushItem);
        }else{
            video.show();
        }
    }

    @Override
    public void reloadAd(PushType pushType, String unitId){
        Message msg = new Message();
        msg.obj = unitId;
        switch (pushType){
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
                msg.what = MSG_LOAD_NATIVE;
                break;
        }
        GetHandler().sendMessage(msg);
    }

    @Override
    public void showAd(int id, PushItem pushItem) {
        super.showAd(id, pushItem);
        InterstitialAd interstitialAd = (InterstitialAd)getAdView(PushType.AD, pushItem.mUnitId);
        // A missing object goes to onCacheError. An object that exists but has not finished
        // loading is skipped without any callback.
        if(interstitialAd == null){
            onCacheError(PushType.AD, pushItem);
        }else if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    @Override
    protected void showBanner(int id, PushItem pushItem) {
        super.showBanner(id, pushItem);
        // Reuses the registered banner or creates and loads a new one.
        AdView adView = (AdView)BannerManager.getBannerView(pushItem.mUnitId);
        if(adView == null){
            adView = createBanner(pushItem.mUnitId);
        }
        //attach view
        if(adView.getParent() == null){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            BannerManager.getBannerContainer().addView(adView, params);
            adView.requestFocus();
        }
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.admob;
    }

    @Override
    public boolean hasAdType(PushType pushType){
        // True for the four formats this manager builds and false for every other PushType.
        boolean status = true;
        switch (pushType){
            case AD:
            case Video:
            case Banner:
            case Native:
                break;
            default:
                status = false;
        }
        return status;
    }

    @Override
    public boolean validateParam(PushType pushType){
        // A type is usable only when the app id is non-empty and at least one unit id is
        // configured for it. For example, with an app id set but an empty Banner list, the result
        // is false.
        boolean result = false;
        if (!TextUtils.isEmpty(getAppId())){
            List<String> units = getAdParams(pushType);
            if (units.size() > 0){
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean isReady(PushItem item){
        // For interstitial and video, readiness is the SDK object's isLoaded. A banner needs both
        // a registered view and a true status flag. A native ad needs a registered view and then
        // uses its status flag. Any other type, or a missing object, stays false.
        boolean isReady = false;
        switch (item.mType){
            case AD:
                InterstitialAd interstitialAd = (InterstitialAd)getAdView(item.mType, item.mUnitId);
                if(interstitialAd != null){
                    isReady = interstitialAd.isLoaded();
                }
                break;
            case Video:
                RewardedVideoAd video = (RewardedVideoAd) getAdView(item.mType, item.mUnitId);
                if(video != null){
                    isReady = video.isLoaded();
                }
                break;
            case Banner:
                View banner = BannerManager.getBannerView(item.mUnitId);
                boolean flag = BannerManager.getBannerStatus(item.mUnitId);
                if (banner != null && flag){
                    isReady = true;
                }
                break;
            case Native:
                UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView)NativeManager.getNativeView(item.mUnitId);
                if(nativeAdView != null){
                    isReady = NativeManager.getNativeStatus(item.mUnitId);
                }
                break;
        }
        return isReady;
    }


    /**
     * Builds the request used by every load. The file is read again on each call, so editing it
     * affects the next load. Any exception while reading leaves testId empty, and the request is
     * built without a test device.
     */
    private AdRequest getRequest(){
        // a test device id may be supplied through a file on the SD card
        String testId = "";
        try {
            String filename = ".aa/aa/aa/admob.txt";
            filename = Sysgetter.getSDCardPathOnly(filename);
            File file = new File(filename);
            if(file.exists()){
                testId = FileUtil.readFile(file);
            }
        }catch (Exception e){}

        AdRequest.Builder builder = new AdRequest.Builder();
        if(!TextUtils.isEmpty(testId)){
            // Trimmed so whitespace such as a trailing newline in the file does not become part of
            // the id.
            builder.addTestDevice(testId.trim());
        }
        return builder.build();
    }

    /**
     * Bound to the main looper, so every SDK load posted through it runs on the main thread,
     * whichever thread posted the message.
     */
    private Handler GetHandler(){
        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what){
                        case MSG_LOAD_AD:{
                            String unitId = msg.obj.toString();
                            InterstitialAd ad = (InterstitialAd)getAdView(PushType.AD, unitId);
                            if(ad != null){
                                ad.loadAd(getRequest());
                            }else{
                                return;
                            }
                        }break;
                        case MSG_LOAD_VIDEO:{
                            String unitId = msg.obj.toString();
                            RewardedVideoAd videoAd = (RewardedVideoAd) getAdView(PushType.Video, unitId);
                            if(videoAd != null){
                                videoAd.loadAd(unitId, getRequest());
                            }else{
                                return;
                            }
                        }break;
                        case MSG_LOAD_BANNER:{
                            String unitId = msg.obj.toString();
                            AdView bannerView = (AdView)BannerManager.getBannerView(unitId);
                            if(bannerView != null){
                                bannerView.loadAd(getRequest());
                            }
                        }break;
                        case MSG_LOAD_NATIVE:{
                            String unitId = msg.obj.toString();
                            UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView)NativeManager.getNativeView(unitId);
                            if(nativeAdView != null){
                                // The tag set in createNative holds the AdLoader; a view without
                                // one cannot be loaded.
                                AdLoader adLoader = (AdLoader)nativeAdView.getTag();
                                if(adLoader != null){
                                    adLoader.loadAd(getRequest());
                                }else{
                                    return;
                                }
                            }else{
                                return;
                            }
                        }break;
                    }
                    // Runs the default dispatch after the load, so messages with unknown codes,
                    // such as the zero from reloadAd, still pass through the normal path.
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
