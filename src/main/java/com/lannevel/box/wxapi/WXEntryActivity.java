package com.lannevel.box.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.guess.FileProviderAuthority;
import app.guess.UserAccount;
import app.guess.WxApiHelper;

/**
 * Where WeChat returns after the login dialog's authorisation request (SendAuth). When the user
 * agreed and the request came from the login dialog (flag "login_weChat"), the code signs in: a
 * tourist's account is bound to WeChat, anyone else logs in with WeChat. The page has no UI and
 * closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String LOGIN_WECHAT = "login_weChat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!new WxApiHelper(this).getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH
                && LOGIN_WECHAT.equals(FileProviderAuthority.wxLoginRequest)) {
            FileProviderAuthority.wxLoginRequest = "";
            String code = ((SendAuth.Resp) resp).code;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && code != null && !code.isEmpty()) {
                UserAccount account = UserAccount.getInstance();
                if (account.isLoggedIn() && account.isTourist()) {
                    account.bindWechatToTourist(code);
                } else {
                    account.loginWithWeChat(code);
                }
            }
        }
        finish();
    }
}
