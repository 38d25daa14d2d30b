/*
 * Follows the account through startup, login, WeChat binding and logout, checking UserAccount,
 * GameServer's user records, screen text, toasts and the notification. setUp resets server and
 * account, saves is_first_enter as false, puts HomeActivity's static currentIndex back to 0 and
 * empties FileProviderAuthority.wxLoginRequest. A test therefore sees only the WeChat request it
 * causes itself. restart clears UserAccount's static instance and yid, so the next getInstance
 * builds the account from what SpUtil saved, as a new process would. Work started by a login or a
 * screen completes in TestSupport.settle before the asserts read its result.
 */
package com.lannevel.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.appbox.retrofithttp.CookieUtils;
import com.bralazo.guess.customview.BottomNavigationView;
import com.bralazo.guess.home.HomeActivity;
import com.bralazo.guess.home.me.setting.PersonalSettingsActivity;
import com.lannevel.box.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.guess.DialogHelper;
import app.guess.FileProviderAuthority;
import app.guess.SpUtil;
import app.guess.UserAccount;
import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.leaveNothingBehind();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServerAndAccount();
        SpUtil.put("file_user_data", "is_first_enter", false);
        // currentIndex is static, so without this a test would start on the tab the previous test
        // left.
        TestSupport.setStatic(HomeActivity.class, "currentIndex", 0);
        // Emptied so the asserts that it equals LOGIN_WECHAT only see a request made in the
        // current test.
        FileProviderAuthority.wxLoginRequest = "";
    }

    private static HomeActivity openHome() throws Exception {
        // setup runs create, start and resume; the focus change that follows is when Home builds
        // its pager.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.windowFocusChanged(true);
        TestSupport.settle();
        return controller.get();
    }

    /** A new process: the account is read back from what was saved. */
    private static void restart() throws Exception {
        // Both statics are set through reflection; with them null, getInstance reads the saved yid
        // again.
        TestSupport.setStatic(UserAccount.class, "instance", null);
        TestSupport.setStatic(UserAccount.class, "yid", null);
    }

    private static Dialog latestShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting here makes a test fail at the point where it expected a dialog that is no
        // longer showing.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void autoLoginWithSavedYidRefreshesTitleBadgesAndNotification() throws Exception {
        UserAccount.getInstance().loginAsTourist();
        TestSupport.settle();
        String yid = UserAccount.getInstance().getYid();
        // The cash is changed on the server after login, so 12.5 can only reach the screen through
        // the sync done at the next start.
        GameServer.get().setUserField(yid, "cash", 12.5);
        restart();

        HomeActivity home = openHome();
        UserAccount account = UserAccount.getInstance();
        // accountSynced shows the startup request to the server ran for the saved yid, which was
        // kept unchanged.
        assertTrue(account.accountSynced);
        assertEquals(yid, account.getYid());
        assertTrue(account.isTourist());
        // The title bar of the answer page shows the refreshed balance and level.
        assertEquals("12.5元", ((TextView) home.findViewById(R.id.cash_tv)).getText().toString());
        assertEquals("Lv." + account.getLevel(), ((TextView) home.findViewById(R.id.tv_level)).getText().toString());
        // Task tab badge: one waiting task is a plain dot.
        assertEquals(1, account.taskWaitCount);
        BottomNavigationView bar = home.bottomNavigationView;
        assertEquals(View.VISIBLE, bar.getChildAt(1).findViewById(R.id.red_point).getVisibility());
        assertEquals(View.GONE, bar.getChildAt(1).findViewById(R.id.red_point_tv).getVisibility());
        assertEquals(View.GONE, bar.getChildAt(2).findViewById(R.id.red_point).getVisibility());
        // The persistent notification carries the server's message.
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification the manager holds; the tests assume Home posts only this one.
        Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("我的余额12.5元", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // FLAG_ONGOING_EVENT is a bit in flags, so the mask is nonzero only when the notification
        // is ongoing.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void autoLoginWithAnUnknownYidLogsOut() throws Exception {
        // A yid that GameServer has no user for, saved where UserAccount looks for it.
        SpUtil.putString("file_user_account_data", "key_user_account_yid", "10009999_1");
        restart();
        // Right after restart, a saved yid is enough to count as logged in; nothing has been asked
        // of the server yet.
        assertTrue(UserAccount.getInstance().isLoggedIn());
        // Creating the welcome screen starts the sync; the server does not know the yid, so the
        // account logs out and the saved yid becomes empty.
        Robolectric.buildActivity(WelcomeActivity.class).create();
        TestSupport.settle();
        assertFalse(UserAccount.getInstance().isLoggedIn());
        assertEquals("", SpUtil.getString("file_user_account_data", "key_user_account_yid", ""));
    }

    @Test
    public void weChatLoginOfANewUserThroughTheLoginDialog() throws Exception {
        HomeActivity home = openHome();
        assertFalse(UserAccount.getInstance().isLoggedIn());
        // A guest tapping the me tab gets the login dialog instead of the page.
        home.bottomNavigationView.getChildAt(2).performClick();
        Dialog login = latestShowing();

        // Agreement box unchecked: the confirmation comes instead of WeChat; cancel goes back.
        login.findViewById(R.id.ib_wx_login_btn).performClick();
        // With the agreement box unchecked the login dialog closes, a confirmation opens, and no
        // WeChat request is recorded.
        assertFalse(login.isShowing());
        Dialog confirm = latestShowing();
        assertEquals("", FileProviderAuthority.wxLoginRequest);
        confirm.findViewById(R.id.lay_cancel).performClick();
        // Cancelling the confirmation brings the login dialog back.
        login = latestShowing();

        // Checked: the request goes to WeChat (not installed here, so the app says so).
        login.findViewById(R.id.check_box).performClick();
        login.findViewById(R.id.ib_wx_login_btn).performClick();
        // The request is recorded before WeChat is opened, so it stays set though opening WeChat
        // failed.
        assertEquals(WXEntryActivity.LOGIN_WECHAT, FileProviderAuthority.wxLoginRequest);
        assertEquals("打开微信失败，请检查微信是否安装！", ShadowToast.getTextOfLatestToast());

        // TestSupport.weChatReplies hands the app a WeChat reply for wx-new-user; the next asserts
        // show a new non-tourist account whose server record stores that value.
        TestSupport.weChatReplies("wx-new-user");
        UserAccount account = UserAccount.getInstance();
        assertTrue(account.isLoggedIn());
        assertFalse(account.isTourist());
        assertEquals("wx-new-user", GameServer.get().getUser(account.getYid()).getString("wechat"));
        assertTrue(ShadowToast.showedToast("登录成功"));
        home.bottomNavigationView.getChildAt(2).performClick();
        // Now logged in, the same tab switches the pager to page 2.
        assertEquals(2, home.viewPager.getCurrentItem());
    }

    @Test
    public void touristBindsWeChatThroughTheConfirmation() throws Exception {
        // Setting up the welcome screen logs a tourist in, as the next assert checks.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.settle();
        UserAccount account = UserAccount.getInstance();
        assertTrue(account.isTourist());
        String yid = account.getYid();

        // For a tourist the WeChat button opens the confirmation directly; its OK button records
        // the request.
        DialogHelper.createWxLoginDialog(welcome).findViewById(R.id.ib_wx_login_btn).performClick();
        latestShowing().findViewById(R.id.lay_ok).performClick();
        assertEquals(WXEntryActivity.LOGIN_WECHAT, FileProviderAuthority.wxLoginRequest);

        TestSupport.weChatReplies("wx-bind");
        // The yid is unchanged, so the tourist account was bound to WeChat instead of being
        // replaced by a new one.
        assertEquals(yid, account.getYid());
        assertFalse(account.isTourist());
        // The server record itself no longer marks the user as a tourist.
        assertFalse(GameServer.get().getUser(yid).getBooleanValue("is_tourist"));
        assertTrue(ShadowToast.showedToast("登录成功"));

        // A reply that the login dialog did not ask for changes nothing.
        TestSupport.weChatReplies("wx-other");
        assertEquals(yid, account.getYid());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void logoutInTheSettingsLeavesNoScreenWithTheOldAccountAndTheNotificationGoes() throws Exception {
        // firstStart seeds the user with cash 12.5 and game_level 6; the me page below shows Lv.2,
        // not the stored 6.
        HomeActivity home = TestSupport.firstStart("cash", 12.5, "game_level", 6).get();
        String id = UserAccount.getInstance().getUserId();
        home.bottomNavigationView.getChildAt(2).performClick();
        TestSupport.settle();
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the pages
        // are found by position.
        String tag = "android:switcher:" + R.id.view_pager + ":";
        View answer = home.getSupportFragmentManager().findFragmentByTag(tag + 0).getView();
        View me = home.getSupportFragmentManager().findFragmentByTag(tag + 2).getView();
        View taskTab = home.bottomNavigationView.getChildAt(1);
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three fields joined with spaces are compared in one assert; the same format is checked
        // empty after logout.
        assertEquals("id：" + id + " Lv.2 12.5元", text(me, R.id.user_id) + " " + text(me, R.id.tv_level) + " " + text(me, R.id.tv_my_cash));
        // The answer page's red point shows 3, the same count the task tab's badge shows.
        assertEquals("Lv.2 3", text(answer, R.id.tv_level) + " " + text(answer, R.id.yaoyaole_red_point_red));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.to_get_money1).getVisibility());
        assertEquals("3", text(taskTab, R.id.red_point_tv));
        // Exactly one notification is showing before logout.
        assertEquals(1, Shadows.shadowOf(nm).size());

        me.findViewById(R.id.btn_personal_setting).performClick();
        Intent settings = Shadows.shadowOf(home).getNextStartedActivity();
        // The intent recorded by the settings button is handed to a new PersonalSettingsActivity,
        // because Robolectric does not start it.
        Robolectric.buildActivity(PersonalSettingsActivity.class, settings).setup().get()
                .findViewById(R.id.settings_logout).performClick();
        TestSupport.settle();

        // The Home screen that is still open resets each field: an empty id, Lv.0 and 0.0元.
        assertEquals("id： Lv.0 0.0元", text(me, R.id.user_id) + " " + text(me, R.id.tv_level) + " " + text(me, R.id.tv_my_cash));
        assertEquals("Lv.0", text(answer, R.id.tv_level));
        assertEquals(View.GONE, answer.findViewById(R.id.yaoyaole_red_point_red).getVisibility());
        assertEquals(View.GONE, answer.findViewById(R.id.to_get_money1).getVisibility());
        // Both the number and the plain dot on the task tab are hidden.
        assertEquals(View.GONE, taskTab.findViewById(R.id.red_point_tv).getVisibility());
        assertEquals(View.GONE, taskTab.findViewById(R.id.red_point).getVisibility());
        // Logout also removed the notification.
        assertEquals(0, Shadows.shadowOf(nm).size());
    }

    @Test
    public void logoutForgetsTheAccount() throws Exception {
        UserAccount.getInstance().loginWithWeChat("wx-logout");
        TestSupport.settle();
        HomeActivity home = openHome();
        assertTrue(UserAccount.getInstance().isLoggedIn());

        // logout(true) clears the account at once; no settle is needed before the asserts.
        UserAccount.getInstance().logout(true);
        assertFalse(UserAccount.getInstance().isLoggedIn());
        // The cookie header no longer carries a yid.
        assertFalse(CookieUtils.cookieHeader().contains("yid="));
        home.bottomNavigationView.getChildAt(1).performClick();
        // The task tab asks for login again, and the pager stays on page 0.
        assertTrue(latestShowing().findViewById(R.id.ib_wx_login_btn) != null);
        assertEquals(0, home.viewPager.getCurrentItem());
        // After a restart the account is still logged out and does not come back with the WeChat
        // value used at login.
        restart();
        assertFalse(UserAccount.getInstance().isLoggedIn());
        assertNotEquals("wx-logout", UserAccount.getInstance().getYid());
    }
}
