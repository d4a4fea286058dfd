/*
 * Opens either a shortcut offer or an in-app browser page, depending on the intent extras. When
 * "intent_flag" is "shortcut", it passes the offer id to ShortcutHandler and finishes when that
 * callback reports completion. Otherwise it builds an AdInfo from the extras, shows it in a
 * BrowserView and loads the url. The view's listener finishes the activity on close or when a link
 * is handed to an outside opener. Any exception during setup also finishes it.
 */
package com.bralavo.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mpcore.common.entity.AdInfo;
import com.mpcore.common.utils.IntentUtils;
import com.mpcore.common.view.BrowserView;
import com.mpcore.shortcut.ShortcutCallback;
import com.mpcore.shortcut.ShortcutHandler;

/**
 * Ad landing page in app browser.
 *
 */
public class InnerBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent startIntent = getIntent();
            String flag = startIntent.getStringExtra("intent_flag");
            // Only the exact string "shortcut" selects the offer path; a missing or different flag
            // falls through to the browser.
            if (flag != null && "shortcut".equals(flag)) {
                String offerId = startIntent.getStringExtra("intent_offid");

                // This branch sets no content view; the activity closes once the offer completes.
                ShortcutHandler.getInstance(this)
                        .openOffer(offerId, this, new ShortcutCallback() {
                            @Override
                            public void onComplete() {
                                finish();
                            }
                        });

            } else {
                // The theme is applied before setContentView, so the browser view appears without
                // a title bar.
                setTheme(android.R.style.Theme_NoTitleBar);
                final String url = startIntent.getStringExtra("url");

                final String id = startIntent.getStringExtra("id");
                final String title = startIntent.getStringExtra("title");
                final String icon = startIntent.getStringExtra("icon");
                final String packageName = startIntent.getStringExtra("packageName");
                final String downloadStartTracking = startIntent.getStringExtra("downloadStartTracking");
                final String downloadFinishTracking = startIntent.getStringExtra("downloadFinishTracking");
                final String downloadInstallTracking = startIntent.getStringExtra("downloadInstallTracking");

                // Any absent extra arrives here as null and is stored on the AdInfo unchanged.
                AdInfo adInfo = new AdInfo();
                adInfo.setId(id);
                adInfo.setTitle(title);
                adInfo.setPackageName(packageName);
                adInfo.setIconUrl(icon);
                adInfo.setDownloadStartTracking(downloadStartTracking);
                adInfo.setDownloadFinishTracking(downloadFinishTracking);
                adInfo.setDownloadInstallTracking(downloadInstallTracking);
                BrowserView view = new BrowserView(this, adInfo);

                setContentView(view);
                view.loadUrl(url);
                view.setBrowserListener(new BrowserView.BrowserListener() {
                    @Override
                    public void onClose() {
                        finish();
                    }

                    @Override
                    public void onLoadFinished() {

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(String url) {
                        // Urls the opener can handle are passed to it, and the activity closes
                        // only if opening succeeded. False is returned in every case, whether or
                        // not the url was opened.
                        if (IntentUtils.UrlOpener.canOpen(url)) {
                            boolean opened = IntentUtils.UrlOpener.open(InnerBrowserActivity.this, url);
                            if (opened) {
                                finish();
                            }
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            // A failure while reading extras or building the view closes the activity rather than
            // leaving an empty screen.
            finish();
        }

    }

    /**
     * Back never closes this screen. It ends through the shortcut callback, the browser close
     * event, a successful outside open or a setup failure.
     */
    @Override
    public void onBackPressed() {
        // The back key is ignored.
    }

}
