package com.lannevel.box.x5Webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralazo.guess.home.HomeActivity;

/**
 * The invite/share page opened from the home screen's share button. A URL that carries
 * "hide_title=1" brings its own title, so the bar is hidden. Leaving the page returns to the home
 * screen's answer tab (extra "from" = "jump_home_from_x5").
 */
public class X5WebViewShareActivity extends X5WebViewActivity {

    public static void startWebViewActivity(Context context, String url, IntentInitializer initializer) {
        start(context, X5WebViewShareActivity.class, url, initializer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (titleBar != null && url != null && url.contains("hide_title=1")) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void leave() {
        Intent home = new Intent(this, HomeActivity.class);
        home.putExtra(KEY_FROM, "jump_home_from_x5");
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(home);
        finish();
    }

    @Override
    protected String getPageId() {
        return "p_web_share";
    }
}
