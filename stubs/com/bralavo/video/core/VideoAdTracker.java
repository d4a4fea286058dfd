/*
 * Stand-in for the bralavo SDK's ad tracker: records show, played, midpoint, click and the S2S
 * reward callback in reports ("kind unitId adIds", as the ad server would receive them). A click
 * opens InnerBrowserActivity on the ad's landing page (click_url), or on its shortcut offer
 * (offer_id).
 */
package com.bralavo.video.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bralavo.core.activity.InnerBrowserActivity;
import com.bralavo.core.api.AdListener;
import com.mpcore.common.entity.AdInfo;
import com.mpcore.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoAdTracker {
    public interface S2SCallback {
        void success();

        void failed(String msg);
    }

    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final String unitId;
    private final Context context;
    protected final AdInfo ad;
    private AdListener listener;
    private boolean clickable = true;

    public VideoAdTracker(String unitId, Context context, AdInfo ad) {
        this.unitId = unitId;
        this.context = context;
        this.ad = ad;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    protected void record(String kind, String adIds) {
        reports.add(kind + " " + unitId + " " + adIds);
    }

    public void reportShow() {
        record("show", ad.getId());
    }

    public void reportPlayed() {
        record("played", ad.getId());
    }

    public void sendS2SCallback(String unitId, List<AdInfo> ads, S2SCallback callback) {
        s2s(StringUtils.toIdString(ads), callback);
    }

    protected void s2s(final String adIds, final S2SCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adIds == null || adIds.isEmpty()) {
                    callback.failed("no ad to reward");
                    return;
                }
                record("s2s", adIds);
                callback.success();
            }
        });
    }

    public void handleClick() {
        if (!clickable) return;
        record("click", ad.getId());
        if (listener != null) listener.onAdClickStart(null);
        Intent intent = new Intent(context, InnerBrowserActivity.class);
        if (ad.getOfferId() != null) {
            intent.putExtra("intent_flag", "shortcut").putExtra("intent_offid", ad.getOfferId());
        } else {
            intent.putExtra("url", ad.getClickUrl()).putExtra("id", ad.getId()).putExtra("title", ad.getTitle())
                    .putExtra("icon", ad.getIconUrl()).putExtra("packageName", ad.getPackageName());
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (listener != null) {
            listener.onAdClicked(null);
            listener.onAdClickEnd(null);
        }
    }

    public void release() {
        listener = null;
    }
}
