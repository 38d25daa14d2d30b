/*
 * Shows the user's avatar, nickname and id on a profile tab, and sends its rows to customer
 * service, web pages for the user agreement, privacy policy and account deletion, and an about
 * page. onCreateView inflates the layout, binds the views, fills them from the UserAccount
 * singleton and wires the clicks. The fragment registers itself there as an account listener and
 * unregisters in onDestroyView. Account changes arrive through updateAccountInfo and, like the tab
 * becoming visible, rerun updateLoginState, which switches the header text and the button
 * background between logged-in and logged-out looks.
 */
package com.bralazo.guess.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.guess.home.me.setting.AboutUsActivity;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import app.guess.AppConfig;
import app.guess.DialogHelper;
import app.guess.EventReporter;
import app.guess.ImageLoader;
import app.guess.KefuHelper;
import com.gyf.immersionbar.ImmersionBar;
import app.guess.UserAccount;

public class PersonFragment2 extends BaseFragment implements UserAccount.AccountListener {

    /**
     * Root of the inflated layout; every findViewById in the fragment searches it, so bindViews
     * and setClickListeners must run after it is set.
     */
    private View rootView;



    ImageView avatar;
    TextView userId;
    TextView nickName;
    TextView logoutButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the views are bound before updateLoginState reads them, and
        // setClickListeners needs logoutButton to be already found.
        rootView = inflater.inflate(R.layout.fragment_person_market, container,false);
        bindViews();
        updateLoginState();
        setClickListeners();
        return rootView;
    }

    /**
     * Returns early while the views are unbound, because setUserVisibleHint can call this before
     * onCreateView has run. Logged in gives the nickname, the prefixed id and the logout
     * background; otherwise it shows a placeholder name, an empty id and the login background. The
     * avatar is not touched here.
     */
    private void updateLoginState() {
        if (logoutButton == null) {
            return;
        }
        if (UserAccount.getInstance().isLoggedIn()) {
            logoutButton.setBackgroundResource(R.drawable.logout_btn);
            // 显示用户信息
            nickName.setText(UserAccount.getInstance().getNickName());
            // The "id:" prefix replaces the unprefixed text that bindViews set.
            userId.setText("id:" + UserAccount.getInstance().getUserId());
        } else {
            nickName.setText("未登录");
            userId.setText("");
            logoutButton.setBackgroundResource(R.drawable.log_btn);
        }
    }

    /**
     * Finds the four views and fills them once from the account; the avatar is loaded only here,
     * with the avatar_default drawable passed to ImageLoader alongside the account's image.
     */
    private void bindViews() {
    avatar = rootView.findViewById(R.id.img_user_avatar);
    logoutButton = rootView.findViewById(R.id.tv_logout);
    nickName = rootView.findViewById(R.id.txt_user_nick_name);
    userId = rootView.findViewById(R.id.txt_user_id); 
    ImageLoader.load(avatar, UserAccount.getInstance().getAvatarImage(),R.drawable.avatar_default);
    nickName.setText(UserAccount.getInstance().getNickName());
    userId.setText(UserAccount.getInstance().getUserId());
    }

    /**
     * On becoming visible, reapplies the status bar style and rereads the account state into the
     * header.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initImmersionBar();
            updateLoginState();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; initImmersionBar itself skips the work unless this tab is the
        // visible one.
        initImmersionBar();
    }

    @Override
    public void initImmersionBar() {
        // Only the page the user sees applies its status bar style, so a hidden page resuming does
        // not override it. The pager marks the tab visible before it is attached; ImmersionBar
        // needs the activity.
        if (getUserVisibleHint() && getActivity() != null) {
            ImmersionBar.with(this)
                    .statusBarColor(R.color.task_title_bg)
                    .statusBarDarkFont(true)
                    .fullScreen(true)
                    .init();
        }
    }

    /**
     * Registering here means updateAccountInfo runs on account changes; the matching removal is in
     * onDestroyView.
     */
    private void setClickListeners() {
        UserAccount.getInstance().addAccountListener(this);
        // 客服
        rootView.findViewById(R.id.btn_personal_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KefuHelper.openKefu(KefuHelper.entry);
                // The click is reported with no extra parameters after KefuHelper is called.
                EventReporter.report("b_click_customer_service", null);
            }
        });
        //头部
        rootView.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tourists and logged-out users get the login dialog; for a fully logged-in user a
                // header tap does nothing.
                if (UserAccount.getInstance().isTourist() || !UserAccount.getInstance().isLoggedIn()) {
                    DialogHelper.createWxLoginDialog(getActivity());
                }
            }
        });
        //用户协议
        rootView.findViewById(R.id.item_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three web rows differ only in URL and title; each passes the page id as
                // "from" and asks for a black title.
                X5WebViewActivity.startWebViewActivity(getActivity(), AppConfig.getUserAgreementUrl(), new X5WebViewActivity.IntentInitializer() {
                    @Override
                    public void initIntent(Intent intent) {
                        // "p_user" matches getPageId().
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        //隐私政策
        rootView.findViewById(R.id.item_customer_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5WebViewActivity.startWebViewActivity(getActivity(), AppConfig.getPrivacyUrl(), new X5WebViewActivity.IntentInitializer() {
                    @Override
                    public void initIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        //账号注销
        rootView.findViewById(R.id.item_unregister_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5WebViewActivity.startWebViewActivity(getActivity(), AppConfig.getUnregisterUrl(), new X5WebViewActivity.IntentInitializer() {
                    @Override
                    public void initIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "账号注销");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });
        //关于我们
        rootView.findViewById(R.id.item_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tourist counts as logged in for display, so the logout background shows, but
                // tapping opens the login dialog instead. The logout's account update refreshes
                // the page through updateAccountInfo.
                if (UserAccount.getInstance().isLoggedIn() && !UserAccount.getInstance().isTourist()) {
                    // 执行退出登录操作
                    UserAccount.getInstance().logout(true);
                } else {
                    // 未登录或游客则显示登录弹窗
                    DialogHelper.createWxLoginDialog(getActivity());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered together with the view, because updateLoginState writes into views that
        // belong to it.
        UserAccount.getInstance().removeAccountListener(this);
    }

    @Override
    public String getPageId() {
        return "p_user";
    }

    @Override
    public void updateAccountInfo() {
        updateLoginState();
    }
}
