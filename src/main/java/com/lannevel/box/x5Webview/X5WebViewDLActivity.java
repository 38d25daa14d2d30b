package com.lannevel.box.x5Webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * The download-task page: an X5 page whose download links (an app to install) are handed to the
 * system to fetch.
 */
public class X5WebViewDLActivity extends X5WebViewActivity {

    /** Lets the caller add its extras (the "title") to the intent that opens the page. */
    public interface IntentCallback {
        void onIntent(Intent intent);
    }

    public static void startWebViewActivity(Context context, String url, final IntentCallback callback) {
        start(context, X5WebViewDLActivity.class, url, callback == null ? null : new IntentInitializer() {
            @Override
            public void initIntent(Intent intent) {
                callback.onIntent(intent);
            }
        });
    }

    @Override
    protected View createWebView() {
        View view = super.createWebView();
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                } catch (ActivityNotFoundException e) {
                    // No app on the device can fetch the file; the page stays as it is.
                }
            }
        });
        return view;
    }

    @Override
    protected String getPageId() {
        return "p_web_dl";
    }
}
