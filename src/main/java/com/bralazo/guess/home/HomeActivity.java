/*
 * Runs the home screen: a view pager of tab fragments paired with a bottom navigation bar, a
 * floating share view with a first-time guide overlay, and an inactivity timer that opens
 * interstitial ads. onCreate positions the share view, runs one-time SDK and ad setup guarded by
 * the static isAdInit, and registers with the event bus, remote config, account updates and two
 * broadcast receivers, which onDestroy removes again. The pager and bottom bar are only looked up
 * on the first window focus, so until then viewPager and bottomNavigationView are null. Tab
 * changes come from bar clicks, EventBus messages with code 2 and intents handled in onNewIntent.
 * Static fields such as currentIndex and screenAdCount outlive a single activity instance.
 */
package com.bralazo.guess.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.CookieUtils;
import com.bralazo.guess.customview.BottomNavigationView;
import com.bralazo.guess.customview.CustomViewPager;
import com.bralazo.guess.customview.ShareView;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.tendcloud.tenddata.TCAgent;

import app.guess.AppConfig;
import app.guess.DensityUtils;
import app.guess.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import app.guess.EventReporter;
import app.guess.ConfigListener;
import app.guess.Logger;
import app.guess.PermissionChecker;
import app.guess.PermissionDenied;
import app.guess.PermissionGranted;
import app.guess.PermissionNeverAskAgain;
import app.guess.PermissionRequest;
import app.guess.PreloadManager;
import app.guess.RemoteConfig;
import app.guess.SpUtil;
import app.guess.SplashTimer;
import app.guess.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import app.guess.TabConfig;
import app.guess.TabIndexHelper;
import app.guess.TaskScheduler;
import app.guess.UnionAdManager;
import app.guess.UserAccount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends AppBoxBaseActivity implements BottomNavigationView.OnItemClickListener , SplashTimer.OnTimeOutListener , UserAccount.AccountListener , ConfigListener {

    /**
     * Shared by requestBasicPermission, the three annotated permission callbacks and
     * onRequestPermissionsResult; all of them must use the same value for results to be routed
     * back.
     */
    public static final int BASIC_PERMISSION_REQUEST_CODE = 110;
    /**
     * Static, so the last selected page is kept across instances and reopened by initViewPager;
     * onResume also reads it to decide whether the share view may show.
     */
    private static int currentIndex;
    /**
     * Filled in initData, before the pager exists, and read by the adapter to decide page count
     * and page classes.
     */
    private List<TabConfig.TabEntry> pageList;
    public BottomNavigationView bottomNavigationView;
    private HomePagerAdapter pagerAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    private boolean dataLoaded = false;
    /**
     * Delayed feed-ad preloads are posted here, and onDestroy clears every pending task on it.
     */
    private Handler handler = new Handler();
    private ShareView shareView;
    private View shareGuideBg;
    /**
     * Set only by ShareStuReceiver. It is 0 until the first broadcast, so onResume and page
     * changes do not make the share view visible before then.
     */
    private int inviteRule;
    //定时插屏 x秒后才可以弹出
    private SplashTimer splashTimer;

    public static long startTime;

    /**
     * Static, so ad, X5 and analytics initialisation runs once per process even when the activity
     * is created again.
     */
    public static boolean isAdInit;

    /**
     * Raised in the interstitial's onShow and lowered in onClose; onTimeOut requests no new
     * interstitial while it is 1 or more.
     */
    public static int screenAdCount;
    /**
     * Written only when screenAdCount falls back to 0.
     */
    public static long lastScreenCloseTime;

    public static boolean isVideoHeightBig;
    public CustomViewPager viewPager;
    private static float topMarginRatio = 1.42f;

    /**
     * Requested while the "denied_location" flag is false; also the set passed to
     * PermissionChecker.markPermissions in the denied and never-ask callbacks.
     */
    private String[] basicPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE, // 读取设备硬件信息
            Manifest.permission.ACCESS_FINE_LOCATION, // 使用精确位置
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE //允许程序写入外部存储
    };

    /**
     * The reduced request used once "denied_location" is true: phone state and storage, without
     * the two location permissions.
     */
    private String[] storagePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE, // 读取设备硬件信息
            Manifest.permission.WRITE_EXTERNAL_STORAGE //允许程序写入外部存储
    };
    /**
     * Set to true when onNewIntent receives the "start_home" action.
     */
    public static boolean isNotificationClick;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen; the "action" extra is
     * the value onNewIntent checks for "start_home".
     */
    public static void startMainActivity(Context context, String action) {
        Logger.d("HomeActivityTag", "startMainActivity");
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("action", action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(int i, BottomNavigationView.TabItem tabItem) {
        if (i != 0){
            if (!UserAccount.getInstance().isLoggedIn()){
                return;
            }
        }
        if (viewPager!= null){
            viewPager.setCurrentItem(tabItem.position, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void updateAccountInfo() {
        if (bottomNavigationView != null) {
            bottomNavigationView.refreshBadges();
            bottomNavigationView.refreshLastTabDot();
        }
    }

    @Override
    protected String getPageId() {
        return "p_home";
    }

    @Override
    public String getListenerName() {
        return null;
    }

    public void accountStateChange() {

    }

    public void call(boolean success) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != splashTimer){
            System.out.println("AppBoxHomeActivity-- "+"开始计时 onResume ");
            splashTimer.start();
        }
        if (shareView != null) {
            if (currentIndex != 0) {
                shareView.setVisibility(View.GONE);
            } else {
                if (inviteRule == 1) {
                    shareView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Opens at most one interstitial at a time. screenAdCount counts interstitials on screen, so
     * no new one is requested while it is 1 or more.
     */
    @Override
    public void onTimeOut(SplashTimer splashTimer) {
        System.out.println("AppBoxHomeActivity-- "+"时间到了  当前插屏个数 "+screenAdCount);
        if (screenAdCount >= 1){
            System.out.println("AppBoxHomeActivity-- "+"时间到了  不再增加新的插屏  插屏个数 "+ screenAdCount);
            return;
        }
        UnionAdManager.getInstance().openInteractionAd(UnionAdManager.interstitialSlotId, new UnionAdManager.InteractionCallback() {
            @Override
            public void onClose() {
                // The count falls on every close; only the close that brings it to 0 stamps
                // lastScreenCloseTime.
                screenAdCount --;
                System.out.println("AppBoxHomeActivity-- "+"插屏关闭 插屏个数 "+screenAdCount);
                if (screenAdCount == 0){
                    lastScreenCloseTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onShow() {
                // The show event is reported before the on-screen count goes up.
                Map<String, String> map = new HashMap<>();
                map.put("ad_type", "normal_insert_ad");
                EventReporter.report("b_show_insert_ad_app", map);
                screenAdCount ++;
                System.out.println("AppBoxHomeActivity-- "+"插屏显示 插屏显示个数 "+screenAdCount);
            }

            @Override
            public void onClick() {
                System.out.println("AppBoxHomeActivity-- "+"插屏点击 ");
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere in the activity calls restart on the timer before normal dispatch,
        // so onTimeOut depends on a stretch of the timer's length (30 s or 50 s) passing without a
        // touch.
        if (null != splashTimer){
            splashTimer.restart();
        }
        System.out.println("AppBoxHomeActivity-- "+"屏幕被触碰 重新计时 ");
        return super.dispatchTouchEvent(ev);

    }

    private boolean firstFocus =  true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 首次获得焦点时才初始化页面
        if (hasFocus) {
            if (firstFocus){
                firstFocus = false;
                initViewPager();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String from = intent.getStringExtra("from");

        Logger.d("AppBoxHomeActivity--",  "" + StringUtils.isEqual("jump_home_from_x5", from));
        if (StringUtils.isEqual("jump_home_from_x5", from)) {
            if (bottomNavigationView != null && viewPager != null) {
                int targetIndex = bottomNavigationView.indexOfKey("key_answer_page");
                viewPager.setCurrentItem(targetIndex, true);
                bottomNavigationView.selectTab(targetIndex);
            }
        }

        String action = intent.getStringExtra("action");
        if ("start_home".equals(action)) {
            isNotificationClick = true;

            // Daily click counter: the stored count defaults to 1 and is reset to 1 when the
            // stored day-of-year differs from today. The current count is reported, then count + 1
            // is stored. Example: the third click of a day reports 3 and stores 4; the first click
            // on the next day finds a new day, reports 1 and stores 2.
            int countValue = SpUtil.getInt("file_user_data", "key_notification_count", 1);

            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) ;
            int lastUpdateDate = SpUtil.getInt("file_user_data", "key_last_update_date", -1);
            if(currentDay != lastUpdateDate){
                lastUpdateDate = currentDay;
                countValue = 1;

                SpUtil.putInt("file_user_data", "key_last_update_date", lastUpdateDate);
            }
            Map<String, String> map = new HashMap<>();
            map.put("count", "" + countValue);
            EventReporter.report("u_click_notification", map);

            SpUtil.putInt("file_user_data", "key_notification_count", countValue + 1);

            if (bottomNavigationView != null && viewPager != null) {
                int targetIndex = bottomNavigationView.indexOfKey("key_answer_page");
                viewPager.setCurrentItem(targetIndex, true);
                bottomNavigationView.selectTab(targetIndex);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate; the screen stays on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_home);
        shareGuideBg = findViewById(R.id.share_guide_bg);
        shareView = findViewById(R.id.share_view);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Top margin is the second value from DensityUtils.getScreenSize multiplied by
        // topMarginRatio, cast to int, with the view aligned to the parent's right edge.
        lp.topMargin = (int) (DensityUtils.getScreenSize(this)[1] * topMarginRatio);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shareView.setLayoutParams(lp);

        // Only the first instance in the process initialises ads, X5 and the analytics agent; both
        // branches post the feed-ad preload 5000 ms later on handler, so onDestroy cancels it if
        // it has not run yet.
        if (! isAdInit) {
            isAdInit = true;

            UnionAdManager.getInstance().initAds();
            initX5();
            //初始化陶德SDK
            TCAgent.LOG_ON = false;
            TCAgent.init(BaseApplication.getContext(), AppConfig.getAppId(), GlobalConfig.getInstance().getChannel());
            TCAgent.setReportUncaughtExceptions(true);

            // 延迟5秒再预加载原生广告
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnionAdManager.getInstance().preloadFeedAd();
                }
            }, 5000);
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnionAdManager.getInstance().preloadFeedAd();
                }
            }, 5000);
        }

        // "s1" gives a 30 s timer and "s2" a 50 s timer; any other non-empty rule creates no timer
        // but still preloads an interstitial, and a null or empty rule does neither. Every later
        // timer call is guarded by a null check for this reason.
        if (StringUtils.isNotEmpty(RemoteConfig.screenAdRule)) {
            if (RemoteConfig.screenAdRule.equals("s1")) {
                splashTimer = new SplashTimer(30 * 1000);
                splashTimer.setOnTimeOutListener(this);
            } else if (RemoteConfig.screenAdRule.equals("s2")){
                splashTimer = new SplashTimer(50 * 1000);
                splashTimer.setOnTimeOutListener(this);
            }
            UnionAdManager.getInstance().preloadInteractionAd(UnionAdManager.interstitialSlotId);
        }

        // Each registration made here and in initData is undone in onDestroy.
        initData();
        UserAccount.getInstance().addAccountListener(this);
        PreloadManager.init();
    }
    /**
     * Only logged and updated; no decision reads it.
     */
    private int lastMessageCode = -1;
    private void initData() {
        // Registered in onCreate, so events can arrive before the first window focus has built the
        // pager.
        EventBus.getDefault().register(this);
        requestBasicPermission();
        pageList = new ArrayList<>();
        // Tabs are copied into a new list owned by this activity.
        pageList.addAll(TabConfig.getTabs());

        if (bottomNavigationView != null) {
            bottomNavigationView.refreshLastTabDot();
        }

        RemoteConfig.addListener(this);
        registerReceivers();

        // 延迟5秒启动任务调度
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskScheduler.getInstance().start(HomeActivity.this, GlobalConfig.getInstance().getChannel());
            }
        }, 5000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Logger.d("HomeActivityTag","onMessageEvent code="+ event.messageCode + "oldCode="+lastMessageCode);
        if(event.messageCode == 2){
            showPageByKey(event.value);
        }
        lastMessageCode = event.messageCode;
    }

    private TimeTickReceiver timeTickReceiver;
    private ShareStuReceiver shareStuReceiver;

    private void registerReceivers() {
        // Time ticks are a system broadcast sent once a minute; the share status update goes
        // through LocalBroadcastManager, so it comes only from inside this app. Both receivers are
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("update_share_stu");
        shareStuReceiver = new ShareStuReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(shareStuReceiver, filter);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.view_pager);
        viewPager.setScanScroll(false);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Reopens the page kept in the static currentIndex, 0 on the first launch in a process.
        viewPager.setCurrentItem(currentIndex);
    }

    public void setCurrentItem() {
        // Needs the pager built; the pager and the bar are moved separately to the "key_my_page"
        // tab.
        viewPager.setCurrentItem(bottomNavigationView.indexOfKey("key_my_page"));
        bottomNavigationView.selectTab(bottomNavigationView.indexOfKey("key_my_page"));
    }

    private void showPageByKey(String key) {
        // The bar is selected separately because PageChangeListener updates only currentIndex and
        // the share view, never the bar.
        int targetIndex = bottomNavigationView.indexOfKey(key);
        if (viewPager != null) {
            viewPager.setCurrentItem(targetIndex, false);
        }

        bottomNavigationView.selectTab(targetIndex);
    }

    private void requestBasicPermission() {
        Logger.d("bobge", "requestBasicPermission");

        // A stored "denied_location" flag switches the request to the set without location
        // permissions.
        if (!SpUtil.getBoolean("file_user_data", "denied_location", false)) {
            PermissionRequest.with(this)
                    .requestCode(BASIC_PERMISSION_REQUEST_CODE)
                    .permissions(basicPermissions)
                    .request();
        } else {
            Logger.d("bobge", "requestBasicPermission 2 ");
            PermissionRequest.with(this)
                    .requestCode(BASIC_PERMISSION_REQUEST_CODE)
                    .permissions(storagePermissions)
                    .request();
        }
    }

    @PermissionNeverAskAgain(requestCode = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionNeverAskAgain() {
        Logger.d("bobge", "OnMPermissionNeverAskAgain");
        DialogHelper.createPermissionNeverAskDialog(HomeActivity.this, getResources().getString(R.string.dialog_permission_main_content)).show();
        PermissionChecker.markPermissions(true, basicPermissions);
        // init cookie
        CookieUtils.init();
    }

    @PermissionDenied(requestCode = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionDenied() {
        Logger.d("bobge", "OnMPermissionDenied");
        // Marks the basic permissions with false, where the never-ask path marks them with true.
        PermissionChecker.markPermissions(false, basicPermissions);
        // init cookie
        CookieUtils.init();
    }

    @PermissionGranted(requestCode = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionGranted() {
        Logger.d("bobge", "requestLocationFailed OnMPermissionNeverAskAgain");
        // init cookie
        CookieUtils.init();
    }

    /**
     * Time of the last press that only showed the toast; 0 before any press.
     */
    long lastBackPressTime = 0;
    @Override
    public void onBackPressed() {
        Logger.d("HomeActivityTag","onBackPressed");
        // Two presses within 1500 ms send the user to the launcher and leave this activity in
        // place. For example, presses at t = 10000 and t = 11200 differ by 1200, so the second
        // opens the launcher. If starting the launcher throws, the activity finishes and the
        // process exits.
        if (System.currentTimeMillis() - lastBackPressTime <= 1500) {
            try {
                Intent home = new Intent();
                // 调用系统的home页面，所以是Action.Main和Category.Home
                home.addCategory(Intent.CATEGORY_HOME);
                home.setAction(Intent.ACTION_MAIN);

                startActivity(home);

            } catch (Exception e) {
                finish();
                System.exit(0);
            }
        } else {
            Toast.makeText(HomeActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroy() {
        // Any exception in one of the steps in the try block skips the steps after it and is
        // swallowed.
        super.onDestroy();
        if (null != splashTimer){
            splashTimer.stop();
        }
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            RemoteConfig.removeListener(this);
            UserAccount.getInstance().removeAccountListener(this);

            if (timeTickReceiver != null) {
                unregisterReceiver(timeTickReceiver);
            }
            if (shareStuReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(shareStuReceiver);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping here means no interstitial is requested while the activity is in the
        // background.
        if (null != splashTimer){
            System.out.println("AppBoxHomeActivity-- "+"停止计时 onPause ");
            splashTimer.stop();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d("bobge", "onRequestPermissionsResult requestCode:" + requestCode);
        // Only results for the basic request code are passed to PermissionRequest; the annotated
        // callbacks above use the same code.
        if (requestCode == BASIC_PERMISSION_REQUEST_CODE) {
            PermissionRequest.onRequestPermissionsResult(HomeActivity.this, requestCode, permissions, grantResults);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Written to the static field so initViewPager and onResume see the latest page.
            currentIndex = position;

            Logger.d("AppBoxHomeActivity--",  "onPageSelected pos  " + position + " invite_rule " + inviteRule);
            if (shareView != null) {
                if (position != 0) {
                    shareView.setVisibility(View.GONE);
                } else {
                    if (inviteRule == 1) {
                        shareView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    class HomePagerAdapter extends FragmentPagerAdapter {
        /**
         * Once true, getCount and getItem use the built-in pages for the rest of this adapter's
         * life.
         */
        private boolean useDefaultPages = false;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * With a null or empty pageList the adapter falls back to the 3 built-in pages. Once
         * useDefaultPages is set it stays set for this adapter, even if pageList fills later.
         */
        public int getCount() {
            if (pageList == null || pageList.size() == 0) {
                useDefaultPages = true;
            }
            if (pageList == null || pageList.size() == 0 || useDefaultPages) {
                return 3;
            }
            return pageList.size();
        }

        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            String className;
            if (pageList == null || pageList.size() == 0 || useDefaultPages) {
                useDefaultPages = true;
                // The helpers fill args, which become the fragment's arguments;
                // Fragment.instantiate needs each class to have a public no-argument constructor.
                className = TabIndexHelper.getFragmentClassName(position, args);
            } else {
                className = TabIndexHelper.getTabClassName(pageList, position, args);
            }

            return Fragment.instantiate(HomeActivity.this, className, args);
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Every page is cast to BaseFragment, so each page class must extend it or a
            // ClassCastException follows.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.add((BaseFragment) fragment);
            return fragment;
        }
    }

    private void initX5() {
        Logger.d("test_start", "initX5shell--------------start");
        // Both callbacks only log; the first one receives whether the X5 core loaded.
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Logger.d("X5_WebKit ui process", "X5 WebKit onViewInitFinished" + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Logger.d("X5_WebKit", "X5 WebKit onCoreInitFinished");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(),  callback);
        Logger.d("test_start", "initX5shell--------------end");
    }

    class TimeTickReceiver extends BroadcastReceiver {
        /**
         * Every even hour, written as HH:mm.
         */
        private String[] timeSlots = {"00:00", "02:00", "04:00", "06:00", "08:00", "10:00", "12:00", "14:00", "16:00", "18:00", "20:00", "22:00", "24:00"};
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String currentTime = sdf.format(new Date());
                    Logger.d("bobge", "mCurrtentTime=" + currentTime);
                    String[] splitArray = currentTime.split(":");
                    String minute = splitArray[1];
                    if ("00".equals(minute)) {
                        if (isVisible){
                            for (int i = 0; i < timeSlots.length; i++) {
                                if (currentTime.equals(timeSlots[i])){
                                    if (null != bottomNavigationView){
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    class ShareStuReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "update_share_stu":
                    // A missing extra counts as 1. A value of 0 hides the share view; any other
                    // value shows it.
                    inviteRule = intent.getIntExtra("invite_rule",1);
                    // Final because the overlay click listener below uses it.
                    final String inviteUrl = intent.getStringExtra("invite_url");
                    Logger.i(">>>>invite_rule"+inviteRule+" currIndex "+currentIndex);

                    if (shareView != null) {
                        if (inviteRule == 0) {
                            shareView.setVisibility(View.GONE);
                        } else {
                            shareView.setVisibility(View.VISIBLE);
                            // "share_guide_first" defaults to true, so the guide overlay appears
                            // until it is cleared. A click on the share view clears it. A click on
                            // the overlay clears it only for a logged-in non-tourist user, who is
                            // then sent to the invite URL; anyone else gets the login dialog and
                            // the flag stays set.
                            if (SpUtil.getBoolean("file_user_data", "share_guide_first", true)) {
                                shareView.updateData(intent, true);
                                shareGuideBg.setVisibility(View.VISIBLE);
                                EventReporter.report("b_show_share_guide", null);
                                shareView.setOnClickCallBack(new ShareView.ShareClickListener() {
                                    @Override
                                    public void onShareClick() {
                                        Logger.i(">>>>home onClick");
                                        shareGuideBg.setVisibility(View.GONE);
                                        SpUtil.putBoolean("file_user_data", "share_guide_first", false);
                                    }
                                });
                                shareGuideBg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!UserAccount.getInstance().isLoggedIn() || UserAccount.getInstance().isTourist()) {
                                            DialogHelper.createWxLoginDialog(HomeActivity.this);
                                        } else {
                                            SpUtil.putBoolean("file_user_data", "share_guide_first", false);
                                            shareGuideBg.setVisibility(View.GONE);
                                            shareView.hidePopup();
                                            EventReporter.report("b_show_share_guide_click", null);
                                            X5WebViewShareActivity.startWebViewActivity(HomeActivity.this, inviteUrl, null);
                                        }
                                    }
                                });
                            } else {
                                shareView.updateData(intent, false);
                                // After the guide has been dismissed, the overlay is hidden and
                                // its click listener removed.
                                shareGuideBg.setVisibility(View.GONE);
                                shareGuideBg.setOnClickListener(null);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

}
