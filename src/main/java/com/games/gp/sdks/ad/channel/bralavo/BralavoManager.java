/*
 * Connects a rewarded-video SDK to the BaseChannel framework for the Video push type only.
 * DoInitVideoLogic starts the SDK once, then builds a VideoAd for each configured unit id, stores
 * it with setAdView and queues a load. Every load, whether first, after a fully played ad or from
 * ReloadAd, goes as a MSG_LOAD_VIDEO message carrying the unit id to a main-looper handler. That
 * handler looks the VideoAd up again by id, so loadAd runs on the main thread. SDK callbacks are
 * passed on to the base class's OnAd hooks, and ShowVideo plays only when IsReady finds a
 * non-empty unit id for the position and a stored ad that reports ready.
 */
package com.games.gp.sdks.ad.channel.bralavo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.SDK;
import com.bralavo.core.api.SDKInitListener;
import com.bralavo.video.api.VideoAd;
import com.bralavo.video.api.VideoAdListener;
import com.bralavo.video.api.VideoAdResult;

import java.util.List;

/**
 * Singleton ad channel that drives the Bralavo rewarded-video SDK. Each ad unit gets one VideoAd,
 * stored through setAdView, and all loads go through a main-looper Handler.
 */
public class BralavoManager extends BaseChannel {
    private static final int MSG_LOAD_VIDEO = 1;
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static BralavoManager _instance = new BralavoManager();
    /**
     * Set before SDK.init is called, so TryInitSDK starts the SDK at most once, even if initFail
     * later fires.
     */
    private boolean isAlreadyInit = false;
    /**
     * Created lazily by GetHandler and reused for every load message.
     */
    private Handler mHandler = null;

    private BralavoManager() {

    }

    public static BralavoManager getInstance() {
        return _instance;
    }

    private void TryInitSDK() {
        if (!isAlreadyInit) {
            isAlreadyInit = true;
            // The upload data level is set before init: 1 when AdSDKApi.getGDPRStatus() is true, 2
            // otherwise.
            SDK.setUploadDataLevel(getActivity(), AdSDKApi.getGDPRStatus() ? 1 : 2);
            // Init results are only logged; nothing waits for initSuccess before units are created
            // and their loads queued.
            SDK.init(getActivity(), getAppId(), getAppKey(), new SDKInitListener() {

                @Override
                public void initSuccess() {
                    logI("initSuccess");
                }

                @Override
                public void initFail(String err) {
                    logE("initFail:" + err);
                }
            });
        }
    }

    @Override
    protected void DoInitVideoLogic() {
        TryInitSDK();
        // An empty id list is reported through OnParamError and nothing is created. Blank ids are
        // skipped one by one, so a list of only blanks creates no ads and raises no param error.
        List<String> adids = getAdParams(PushType.Video);
        if (adids.size() == 0) {
            OnParamError(PushType.Video);
            return;
        }
        if (adids.size() == 0)
            return;
        for (int i = 0; i < adids.size(); i++) {
            String id = adids.get(i);
            if (!"".equals(id)) {
                initVideo(id);
            }
        }
    }

