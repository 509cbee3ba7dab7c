// Stand-in for the unavailable web-view SDK core: a plain android.webkit.WebView with JavaScript and
// DOM storage on, page/title/progress events forwarded to a WMWebStateClient, and a page's file
// chooser answered through the host Activity. Written from this app's calls.
package com.web.library.groups.webviewsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WMWebView extends WebView {
    /** Request code used to start the file chooser; fits the 16 bits androidx allows. */
    public static final int FILE_CHOOSER_REQUEST_CODE = 0x2E1;

    /** Receives page events; override only what is needed. */
    public abstract static class WMWebStateClient {
        public void pageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void pageFinished(WebView view, String url) {
        }

        public void onReceivedTitle(WebView view, String title) {
        }

        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    private WMWebStateClient stateClient;
    private ValueCallback<Uri[]> pendingFiles;

    public WMWebView(Context context) {
        super(context);
        setUp();
    }

    public WMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public void setWebStateClient(WMWebStateClient client) {
        this.stateClient = client;
    }

    private void setUp() {
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (stateClient != null) stateClient.pageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (stateClient != null) stateClient.pageFinished(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (stateClient != null) stateClient.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (stateClient != null) stateClient.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return showFileChooser(callback, params);
            }
        });
    }

    private boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        pendingFiles = callback;
        ((Activity) getContext()).startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        return true;
    }

    /** To be called from the host Activity's onActivityResult; hands picked files to the page. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || pendingFiles == null) {
            return;
        }
        ValueCallback<Uri[]> cb = pendingFiles;
        pendingFiles = null;
        cb.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
    }
}
