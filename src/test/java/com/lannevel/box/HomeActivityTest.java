/*
 * Exercises HomeActivity under Robolectric: the tab bar, built-in or from the server's tab_list;
 * the login gate; switching tabs by EventBus and notification intent; the double back press; idle
 * interstitial ads per screen_ad_rule; permission results; the share button and its guide; and
 * page-time tracking. openHome builds and focuses the activity, records resumedAt on the uptime
 * clock and drains started intents, so nextStarted sees only intents a test causes. Timed
 * behaviour runs by advancing the main looper with idleFor, measured from resumedAt. setUp and
 * tearDown put back the statics that tests change: currentIndex, screenAdCount, TabConfig.tabItems
 * and RemoteConfig.screenAdRule.
 */
package com.lannevel.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.appbox.retrofithttp.CookieUtils;
import com.bralazo.guess.customview.BottomNavigationView;
import com.bralazo.guess.home.HomeActivity;
import com.bralazo.guess.home.guess.HappyFragment;
import com.bralazo.guess.home.me.PersonFragment;
import com.bralazo.guess.home.task.TaskFragment;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.union.sdk.AdPlaceholder;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.guess.RemoteConfig;
import app.guess.SpUtil;
import app.guess.TabConfig;
import app.guess.UserAccount;
import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Reassigned by each openHome or shareAfterFirstStart; tests destroy it before opening Home
     * again.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * Uptime in milliseconds right after setup; the ad test subtracts it to hit a time-out to
     * within 100 ms.
     */
    private long resumedAt;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServerAndAccount();
        SpUtil.put("file_user_data", "is_first_enter", false);
        TestSupport.setStatic(HomeActivity.class, "currentIndex", 0);
        // screenAdCount is a public static, so the ad test's count would otherwise carry over.
        HomeActivity.screenAdCount = 0;
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.leaveNothingBehind();
        // Tab and ad rule settings are static and filled by RemoteConfig.requestConfig, so they
        // are emptied for the next test.
        TabConfig.tabItems = new ArrayList<>();
        RemoteConfig.screenAdRule = null;
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms, running every task that falls due in that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tourist() throws Exception {
        UserAccount.getInstance().loginAsTourist();
        TestSupport.settle();
    }

    /** Home as the app opens it: created, resumed, its window focused (the pager is built then). */
    private void openHome() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Taken right after setup, so the time spent in the focus change and settle counts against
        // the ad time-outs.
        resumedAt = SystemClock.uptimeMillis();
        controller.windowFocusChanged(true);
        home = controller.get();
        TestSupport.settle();
        // The permission request is the first thing started; the tests look past it.
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // drained
        }
    }

    private String nextStarted() {
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        // An explicit intent gives its class name, an implicit one such as the launcher intent
        // gives its action, and no intent gives null.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private static boolean isLoginDialog(Dialog dialog) {
        // The login dialog is recognised by its WeChat button, and only while it is showing.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ib_wx_login_btn) != null;
    }

    private String tabTitle(int i) {
        return ((TextView) home.bottomNavigationView.getChildAt(i).findViewById(R.id.tab_text_view)).getText().toString();
    }

    private Class<?> page(int i) {
        // FragmentPagerAdapter tags pages android:switcher:<pager id>:<position>; this returns the
        // class of the page at position i.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getClass();
    }

    @Test
    public void defaultTabsAndTheLoginGate() throws Exception {
        openHome();
        BottomNavigationView bar = home.bottomNavigationView;
        assertEquals(3, bar.getChildCount());
        assertEquals(Arrays.asList("答题", "任务", "我的"), Arrays.asList(tabTitle(0), tabTitle(1), tabTitle(2)));
        assertEquals(3, home.viewPager.getAdapter().getCount());
        assertEquals(HappyFragment.class, page(0));
        assertEquals(TaskFragment.class, page(1));
        assertEquals(PersonFragment.class, page(2));

        // A guest tapping the task tab gets the login dialog and stays on the first page.
        assertFalse(UserAccount.getInstance().isLoggedIn());
        // A guest's tap on the task tab shows the login dialog and leaves the pager on page 0.
        bar.getChildAt(1).performClick();
        assertTrue(isLoginDialog(ShadowDialog.getLatestDialog()));
        assertEquals(0, home.viewPager.getCurrentItem());

        // After the tourist login the same tap switches tabs.
        tourist();
        bar.getChildAt(1).performClick();
        // The picked tab's title turns white, the others grey.
        assertEquals(Color.WHITE, ((TextView) bar.getChildAt(1).findViewById(R.id.tab_text_view)).getCurrentTextColor());
        // The tabs that are not picked use the grey #9D9EA1.
        assertEquals(Color.parseColor("#9D9EA1"), ((TextView) bar.getChildAt(0).findViewById(R.id.tab_text_view)).getCurrentTextColor());
        bar.getChildAt(2).performClick();
        assertEquals(2, home.viewPager.getCurrentItem());
        bar.getChildAt(0).performClick();
        assertEquals(0, home.viewPager.getCurrentItem());
    }

    @Test
    public void tabsFromTheServersTabConfig() throws Exception {
        JSONArray tabs = new JSONArray();
        tabs.add(new JSONObject().fluentPut("key", "key_answer_page").fluentPut("title", "猜歌"));
        tabs.add(new JSONObject().fluentPut("key", "key_my_page").fluentPut("title", "我"));
        // tab_list has two entries; requestConfig fetches it before Home is built, so the bar is
        // made from it.
        GameServer.get().setConfig("tab_list", tabs);
        RemoteConfig.requestConfig();
        tourist();

        openHome();
        assertEquals(2, home.bottomNavigationView.getChildCount());
        assertEquals("猜歌", tabTitle(0));
        assertEquals("我", tabTitle(1));
        assertEquals(2, home.viewPager.getAdapter().getCount());
        // The page at position 1 follows the key key_my_page, not the built-in order.
        assertEquals(PersonFragment.class, page(1));
        home.bottomNavigationView.getChildAt(1).performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        // The first Home is destroyed before a second one is built from the new config.
        controller.pause().stop().destroy();

        // A list of keys the bar does not know gives the built-in tabs.
        tabs.clear();
        tabs.add(new JSONObject().fluentPut("key", "key_mall_page").fluentPut("title", "商城"));
        GameServer.get().setConfig("tab_list", tabs);
        RemoteConfig.requestConfig();
        TestSupport.settle();
        openHome();
        // A list holding only an unknown key falls back to the three built-in tabs.
        assertEquals(3, home.bottomNavigationView.getChildCount());
        assertEquals(Arrays.asList("答题", "任务", "我的"), Arrays.asList(tabTitle(0), tabTitle(1), tabTitle(2)));
    }

    @Test
    public void busEventAndNotificationEntrySwitchTabs() throws Exception {
        tourist();
        openHome();
        EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
        // The pager has switched by the time post returns, with no settle in between.
        assertEquals(2, home.viewPager.getCurrentItem());

        HomeActivity.startMainActivity(home, "start_home");
        Intent entry = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), entry.getComponent().getClassName());
        // The entry intent names HomeActivity and carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((entry.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // HomeActivity is singleTask: the running one gets the intent.
        controller.newIntent(entry);
        // Delivering the intent returns the pager to page 0 and sets the static
        // isNotificationClick.
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(HomeActivity.isNotificationClick);
        controller.newIntent(entry);
        assertTrue(TCAgent.EVENTS.contains("u_click_notification {count=1}"));
        // Each delivery logs the click with a running count, so two deliveries give counts 1 and
        // 2.
        assertTrue(TCAgent.EVENTS.contains("u_click_notification {count=2}"));
    }

    @Test
    public void secondBackWithinOneAndAHalfSecondsGoesHome() throws Exception {
        openHome();
        home.onBackPressed();
        // The first press only shows a toast and starts nothing.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // A real 1600 ms sleep, longer than the 1.5 s the test names, so the next press counts as
        // a first press again.
        Thread.sleep(1600);
        home.onBackPressed();
        assertNull(nextStarted());
        // The press that follows within the window starts the home screen's launcher intent, and
        // Home itself is not finishing.
        home.onBackPressed();
        Intent launcher = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void idleInterstitialAfterThirtyOrFiftySecondsNeverTwo() throws Exception {
        RemoteConfig.requestConfig();
        tourist();
        // With no screen_ad_rule set by the test, GameServer's config gives s1, which the first
        // half of the test runs as a 30 s time-out.
        assertEquals("s1", RemoteConfig.screenAdRule);
        openHome();
        // If 40 ms passed since resume, this idles 29860 ms and lands 100 ms before the 30 s mark;
        // the next 200 ms crosses it.
        idleFor(30000 - 100 - (SystemClock.uptimeMillis() - resumedAt));
        assertNull(AdPlaceholder.getShowing());
        idleFor(200);
        AdPlaceholder first = AdPlaceholder.getShowing();
        assertNotNull(first);
        assertEquals(1, HomeActivity.screenAdCount);
        // Showing the ad raises the count to 1 and logs a normal interstitial event.
        assertTrue(TCAgent.EVENTS.contains("b_show_insert_ad_app {ad_type=normal_insert_ad}"));

        // A touch restarts the count; the next time-out finds one on screen and opens none.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 31000 ms passes the next 30 s time-out, yet the same ad is still the one showing and the
        // count stays 1.
        idleFor(31000);
        assertSame(first, AdPlaceholder.getShowing());
        assertEquals(1, HomeActivity.screenAdCount);
        first.close();
        // Closing the ad lowers the count to 0 and records a close time.
        assertEquals(0, HomeActivity.screenAdCount);
        assertTrue(HomeActivity.lastScreenCloseTime > 0);
        controller.pause().stop().destroy();

        // s2 moves the time-out to 50 s; Home is opened again after the config is fetched.
        GameServer.get().setConfig("screen_ad_rule", "s2");
        RemoteConfig.requestConfig();
        TestSupport.settle();
        openHome();
        idleFor(50000 - 100 - (SystemClock.uptimeMillis() - resumedAt));
        assertNull(AdPlaceholder.getShowing());
        idleFor(200);
        assertNotNull(AdPlaceholder.getShowing());
        // A second, different ad appears at the 50 s mark.
        assertNotSame(first, AdPlaceholder.getShowing());
        AdPlaceholder.getShowing().close();
    }

    @Test
    public void basicPermissionResults() throws Exception {
        openHome();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(home).getLastRequestedPermission();
        assertEquals(HomeActivity.BASIC_PERMISSION_REQUEST_CODE, request.requestCode);
        // Home asks for four permissions at start under BASIC_PERMISSION_REQUEST_CODE.
        assertEquals(4, request.requestedPermissions.length);
        int[] denied = new int[4];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // Denied while the system would still ask again: no dialog, location marked as denied.
        int shown = ShadowDialog.getShownDialogs().size();
        for (String p : request.requestedPermissions) {
            // A rationale of true means the system would still ask again.
            Shadows.shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        home.onRequestPermissionsResult(110, request.requestedPermissions, denied);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // A denial of this kind still saves denied_location, which the last part of the test
        // depends on.
        assertTrue(SpUtil.getBoolean("file_user_data", "denied_location", false));

        // Never ask again: the dialog, whose button opens the app's settings.
        for (String p : request.requestedPermissions) {
            Shadows.shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
        }
        // With no rationale left the denial is final, and the permission dialog is shown.
        home.onRequestPermissionsResult(110, request.requestedPermissions, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.dialog_permission_main_content),
                ((TextView) dialog.findViewById(R.id.tv_permisstion_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this package through a package: data URI.
        assertEquals("package:" + home.getPackageName(), settings.getDataString());

        // Granted: the device cookies are set.
        CookieUtils.removeCookie("device_id");
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so this grants all four.
        int[] granted = new int[4];
        home.onRequestPermissionsResult(110, request.requestedPermissions, granted);
        assertTrue(CookieUtils.cookieHeader().contains("device_id="));
        // Destroyed so the next openHome builds a new Home that reads the saved denial.
        controller.pause().stop().destroy();

        // Once location was denied, the next Home asks without it.
        openHome();
        // Only phone state and storage are asked for, in that order, without location.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(Shadows.shadowOf(home).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void phoneStateResultRouting() throws Exception {
        openHome();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        int shown = ShadowDialog.getShownDialogs().size();
        Shadows.shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(phone[0], true);
        // Request code 4113 carries the phone state result and follows the same rules: asking
        // again is possible, so no dialog.
        home.onRequestPermissionsResult(4113, phone, denied);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        Shadows.shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(phone[0], false);
        home.onRequestPermissionsResult(4113, phone, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A final denial shows the dialog with the phone permission text.
        assertEquals(home.getString(R.string.dialog_phone_permission_content),
                ((TextView) dialog.findViewById(R.id.tv_permisstion_content)).getText().toString());
        dialog.findViewById(R.id.btn_close).performClick();

        CookieUtils.removeCookie("device_id");
        // A granted phone permission sets device_id again, as with the basic request.
        home.onRequestPermissionsResult(4113, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(CookieUtils.cookieHeader().contains("device_id="));
    }

    private void shareBroadcast(int rule, String url) {
        // LocalBroadcastManager delivers on the main thread, so the 10 ms idle runs the receiver
        // before the caller asserts.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("update_share_stu")
                .putExtra("invite_rule", rule).putExtra("invite_url", url));
        idleFor(10);
    }

    @Test
    public void shareButtonAndItsFirstRunGuide() throws Exception {
        tourist();
        openHome();
        View share = home.findViewById(R.id.share_view);
        View guide = home.findViewById(R.id.share_guide_bg);
        // The share page's address is built on GameServer's base address, which the next page
        // intent must carry.
        String url = GameServer.start() + "/h5/share";
        // invite_rule 1 shows the button and, on first run, the guide and its pop-up.
        shareBroadcast(1, url);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.pop_share).getVisibility());
        assertTrue(TCAgent.EVENTS.contains("b_show_share_guide"));

        // A tourist tapping the guide gets the login dialog; the guide stays.
        guide.performClick();
        assertTrue(isLoginDialog(ShadowDialog.getLatestDialog()));
        assertEquals(View.VISIBLE, guide.getVisibility());
        // invite_rule 0 hides the share button.
        shareBroadcast(0, url);
        assertEquals(View.GONE, share.getVisibility());

        // A WeChat user tapping it gets the share page, and the guide is done.
        UserAccount.getInstance().loginWithWeChat("wx-share");
        TestSupport.settle();
        assertFalse(UserAccount.getInstance().isTourist());
        shareBroadcast(1, url);
        // For a WeChat user the tap opens the share page with the broadcast's URL, hides the guide
        // and saves share_guide_first as false.
        guide.performClick();
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(X5WebViewShareActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(SpUtil.getBoolean("file_user_data", "share_guide_first", true));
    }

    /** The app's first start; within its first 6 s the task scheduler's share state comes. */
    private View shareAfterFirstStart(Object... userFields) throws Exception {
        // The fields go to TestSupport.firstStart as name and value pairs for the user record.
        controller = TestSupport.firstStart(userFields);
        home = controller.get();
        return home.findViewById(R.id.share_view);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void shareButtonShowsOnTheRightAtThreeQuartersOfTheScreenAndTakesATap() throws Exception {
        // The guide is marked as already seen, so the button is tested without it.
        SpUtil.putBoolean("file_user_data", "share_guide_first", false);
        View share = shareAfterFirstStart();
        View root = home.getWindow().getDecorView();
        assertEquals(1920, root.getHeight());
        assertEquals(View.VISIBLE, share.getVisibility());
        View packet = share.findViewById(R.id.red_packet);
        int[] at = new int[2];
        packet.getLocationInWindow(at);
        // The red packet's right edge meets the screen's right edge at 1080 pixels.
        assertEquals(1080, at[0] + packet.getWidth());
        // Its top lies below 0.7 of 1920, that is 1344 pixels, and its bottom stays above 1920.
        assertTrue(at[1] + " of 1920", at[1] > 1920 * 0.7 && at[1] + packet.getHeight() < 1920);

        // A tourist's tap there reaches the button, which asks for a WeChat login.
        TestSupport.touch(home, packet, 0.5f, 0.5f);
        assertTrue(isLoginDialog(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void shareStateFromTheServerFillsTheButtonAndTheFirstRunGuide() throws Exception {
        // A 12 minute wait is set, and the idle ad is turned off so the minute below opens no
        // interstitial.
        GameServer.get().setConfig("wait_minutes", 12);
        GameServer.get().setConfig("screen_ad_rule", ""); // no idle interstitial in the minute waited
        // share_time of now means the user has just shared, so the full wait remains.
        View share = shareAfterFirstStart("share_time", System.currentTimeMillis());
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.share_guide_bg).getVisibility());
        assertEquals("邀请好友一起猜歌", ((TextView) share.findViewById(R.id.pop_share_tips1)).getText().toString());
        assertEquals("每邀请1位好友得0.3元", ((TextView) share.findViewById(R.id.pop_share_tips2)).getText().toString());
        // Shared a moment ago: the reward and the wait until the next share, counting down.
        assertEquals("0.3元", ((TextView) share.findViewById(R.id.cash_text)).getText().toString());
        TextView wait = share.findViewById(R.id.share_btn_tips);
        assertEquals(View.VISIBLE, wait.getVisibility());
        assertEquals("12分钟", wait.getText().toString());
        // One minute of looper time lowers the countdown from 12 to 11 minutes.
        idleFor(60000);
        assertEquals("11分钟", wait.getText().toString());
    }

    @Test
    public void pageEnterAndLeaveWithDuration() throws Exception {
        // Taken before Home opens, so spent is an upper bound for any duration Home logs.
        long before = System.currentTimeMillis();
        openHome();
        assertTrue(TCAgent.PAGE_EVENTS.contains("start:p_home"));
        assertTrue(TCAgent.EVENTS.contains("page_enter {page_id=p_home}"));
        // A real 300 ms sleep, which sets the lower bound for the logged duration.
        Thread.sleep(300);
        controller.pause();
        long spent = System.currentTimeMillis() - before;
        assertTrue(TCAgent.PAGE_EVENTS.contains("end:p_home"));
        String leave = null;
        // The loop keeps the last matching page_leave, since the list can hold events from earlier
        // steps.
        for (String e : TCAgent.EVENTS) {
            if (e.startsWith("page_leave") && e.contains("p_home")) {
                leave = e;
            }
        }
        assertNotNull(leave);
        // The regex keeps only the digits after duration=, so an event containing duration=312
        // gives 312.
        int duration = Integer.parseInt(leave.replaceAll(".*duration=(\\d+).*", "$1"));
        // The duration must lie between the 300 ms slept and the time measured around it.
        assertTrue(leave, duration >= 300 && duration <= spent);
        boolean flushed = false;
        for (BoxTracker.Event e : BoxTracker.SENT) {
            // Checks that page_leave for p_home was handed to BoxTracker as well as to TCAgent.
            flushed |= e.name.equals("page_leave") && "p_home".equals(e.params.get("page_id"));
        }
        assertTrue(flushed);
    }
}