    private void initVideo(final String adid) {
        // Init VideoAd
        VideoAd videoAd = new VideoAd(getActivity(), adid);
        // Set the listener before loading so that all callbacks are received
        videoAd.setListener(new VideoAdListener() {
            /**
             * Called when an ad has been loaded.
             */
            @Override
            public void onAdLoaded() {
                logI(adid + " onAdLoaded");
                OnAdLoaded(PushType.Video, adid);
            }

            /**
             * Called when an ad starts playing
             */
            @Override
            public void onAdVideoStart() {
                logI(adid + " onAdVideoStart");
                OnAdDisplay(PushType.Video, adid);
            }

            /**
             * Called when an ad finishes playing
             */
            @Override
            public void onAdVideoComplete() {
                logI(adid + " onAdVideoComplete");
            }

            /**
             * Called when an ad is closed, whether or not an ad is playing
             * @param result: VideoAdResult
             */
            @Override
            public void onAdClose(VideoAdResult result) {
                // PLAYED: playback completed, PLAYING: closed before completion
                logI(adid + " onAdClose:" + result.playStatus);
                // OnAdClose fires for every close. The play status then picks between completion
                // plus a queued reload (PLAYED) and OnAdSkip with no reload (PLAYING).
                OnAdClose(PushType.Video, adid);
                if (result.playStatus == VideoAdResult.PLAYSTATUS.PLAYED) {
                    OnAdCompletion(PushType.Video, adid);
                    Message msg = new Message();
                    msg.what = MSG_LOAD_VIDEO;
                    msg.obj = adid;
                    GetHandler().sendMessage(msg);
                } else if (result.playStatus == VideoAdResult.PLAYSTATUS.PLAYING) {
                    OnAdSkip(adid);
                }
            }

            /**
             * If an ad certainly failed to show, this interface will be called
             */
            @Override
            public void onAdError(AdError adError) {
                logI(adid + " onAdError:" + adError.getMessage());
                // Passed on with the SDK's message and the flag true, while ShowVideo's cache miss
                // uses false.
                OnAdPlayError(PushType.Video, adid, adError.getMessage(), true);

            }

            /**
             * Called when VideoAd is clicked.
             */
            @Override
            public void onAdClicked() {
                logI(adid + " onAdClicked");
            }

            @Override
            public void onADS2SCallback(boolean b) {
                logI(adid + " onADS2SCallback, " + b);
            }

            /**
             * Called when video resumes to play
             */
            @Override
            public void onVideoResume() {
                logI(adid + " onVideoResume");
            }

            /**
             * Called when video pause to play
             */
            @Override
            public void onVideoPause() {
                logI(adid + " onVideoPause");
            }

        });

        // The handler finds the VideoAd again by adid through getAdView and drops the message when
        // nothing is stored, so setAdView has to run before the first load is queued.
        setAdView(adid, PushType.Video, videoAd);
        Message msg = new Message();
        msg.what = MSG_LOAD_VIDEO;
        msg.obj = adid;
        GetHandler().sendMessage(msg);
    }

    @Override
    protected void DoInitAdLogic() {

    }

    @Override
    protected void DoInitBannerLogic(PushType _type) {

    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        // IsReady fails both for an empty unit id at this position and for an ad not yet loaded;
        // either case is only logged here and raises no error.
        if (IsReady(position, PushType.Video)) {
            String adid = getAdParam(position, PushType.Video);
            VideoAd adview = (VideoAd) getAdView(adid, PushType.Video, false);
            if (adview == null) {
                OnAdPlayError(PushType.Video, "", "cache error", false);
                return;
            }
            adview.playVideoAd();
        } else {
            logI("视频还没有加载成功");
        }
    }

    @Override
    public boolean CanPlay(int position, PushType _type) {
        // Only checks that the position maps to a non-empty unit id; load state is checked in
        // IsReady.
        String adid = getAdParam(position, _type);
        return !"".equals(adid);
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.bralavo;
    }


    @Override
    public boolean IsReady(int position, PushType _type) {
        if (!CanPlay(position, _type)) {
            return false;
        }
        boolean ret = false;
        String adid = getAdParam(position, _type);
        // Only Video is looked up, so every other type returns false.
        switch (_type) {
            case Video:
                VideoAd video = (VideoAd) getAdView(adid, PushType.Video, false);
                if (video != null) {
                    ret = video.isVideoAdReady();
                }
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public boolean HasAdType(PushType _type) {
        // Video is the only type this channel serves, which matches the empty DoInitAdLogic and
        // DoInitBannerLogic.
        boolean ret = false;
        switch (_type) {
            case Video:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void ReloadAd(PushType _type, String adid) {
        Message msg = new Message();
        msg.obj = adid;
        // For a non-Video type msg.what stays 0, which matches no case in the handler, so the
        // message only reaches super.dispatchMessage.
        switch (_type) {
            case Video:
                msg.what = MSG_LOAD_VIDEO;
                break;
            default:
                break;
        }
        GetHandler().sendMessage(msg);
    }

    private Handler GetHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so loadAd runs on the main thread no matter which thread
            // queued the message.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // dispatchMessage is overridden rather than handleMessage, so the load runs
                    // before super's callback or handleMessage. When no ad is stored it returns
                    // early and super is skipped.
                    switch (msg.what) {
                        case MSG_LOAD_VIDEO:
                            // msg.obj holds the unit id put there by initVideo, onAdClose or
                            // ReloadAd.
                            String adid = msg.obj.toString();
                            VideoAd video = (VideoAd) getAdView(adid, PushType.Video, false);
                            if (video != null) {
                                video.loadAd();
                            } else {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
