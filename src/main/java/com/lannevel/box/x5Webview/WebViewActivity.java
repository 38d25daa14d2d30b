package com.lannevel.box.x5Webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web page on the system WebView (the privacy and agreement links of the first-launch
 * dialog, shown before the X5 core is set up).
 */
public class WebViewActivity extends BaseWebViewActivity {

    private WebView webView;

    public static void startWebViewActivity(Context context, String url, IntentInitializer initializer) {
        start(context, WebViewActivity.class, url, initializer);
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
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
