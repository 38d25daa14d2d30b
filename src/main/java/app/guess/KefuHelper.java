package app.guess;

import android.content.Context;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.x5Webview.BaseWebViewActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;

/**
 * Customer service: opens the help-centre page of the config (RemoteConfig.helpCenterUrl), where
 * the user reaches support.
 */
public class KefuHelper {
    /** The page customer service is opened from ("from" in the page statistics). */
    public static String entry = "p_user";

    public static void openKefu(final String from) {
        Context context = ActivityStackManager.getInstance().getTopActivity();
        X5WebViewActivity.startWebViewActivity(context != null ? context : BaseApplication.getContext(),
                RemoteConfig.helpCenterUrl, intent -> {
                    intent.putExtra(BaseWebViewActivity.KEY_FROM, from);
                    intent.putExtra(BaseWebViewActivity.KEY_TITLE, "客服中心");
                    intent.putExtra(BaseWebViewActivity.KEY_TITLE_COLOR_BLACK, true);
                });
    }
}
