/*
 * Stand-in for the bralavo SDK's rewarded video ad of one unit. The ad server is its inventory:
 * putAd(unitId, ad) is what the server would send for the unit (a test's or the start's call; see
 * AdInfo, VideoConfig and UnitSetting for the fields). loadAd takes the unit's ad (answered on
 * the main looper; no ad: onAdError); playVideoAd hands it to the screens and opens the dialog or
 * the full-screen one as the unit's setting says. A played ad is used up.
 */
package com.bralavo.video.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bralavo.core.api.AdError;
import com.bralavo.video.cache.entity.CachedVideoInfo;
import com.bralavo.video.manager.VideoAdData;
import com.bralavo.video.manager.VideoResourceManager;
import com.bralavo.video.ui.VideoADActivity;
import com.bralavo.video.ui.VideoADDialogActivity;
import com.mpcore.common.core.TaskExecutor;
import com.mpcore.common.entity.AdInfo;
import com.mpcore.common.setting.AdConfigManager;
import com.mpcore.common.setting.UnitSetting;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoAd {
    private static final Map<String, JSONObject> inventory = new HashMap<String, JSONObject>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String unitId;
    private VideoAdListener listener;
    private VideoAdData loaded;
    private boolean dialog;

    /** The ad server's ad for the unit; null: none. */
    public static synchronized void putAd(String unitId, JSONObject ad) {
        if (ad == null) inventory.remove(unitId);
        else inventory.put(unitId, ad);
    }

    private static synchronized JSONObject adFor(String unitId) {
        return inventory.get(unitId);
    }

    public VideoAd(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
        TaskExecutor.getInstance().setContext(activity);
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final JSONObject j = adFor(unitId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (j == null) {
                    AdError e = new AdError();
                    e.setCode(204);
                    e.setMessage("no ad for unit " + unitId);
                    if (listener != null) listener.onAdError(e);
                    return;
                }
                AdInfo ad = new AdInfo(j);
                UnitSetting setting = new UnitSetting(j);
                AdConfigManager.getInstance(activity).put(unitId, setting);
                com.bralavo.video.cache.VideoResourceManager.getInstance(activity)
                        .put(ad.getPackageName(), new CachedVideoInfo(ad.getVideoUrl()));
                dialog = setting.isDialog();
                loaded = new VideoAdData(unitId, new VideoConfig(j, activity), listener, Collections.singletonList(ad));
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public boolean isVideoAdReady() {
        return loaded != null;
    }

    public void playVideoAd() {
        if (loaded == null) {
            AdError e = new AdError();
            e.setCode(-1);
            e.setMessage("video not loaded");
            if (listener != null) listener.onAdError(e);
            return;
        }
        VideoResourceManager.getInstance(activity).setCurrent(loaded);
        loaded = null;
        activity.startActivity(new Intent(activity, dialog ? VideoADDialogActivity.class : VideoADActivity.class));
    }
}
