/*
 * Stand-in for the bralavo SDK core's in-app browser: a WebView showing the ad's landing page. A
 * page's window.close() closes it; links go through the listener first.
 */
package com.mpcore.common.view;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mpcore.common.entity.AdInfo;

public class BrowserView extends WebView {
    public interface BrowserListener {
        void onClose();

        void onLoadFinished();

        boolean shouldOverrideUrlLoading(String url);
    }

    public BrowserView(Context context, AdInfo adInfo) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setBrowserListener(final BrowserListener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onLoadFinished();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                listener.onClose();
            }
        });
    }
}
