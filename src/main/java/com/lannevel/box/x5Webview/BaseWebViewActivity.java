package com.lannevel.box.x5Webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import java.util.HashMap;

/**
 * A page that shows one URL in a web view under a title bar. Extras: "url" (the page), "title"
 * (the bar's text), "key_title_color_black" (a white bar with black text instead of the app
 * colour with white text) and "from" (the page that opened it, added to the page statistics).
 * Back goes back in the page's history, and leaves the page when there is none. Subclasses
 * supply the web view (the system one or Tencent X5).
 */
public abstract class BaseWebViewActivity extends AppBoxBaseActivity {

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_FROM = "from";
    public static final String KEY_TITLE_COLOR_BLACK = "key_title_color_black";

    /** Lets the caller add its extras to the intent that opens the page. */
    public interface IntentInitializer {
        void initIntent(Intent intent);
    }

    protected String url;
    protected View titleBar;

    /** Opens cls on url, with the caller's extras; a context that is no activity gets a new task. */
    protected static void start(Context context, Class<? extends BaseWebViewActivity> cls, String url,
                                IntentInitializer initializer) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY_URL, url);
        if (initializer != null) {
            initializer.initIntent(intent);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Creates the web view with JavaScript on and links kept inside it. */
    protected abstract View createWebView();

    protected abstract void loadUrl(String url);

    /** Goes one page back in the web view; false when there is no page to go back to. */
    protected abstract boolean goBackInWeb();

    protected abstract void destroyWebView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        url = getIntent().getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        boolean black = getIntent().getBooleanExtra(KEY_TITLE_COLOR_BLACK, false);
        titleBar = findViewById(R.id.web_title_bar);
        TextView titleView = findViewById(R.id.web_title);
        TextView backView = findViewById(R.id.web_back);
        titleView.setText(getIntent().getStringExtra(KEY_TITLE));
        if (black) {
            titleBar.setBackgroundColor(Color.WHITE);
            titleView.setTextColor(Color.BLACK);
            backView.setTextColor(Color.BLACK);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        FrameLayout container = findViewById(R.id.web_container);
        container.addView(createWebView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadUrl(url);
    }

    @Override
    public void initImmersionBar() {
        boolean black = getIntent().getBooleanExtra(KEY_TITLE_COLOR_BLACK, false);
        ImmersionBar.with(this)
                .statusBarColor(black ? android.R.color.white : R.color.appbox_main_color)
                .fitsSystemWindows(true)
                .statusBarDarkFont(black)
                .init();
    }

    @Override
    public void onBackPressed() {
        if (!goBackInWeb()) {
            leave();
        }
    }

    /** Closes the page. */
    protected void leave() {
        finish();
    }

    @Override
    public void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    @Override
    protected String getPageId() {
        return "p_web";
    }

    @Override
    protected HashMap<String, String> getPageParams() {
        String from = getIntent().getStringExtra(KEY_FROM);
        if (from == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_FROM, from);
        return params;
    }
}
