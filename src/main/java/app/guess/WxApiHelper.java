package app.guess;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat OpenSDK entry, registered with the app's WeChat app id.
 */
public class WxApiHelper {
    private final IWXAPI api;

    public WxApiHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), AppConfig.WX_APP_ID, true);
        api.registerApp(AppConfig.WX_APP_ID);
    }

    public IWXAPI getApi() {
        return api;
    }
}
