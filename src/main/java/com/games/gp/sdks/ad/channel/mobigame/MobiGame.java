/*
 * Loads one promotion on a worker thread, downloads its image there too, and hands the result back
 * on the main looper, where all ad state changes. The static fields are shared by every caller:
 * mAdLoading keeps one fetch running at a time, and mAdItem holds at most one promotion, which
 * ShowAd takes. InitAd must run first, because it sets the orientation and the listener that loads
 * and shows rely on. Closing a shown page starts the next load. The video calls only answer
 * through the handler and never keep a video.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.os.Handler;
import android.os.Looper;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.net.ADNet;

/**
 * The gmg channel's own promotions. The ad half fetches one promotion from the ad server, caches
 * its image and shows it in MobiAdGamePage; gmg promotes with images only, so the video half never
 * has a fill. Listeners are called on the main looper.
 */
public class MobiGame {

    public interface MobiAdListener {
        void OnAdReady();
        void OnAdFail(String msg);
        void OnNoFill();
        void OnAdStart();
        void OnAdClose();
        void OnAdClick();
        void ImageNotLoaded();
    }

    public interface MobiVideoListener {
        void OnVideoReady();
        void OnVideoFail(String msg);
        void OnNoFill();
        void OnVideoStart();
        void OnVideoClose();
        void OnVideoClick();
        void OnVideoEnd(boolean isSkip);
    }

    /**
     * Set by InitAd and reused by every later reload, including the one started when a page
     * closes.
     */
    private static boolean mIsHorizontal = false;
    private static MobiAdListener mAdListener = null;
    private static MobiVideoListener mVideoListener = null;
    // The promotion ready to show; null while none is loaded.
    private static MobiGameAdItem mAdItem = null;
    /**
     * While true, loadAd returns at once, so a second call drops out. Only the posted result
     * clears it.
     */
    private static boolean mAdLoading = false;
    /**
     * Posting through this handler runs the listener callbacks and the mAdItem and mAdLoading
     * updates on the main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void InitAd(boolean isHorizontal, MobiAdListener listener) {
        mIsHorizontal = isHorizontal;
        mAdListener = listener;
        loadAd();
    }

    private static void loadAd() {
        if (mAdLoading) {
            return;
        }
        mAdLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parse returns null when ADNet gives "" for a failed request, when status is not
                // 1, when data is empty, or when img_url or value is blank. Each of these ends as
                // OnNoFill below.
                final MobiGameAdItem item = MobiGameAdItem.Parse(ADNet.getInstance().LoadGMGAd(mIsHorizontal));
                // The page decodes the image from the download cache, so it is fetched here, off
                // the main thread.
                final boolean imageLoaded = item != null
                        && new ImageDownloader(AdSDKApi.GetContext()).getAdPic(item.imageUrl) != null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is cleared before the listener is called, so an InitAd made from
                        // inside the callback can start a new fetch.
                        mAdLoading = false;
                        if (item == null) {
                            mAdListener.OnNoFill();
                        } else if (!imageLoaded) {
                            mAdListener.ImageNotLoaded();
                            mAdListener.OnAdFail("image not loaded: " + item.imageUrl);
                        } else {
                            // The item is kept only when parsing and the image download both
                            // succeeded, which is what IsAdReady reports.
                            mAdItem = item;
                            mAdListener.OnAdReady();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * This is true from a successful load until ShowAd takes the item.
     */
    public static boolean IsAdReady() {
        return mAdItem != null;
    }

    /** Shows the loaded promotion; called on the main looper. The next one loads after the close. */
    public static void ShowAd() {
        // The slot is copied and then emptied before the page opens, so a second ShowAd gets
        // OnAdFail instead of the same promotion again.
        final MobiGameAdItem item = mAdItem;
        if (item == null) {
            mAdListener.OnAdFail("no promotion loaded");
            return;
        }
        mAdItem = null;
        Logger.d("gmg show " + item.imageUrl + " -> " + item.value);
        // Every page event is passed on to the game's listener unchanged, except the close, which
        // also reloads.
        new MobiAdGamePage(AdSDKApi.GetContext(), item, new MobiAdListener() {
            @Override
            public void OnAdReady() {
                mAdListener.OnAdReady();
            }

            @Override
            public void OnAdFail(String msg) {
                mAdListener.OnAdFail(msg);
            }

            @Override
            public void OnNoFill() {
                mAdListener.OnNoFill();
            }

            @Override
            public void OnAdStart() {
                mAdListener.OnAdStart();
            }

            @Override
            public void OnAdClose() {
                mAdListener.OnAdClose();
                // Reloading here refills the single slot for the next ShowAd. It uses the
                // orientation stored by InitAd.
                loadAd();
            }

            @Override
            public void OnAdClick() {
                mAdListener.OnAdClick();
            }

            @Override
            public void ImageNotLoaded() {
                mAdListener.ImageNotLoaded();
            }
        }).show();
        mAdListener.OnAdStart();
    }

    /**
     * The listener is kept for ShowVideo. OnNoFill is posted rather than called, so it arrives
     * after InitVideo has returned.
     */
    public static void InitVideo(boolean isHorizontal, final MobiVideoListener listener) {
        mVideoListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnNoFill();
            }
        });
    }

    /**
     * Always false, matching the no-fill answer from InitVideo.
     */
    public static boolean IsVideoReady() {
        return false;
    }

    /**
     * OnVideoFail goes to the listener that InitVideo saved, posted to the main looper.
     */
    public static void ShowVideo() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mVideoListener.OnVideoFail("no gmg video");
            }
        });
    }
}
