/*
 * Backs the base page with Tencent's X5 WebView: the base's onCreate calls createWebView before
 * loadUrl, and back presses and onDestroy go through goBackInWeb and destroyWebView.
 */
package com.lannevel.box.x5Webview;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The web page on Tencent's X5 WebView (agreement, privacy and account-removal pages; base of
 * the share and download pages).
 */
public class X5WebViewActivity extends BaseWebViewActivity {

    /**
     * Protected so subclasses can reach the view made here, as the download page does to add its
     * listener.
     */
    protected WebView webView;

    public static void startWebViewActivity(Context context, String url, IntentInitializer initializer) {
        start(context, X5WebViewActivity.class, url, initializer);
    }

    @Override
    protected View createWebView() {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected boolean goBackInWeb() {
        // Returns false when there is no history, so the base closes the page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void destroyWebView() {
        // webView stays null when onCreate ends early on an empty url, yet onDestroy still calls
        // this.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
