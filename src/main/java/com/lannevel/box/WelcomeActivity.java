/*
 * Runs the launch screen and decides when to open HomeActivity. On a first launch it shows a
 * privacy dialog, and only once that dialog is accepted does it start cookies, tab config, the
 * tracker-cache flush, Bugly, the Meiqia SDK, remote config and tourist login. On later launches
 * it starts the same requests, skipping the crash reporter, the Meiqia SDK and the flush, and goes
 * straight to showSplashAd. showSplashAd arms a 5-second timeout on delayHandler and, 500 ms
 * later, loads a splash ad whose callbacks lead to jumpToHome. jumpToHome, onPause and onResume
 * share canJump so the home screen is opened only while the activity is in the foreground; adShown
 * stops the timeout from navigating once an ad has shown or failed.
 */
package com.lannevel.box;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.CookieUtils;
import com.bralazo.guess.home.HomeActivity;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import app.guess.AppConfig;
import app.guess.ActivityStackManager;
import app.guess.ChannelUtils;
import app.guess.DialogHelper;
import app.guess.EventParams;
import app.guess.EventReporter;
import app.guess.Logger;
import app.guess.RemoteConfig;
import app.guess.SafeHandler;
import app.guess.SpUtil;
import app.guess.TabConfig;
import app.guess.TaskScheduler;
import app.guess.UnionAdManager;
import app.guess.UserAccount;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WelcomeActivity extends AppBoxBaseActivity implements SafeHandler.MessageListener {

    /**
     * Set by the splash ad's onShow or onError; handleMsg reads it so the timeout does not
     * navigate after the ad has taken over.
     */
    private boolean adShown = false;
    /**
     * Carries only what == 1, the splash timeout; this activity is its listener, so messages
     * arrive in handleMsg.
     */
    private SafeHandler delayHandler = new SafeHandler(this);
    /**
     * Set when a pause removed the 5-second timeout before it fired, so onResume sends it again.
     */
    private boolean timeoutPaused = false;
    /**
     * Two-step gate read by jumpToHome. It is false after onPause and true after onResume. A jump
     * requested while it is false only sets it, and the next onResume carries that jump out.
     */
    public boolean canJump = false;
    /**
     * Container handed to loadSplashAd; it is found in onCreate before initFlow, so it is set by
     * the time the ad loads.
     */
    private RelativeLayout rootView;

    //用户隐私协议弹窗
    private Dialog privacyDialog;

    /**
     * The is_first_enter flag picks the path and defaults to true, so a fresh install shows the
     * privacy dialog.
     */
    private void enterPage() {
        //隐私协议弹窗
        if (SpUtil.get("file_user_data", "is_first_enter", true)) {
            Map<String, String> params = new HashMap<>();
            // Milliseconds elapsed since BaseApplication.firstTime when the dialog is about to
            // show.
            params.put("duration", "" + (System.currentTimeMillis() - BaseApplication.firstTime));
            EventReporter.report("b_first_show_agreement", params);
            // A one-element array lets the anonymous callbacks share a mutable flag. onCancel sets
            // it before calling dismiss(), because dismiss() fires the dismiss listener below,
            // which would otherwise treat the cancel as acceptance and continue startup.
            final boolean[] cancelled = {false};
            privacyDialog = DialogHelper.createInfoProtectedDialog(this, new DialogHelper.CancelCallback() {
                @Override
                public void onCancel() {
                    cancelled[0] = true;
                    if (privacyDialog != null) {
                        privacyDialog.dismiss();
                    }
                    finish();
                }
            });
            privacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal not caused by the cancel callback counts as acceptance. The
                    // flag is cleared first, so later launches and the checks in
                    // AppBoxBaseActivity take the normal path.
                    if (!cancelled[0]) {
                        SpUtil.put("file_user_data", "is_first_enter", false);
                        //修改标志位，下次不在弹出首次启动弹框
                        CookieUtils.init();

                        TabConfig.init();
                        flushTrackerCache();
                        // Crash uploads are enabled only when the current process name equals the
                        // main package name.
                        initCrashReport(TextUtils.equals(BaseApplication.processName, "com.happyguess.yljz"));
                        initMeiqia();
                        RemoteConfig.requestConfig();
                        RemoteConfig.requestBehaviorConfig(null);
                        UserAccount.getInstance().loginAsTourist();

                        // key_watch_rule is one-shot: it triggers requestAgreementForce once and
                        // is then reset to false.
                        if (SpUtil.get("file_user_data", "key_watch_rule", false)) {
                            RemoteConfig.requestAgreementForce();
                            SpUtil.put("file_user_data", "key_watch_rule", false);
                        }
                        // Posted 500 ms later on the main looper. Since onResume has normally
                        // already set canJump, this first call opens home directly.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                jumpToHome();
                            }
                        }, 500);
                    }
                }
            });
            privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the initial back press (repeat count 0) so back does not close the
                    // dialog, which the dismiss listener would count as acceptance.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            EventReporter.report("b_provicy_show",EventParams.build(null, null, null, null, null));
            privacyDialog.show();
        } else {
            // Returning users get the same startup requests, then move on to the splash ad.
            CookieUtils.init();
            TabConfig.init();
            RemoteConfig.requestConfig();
            RemoteConfig.requestBehaviorConfig(null);
            UserAccount.getInstance().loginAsTourist();
            if (SpUtil.get("file_user_data", "key_watch_rule", false)) {
                RemoteConfig.requestAgreementForce();
                SpUtil.put("file_user_data", "key_watch_rule", false);
            }
            showSplashAd();
        }
    }



    private void initMeiqia() {
        MQConfig.init(BaseApplication.getContext(), "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(String clientId) {
            }
        });
    }

    /**
     * Configures Bugly. The device ID and the channel are each optional: an exception leaves that
     * field unset. Crashes carry extra key/values, and isMainProcess decides whether this process
     * uploads.
     */
    private void initCrashReport(boolean isMainProcess) {
        Logger.debug("test_start", "appboxapplication initBugLy--------------start");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        try {
            String deviceidAndroid = GlobalConfig.getInstance().getDeviceId();
            Logger.debug("initBugLy", deviceidAndroid);
            strategy.setDeviceID(deviceidAndroid);
        } catch (Exception e) {
            Logger.info("initBugLy exception");
        }
        try {
            strategy.setAppChannel(ChannelUtils.getChannel(getApplicationContext()));
        } catch (Exception e) {
        }
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                // Extras attached to each crash: the top activity's component name when there is
                // one, and the X5 WebView crash message. LinkedHashMap keeps them in insertion
                // order.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                if (ActivityStackManager.getInstance().getTopActivity() != null) {
                    map.put("crash_activity",
                            String.valueOf(ActivityStackManager.getInstance().getTopActivity().getComponentName()));
                }
                try {
                    String x5crashInfo = WebView.getCrashExtraMessage(BaseApplication.getContext());
                    map.put("x5crashInfo", x5crashInfo);
                } catch (Exception e) {
                }
                return map;
            }
        });
        strategy.setUploadProcess(isMainProcess);
        CrashReport.initCrashReport(getApplicationContext(), AppConfig.getAppId(), false, strategy);
        try {
            // If reading the user ID throws, a fixed placeholder ID is set instead.
            CrashReport.setUserId(UserAccount.getInstance().getUserId());
        } catch (Exception e) {
            CrashReport.setUserId("UNKNOWN|UNKNOWN");
        }
        Logger.debug("test_start", "appboxapplication initBugLy--------------end");
    }


    /**
     * 上报本地缓存的统计事件，然后清空缓存
     */
    private void flushTrackerCache() {
        // Runs on its own thread. It expects a JSON array of objects holding event_name and
        // params; for example [{"event_name":"e","params":{"k":"v"}}] reports event e with {k=v}.
        TaskScheduler.newThread("tracker_cache", new Runnable() {
            @Override
            public void run() {
                String trackerStringCache = SpUtil.get("file_user_data", "key_tracker_cache", "");
                if (!TextUtils.isEmpty(trackerStringCache)) {
                    JSONArray jsonArray = JSONArray.parseArray(trackerStringCache);
                    JSONObject trackerObject;
                    for (int index = 0; index < jsonArray.size(); index++) {
                        trackerObject = JSON.parseObject(jsonArray.getString(index));
                        if (trackerObject != null) {
                            String eventName = trackerObject.getString("event_name");
                            Map<String, String> params = JSONObject.parseObject(trackerObject.getString("params"), Map.class);
                            // Missing params become an empty map, so toString and report always
                            // get a map.
                            if (null == params) {
                                params = new HashMap<>();
                            }
                            Logger.debug("saveString", eventName + "  " + params.toString());
                            EventReporter.report(eventName, params);
                        }
                    }
                }
                // The cache is cleared even when it was already empty. A parse exception above
                // ends the thread before this line, leaving the cache in place.
                SpUtil.put("file_user_data", "key_tracker_cache", "");
            }
        }).start();
    }

    /**
     * Dismisses any leftover privacy dialog, reports the start of the splash flow, may preload a
     * banner, arms the timeout, and after 500 ms loads the splash ad unless review mode is on.
     */
    private void showSplashAd() {
        Logger.debug("WelcomeActivityTag", "initData");
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }

        // Startup time in ms at the moment the splash flow begins; onShow subtracts it to get
        // wait_time. For example, if firstTime was 1000 ms ago here and the ad shows 2500 ms
        // later, duration is 3500 and wait_time is 2500.
        final long init_firsttime = System.currentTimeMillis() - BaseApplication.firstTime;
        HashMap<String, String> paras = new HashMap<>();
        paras.put("duration", "" + init_firsttime);
        paras.put("wait_time", "" + init_firsttime);
        EventReporter.report("b_splash_ad_start", paras);
        // The banner preload depends on a remote flag and does not affect navigation.
        if (RemoteConfig.bannerAd) {
            UnionAdSlot bannerSlot = new UnionAdSlot.Builder()
                    .setSlotId(UnionAdManager.getBannerSlotId()) //广告槽位id
                    .setAdCount(1)
                    .setExpressViewSize(600, 0f)  //广告View的宽高 dp
                    .setTemplate(100)
                    .build();
            AdUnionTool.getAdTool().getAdManager().loadBannerAd(bannerSlot);
        }
        //5秒内未展示开屏广告则跳转首页
        delayHandler.sendEmptyMessageDelayed(1, 5000);
        // Defaults to "d". Only "s1" is told apart; every other value takes the else branch.
        final String splashMode = SpUtil.get("file_user_data", "key_show_splash_ad", "d");
        // new Handler() binds to the calling thread's looper, which is the main thread here
        // because the call chain starts in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //送审模式下不显示开屏广告
                if (RemoteConfig.reviewingSplashAd) {
                    jumpToHome();
                    return;
                }
                if (splashMode.equals("s1")) {
                    // Skip, timeout and time-over each call jumpToHome. onError and onShow both
                    // cancel the 5-second timeout and set adShown, but only onError also
                    // navigates.
                    final UnionAdManager.SplashCallback callback = new UnionAdManager.SplashCallback() {
                        @Override
                        public void onSkip() {
                            jumpToHome();
                        }

                        @Override
                        public void onTimeout() {
                            jumpToHome();
                        }

                        @Override
                        public void onTimeOver() {
                            jumpToHome();
                        }

                        @Override
                        public void onError() {
                            delayHandler.removeCallbacksAndMessages(null);
                            adShown = true;
                            jumpToHome();
                        }

                        @Override
                        public void onShow() {
                            HashMap<String, String> paras = new HashMap<>();
                            paras.put("duration", "" + (System.currentTimeMillis() - BaseApplication.firstTime));
                            paras.put("wait_time", "" + (System.currentTimeMillis() - BaseApplication.firstTime - init_firsttime));
                            EventReporter.report("b_splash_ad_show", paras);
                            delayHandler.removeCallbacksAndMessages(null);
                            adShown = true;
                        }
                    };
                    UnionAdManager.getInstance().loadSplashAd(rootView, callback);
                } else {
                    Logger.debug("WelcomeActivityTag", "reviewing_splash_ad=" + RemoteConfig.reviewingSplashAd);
                    //送审模式下不显示开屏广告
                    if (RemoteConfig.reviewingSplashAd) {
                        jumpToHome();
                        return;
                    }
                    final UnionAdManager.SplashCallback callback = new UnionAdManager.SplashCallback() {
                        @Override
                        public void onSkip() {
                            jumpToHome();
                        }

                        @Override
                        public void onTimeout() {
                            jumpToHome();
                        }

                        @Override
                        public void onTimeOver() {
                            jumpToHome();
                        }

                        @Override
                        public void onError() {
                            delayHandler.removeCallbacksAndMessages(null);
                            adShown = true;
                            jumpToHome();
                        }

                        @Override
                        public void onShow() {
                            // Unlike the s1 branch, this onShow also reports b_show_splash_ad_app
                            // before the show timing.
                            Map<String, String> paramsShowSplashAdApp = new HashMap<>();
                            paramsShowSplashAdApp.put("ad_type", "normal_start");
                            EventReporter.report("b_show_splash_ad_app", paramsShowSplashAdApp);
                            HashMap<String, String> paras = new HashMap<>();
                            paras.put("duration", "" + (System.currentTimeMillis() - BaseApplication.firstTime));
                            paras.put("wait_time", "" + (System.currentTimeMillis() - BaseApplication.firstTime - init_firsttime));
                            EventReporter.report("b_splash_ad_show", paras);
                            delayHandler.removeCallbacksAndMessages(null);
                            adShown = true;
                        }
                    };
                    UnionAdManager.getInstance().loadSplashAd(rootView, callback);
                }
            }
        }, 500);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("WelcomeActivityTag", "onCreate");
        HashMap<String, String> paras = new HashMap<>();
        paras.put("duration", "" + (System.currentTimeMillis() - BaseApplication.firstTime));
        EventReporter.report("b_welcome_oncreate", paras);
        // The layout must be set and rootView found before initFlow, because the returning-user
        // path calls showSplashAd immediately.
        setContentView(R.layout.activity_welcome);
        rootView = findViewById(R.id.root_view);
        initFlow();
    }

    private void initFlow() {
        enterPage();
    }

    /**
     * The first call made while paused, or before the first onResume, only sets canJump. A call
     * made while resumed starts HomeActivity and finishes this activity, so back from home does
     * not return to the splash screen.
     */
    private void jumpToHome() {
        if (canJump) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            canJump = true;
        }
    }


    @Override
    public void handleMsg(Message msg) {
        // What 1 is the 5-second timeout sent in showSplashAd. onShow, onError, onPause and
        // onDestroy all remove it.
        switch (msg.what) {
            //开屏广告加载超时
            case 1:
                // Skipped once an ad has shown or failed, because those callbacks already handle
                // navigation.
                if (!adShown) {
                    //5s内无开屏广告，则跳转到首页。
                    Logger.debug("WelcomeActivityTag", "jump to plugin main activity");
                    jumpToHome();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so handleMsg cannot run after destruction.
        delayHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onPause() {
        super.onPause();
        // No jump may happen while paused; a jumpToHome call in this state only sets canJump for
        // onResume.
        canJump = false;
        // The timeout does not survive a pause; onResume sends it again if it was still waiting.
        timeoutPaused = delayHandler.hasMessages(1);
        delayHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Performs a jump that was requested during the pause. On the very first resume canJump is
        // still false, so this is skipped.
        if (canJump) {
            jumpToHome();
        }
        canJump = true;
        if (timeoutPaused) {
            // Re-armed with the full 5000 ms, not with the time that was left.
            delayHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Field initializers run at construction, so mainHandler exists before onCreate even though it
     * is declared last.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getPageId() {
        // AppBoxBaseActivity.onCreate checks for p_splash when it reports the cold or hot start
        // event.
        return "p_splash";
    }
}
