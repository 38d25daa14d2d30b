/*
 * Drives the Me tab of HomeActivity under Robolectric against the in-process GameServer, checking
 * what the page shows and where its taps lead. Each test sets the user's state on the server,
 * either directly through login or through the app's own first-start and WeChat login path, then
 * builds the activity and reads views from the fragment at pager position 2. Helpers turn taps,
 * bus events and reloads into settled states; TestSupport.settle runs after each step so the
 * server's replies reach the views before any assertion. setUp and tearDown reset the static state
 * that HomeActivity, ClickUtils, RemoteConfig and TabConfig keep between tests.
 */
package com.bralazo.guess.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.HomeActivity;
import com.bralazo.guess.home.me.setting.AboutUsActivity;
import com.bralazo.guess.home.me.setting.PersonalSettingsActivity;
import com.bralazo.guess.home.me.withdraw.CashingRecordActivity;
import com.bralazo.guess.home.me.withdraw.WxWithdrawActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.union.sdk.AdPlaceholder;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.guess.LuckyDrawDialog;
import app.guess.ClickUtils;
import app.guess.RemoteConfig;
import app.guess.TabConfig;
import app.guess.UserAccount;
import stubserver.GameServer;

/** The Me tab (PersonFragment) inside HomeActivity, with the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    /**
     * The shared server, fetched after freshServerAndAccount so each test reads and writes the
     * instance that setup just made.
     */
    private GameServer server;
    /**
     * The logged-in user's id on the server; every setUserField and getUser call is keyed by it,
     * so it is re-read after each login.
     */
    private String yid;
    private HomeActivity home;
    /**
     * Stays null in tests that never build the activity, which is why tearDown checks it before
     * destroying.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServerAndAccount();
        server = GameServer.get();
        // Static fields survive between tests in one JVM, so the tab index and the last click time
        // are reset here by reflection before every test.
        TestSupport.setStatic(HomeActivity.class, "currentIndex", 0);
        TestSupport.setStatic(ClickUtils.class, "lastClickTime", -1L);
        // Review mode changes which page layout the Me tab shows, so it starts off and only the
        // review-mode tests turn it on through the server config.
        RemoteConfig.reviewing = 0;
        RemoteConfig.screenAdRule = null; // no idle interstitial over these pages
    }

    /** The activity leaves, so its fragments leave the bus before the next test. */
    @After
    public void tearDown() throws Exception {
        // Runs before the activity is destroyed, so whatever TestSupport checks still sees the
        // state the test left.
        TestSupport.leaveNothingBehind();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The server's tab list is kept in a static field; an empty list keeps one test's tab
        // order from reaching the next.
        TabConfig.tabItems = new ArrayList<>();
    }

    /** Logs in on the server (a WeChat code, or as a tourist) and sets the user's state there. */
    private void login(boolean tourist, Object... fields) throws Exception {
        if (tourist) {
            // A tourist login takes no code, while the WeChat path sends a fixed code that the
            // server accepts.
            UserAccount.getInstance().loginAsTourist();
        } else {
            UserAccount.getInstance().loginWithWeChat("wx-code");
        }
        // The login reply must arrive before getYid, or yid would be read from the account before
        // it changes.
        TestSupport.settle();
        yid = UserAccount.getInstance().getYid();
        // fields holds name and value pairs, so its length must be even and every even slot a
        // String; "cash", 2.5 sets cash to 2.5 for this user.
        for (int i = 0; i < fields.length; i += 2) {
            server.setUserField(yid, (String) fields[i], fields[i + 1]);
        }
        // The server's fields changed after login, so the local account is asked for them again
        // before any page is built.
        UserAccount.getInstance().refreshUserInfo();
    }

    /** Builds HomeActivity as the app shows it and selects the Me tab. */
    private void openMe() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // are attached before the tab switch.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Window focus is given by hand, since some page behaviour may wait for it and Robolectric
        // does not give it on its own.
        controller.windowFocusChanged(true);
        home = controller.get();
        // Position 2 is the Me tab in the default tab order; false switches without the
        // smooth-scroll animation.
        home.viewPager.setCurrentItem(2, false);
        TestSupport.settle();
    }

    /** As a user starts the app (TestSupport.firstStart), its new-user guide closed, the 我的 tab tapped. */
    private void startAndOpenMe() throws Exception {
        server.setConfig("screen_ad_rule", ""); // no idle interstitial over the pages
        // Unlike openMe, this goes through the app's own first start, so the account is whatever
        // that start logged in as.
        controller = TestSupport.firstStart();
        home = controller.get();
        // Drains every activity started so far, so a later nextStarted returns only one started by
        // the test's own taps.
        while (nextStarted() != null) {
            // the permission request
        }
        // The latest dialog is taken as the new-user guide; in review mode it exists but is not
        // showing, so nothing is tapped.
        Dialog newUserGuide = ShadowDialog.getLatestDialog();
        if (newUserGuide.isShowing()) { // not in review mode
            tap(newUserGuide.findViewById(R.id.right));
        }
        yid = UserAccount.getInstance().getYid();
        // The third child of the bottom navigation is the Me tab; tapping it goes through the same
        // click path a user's finger would.
        tap(home.bottomNavigationView.getChildAt(2));
    }

    /**
     * startAndOpenMe, then a WeChat login from the page's login dialog with WeChat's reply played;
     * then the user's state is set on the server and the page reloads.
     */
    private void startAsAUser(Object... fields) throws Exception {
        startAndOpenMe();
        find(R.id.btn_cashing).performClick(); // a tourist is asked to log in
        // The WeChat button in the login dialog opens a second dialog, so the latest dialog is
        // looked up again for its confirm view.
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_wx_login_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_ok).performClick();
        // Plays WeChat's reply with a code, which completes the login that the confirm started;
        // yid is then read from the new account.
        TestSupport.weChatReplies("wx-code");
        yid = UserAccount.getInstance().getYid();
        reload(fields);
    }

    /** A view of the Me tab's page (the other tabs hold views of the same ids). */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        // Other tabs inflate views with the same ids, so the lookup starts from the fragment the
        // pager registered for position 2 rather than from the activity.
        String tag = "android:switcher:" + R.id.view_pager + ":2";
        return (T) home.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private View row(int position) {
        RecyclerView grid = find(R.id.grid_cashing);
        // The adapter position must already be laid out, or findViewHolderForAdapterPosition
        // returns null and this throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page's own pulsing guide icon beside the grid (each grid row has one of that id too). */
    private View pageGuide() {
        // Each grid row holds its own view with this id, so findViewById could return a row's
        // icon; only direct children of the grid's parent are scanned.
        ViewGroup box = (ViewGroup) find(R.id.grid_cashing).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i).getId() == R.id.iv_guide_withdraw) {
                return box.getChildAt(i);
            }
        }
        // Null when the page holds no such icon; callers then fail with a NullPointerException on
        // getVisibility.
        return null;
    }

    private void tap(View view) throws Exception {
        view.performClick();
        // Settling after every click lets the server round trip and any reload finish before the
        // test reads the views.
        TestSupport.settle();
    }

    /** Sets the user's state on the server, then reloads the account and the page as the bus asks. */
    private void reload(Object... fields) throws Exception {
        // Same name and value pairs as login, but the page is already open, so it must also be
        // told to reload.
        for (int i = 0; i < fields.length; i += 2) {
            server.setUserField(yid, (String) fields[i], fields[i + 1]);
        }
        UserAccount.getInstance().refreshUserInfo();
        // Event 0 asks the page to load itself again; the offline test posts the same event to
        // force a fresh load.
        EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
        TestSupport.settle();
    }

    /** The withdrawal record opened from the page: what it lists. */
    private ListAdapter openRecord() throws Exception {
        tap(find(R.id.txt_cashing_record));
        // The record tap must have started an activity, whose intent is built here into a live
        // CashingRecordActivity.
        CashingRecordActivity record = Robolectric.buildActivity(CashingRecordActivity.class, nextStarted()).setup().get();
        TestSupport.settle();
        return ((ListView) record.findViewById(R.id.record_list)).getAdapter();
    }

    private static boolean isLoginDialog(Dialog dialog) {
        // A showing dialog that holds the WeChat login button counts as the login dialog,
        // whichever dialog class it is.
        return dialog.isShowing() && dialog.findViewById(R.id.ib_wx_login_btn) != null;
    }

    private Intent nextStarted() {
        // Each call pops one intent from the application's queue of started activities, so two
        // calls return two different starts.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withdrawPageShowsAccountDenominationsAndTheSelectedProgress() throws Exception {
        login(false, "cash", 2.5, "game_level", 6);
        // A lucky entry stamped with the current time and 0.3 cash gives the fifth grid row an
        // expiry countdown to show.
        server.getUser(yid).getJSONObject("lucky").put("3", new JSONObject().fluentPut("time", System.currentTimeMillis()).fluentPut("cash", 0.3));
        openMe();

        assertEquals("2.5元", text(R.id.tv_my_cash));
        assertEquals("id：" + UserAccount.getInstance().getUserId(), text(R.id.user_id));
        assertEquals("Lv." + UserAccount.getInstance().getLevel(), text(R.id.tv_level));
        RecyclerView grid = find(R.id.grid_cashing);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("5元", ((TextView) row(2).findViewById(R.id.txt_cashing_item_title)).getText().toString());
        assertTrue(text(R.id.txt_cashing_notice).contains("1-3个工作日"));
        // The first denomination is the selected one: 6 of 5 answers, both ticks reached.
        assertEquals("100.00%", text(R.id.tickprogress_tv));
        assertEquals(View.VISIBLE, find(R.id.tick_img2).getVisibility());
        // The lucky-day withdrawal counts down its expiry.
        TextView expire = row(4).findViewById(R.id.tv_expire_time);
        assertEquals(View.VISIBLE, expire.getVisibility());
        String before = expire.getText().toString();
        // The text differs after a settle, which shows the countdown is ticking rather than drawn
        // once.
        TestSupport.settle();
        assertNotEquals(before, expire.getText().toString());

        // Selecting the 5 yuan row, which needs 20 answers: 6 of 20 is 30, so the bar reads 30 and
        // the label 30.00%.
        tap(row(2));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.cashing_item_checkbox).getVisibility());
        assertEquals("6/20", text(R.id.pro_schedule));
        assertEquals(30, ((ProgressBar) find(R.id.lv_progress)).getProgress());
        assertEquals("30.00%", text(R.id.tickprogress_tv));
        assertEquals(View.GONE, find(R.id.tick_img1).getVisibility());
        // With row 2 selected the page's own pulsing icon hides, and selecting row 0 again brings
        // it back.
        assertEquals(View.GONE, pageGuide().getVisibility());
        tap(row(0));
        assertEquals(View.VISIBLE, pageGuide().getVisibility());
    }

    @Test
    public void withTheServersTabsPuttingMeFirstTheHomeScreenOpensOnTheLoadedPage() throws Exception {
        // The server puts the Me page first, so the page is looked up at pager position 0 rather
        // than 2.
        JSONArray tabs = new JSONArray();
        tabs.add(new JSONObject().fluentPut("key", "key_my_page").fluentPut("title", "我"));
        tabs.add(new JSONObject().fluentPut("key", "key_answer_page").fluentPut("title", "猜歌"));
        server.setConfig("tab_list", tabs);
        // The config is fetched again so TabConfig holds this tab list before HomeActivity builds
        // its pager.
        RemoteConfig.requestConfig();
        login(false, "cash", 2.5);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.windowFocusChanged(true);
        home = controller.get();
        TestSupport.settle();
        View page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").requireView();
        assertEquals("2.5元", ((TextView) page.findViewById(R.id.tv_my_cash)).getText().toString());
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.grid_cashing)).getAdapter().getItemCount());
    }

    @Test
    public void offlinePageShowsTheRetryViewAndATapLoadsAgain() throws Exception {
        login(false);
        openMe();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be put back before the retry tap.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the reload posted next finds the device offline and shows only
        // the retry view.
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
        TestSupport.settle();
        assertEquals(View.VISIBLE, find(R.id.layout_net_empty).getVisibility());
        assertEquals(View.GONE, find(R.id.layout_content).getVisibility());
        assertEquals(View.GONE, find(R.id.lay_withdraw).getVisibility());

        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        // Tapping the retry view with the network back loads the page again and swaps the retry
        // view for the content.
        tap(find(R.id.layout_net_empty));
        assertEquals(View.GONE, find(R.id.layout_net_empty).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.layout_content).getVisibility());
    }

    @Test
    public void smallWithdrawalGoesDirectlyAndTheServerTakesItOffTheBalance() throws Exception {
        login(false, "cash", 1.0, "game_level", 6);
        openMe();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_guide_withdraw).getVisibility());

        // Row 0 is selected by default, and with 6 answers the 0.3 yuan withdrawal goes straight
        // to the server, so 1.0 − 0.3 leaves 0.7.
        tap(find(R.id.btn_cashing));

        assertEquals(0.7, server.getUser(yid).getDoubleValue("cash"), 0.001);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("成功提现0.3元", ((TextView) success.findViewById(R.id.content)).getText().toString());
        assertEquals("0.7元", text(R.id.tv_my_cash));
        // The page reloaded: the 0.3 denomination is withdrawn now and loses its pulsing icon.
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_guide_withdraw).getVisibility());
    }

    @Test
    public void largerWithdrawalOpensTheWeChatScreenWhichConfirmsAndWithdraws() throws Exception {
        login(false, "cash", 10.0, "game_level", 20);
        openMe();
        // Row 2 is the 5 yuan amount, which opens the WeChat withdraw screen instead of
        // withdrawing directly; 10.0 − 5 leaves 5.0.
        tap(row(2));
        tap(find(R.id.btn_cashing));

        Intent intent = nextStarted();
        assertEquals(WxWithdrawActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is built into a real activity so its confirm button can run the
        // withdrawal.
        WxWithdrawActivity screen = Robolectric.buildActivity(WxWithdrawActivity.class, intent).setup().get();
        screen.findViewById(R.id.wx_withdraw_confirm).performClick();
        TestSupport.settle();

        assertEquals(5.0, server.getUser(yid).getDoubleValue("cash"), 0.001);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("成功提现5元", ((TextView) success.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void withdrawRulesGiveTheirDialogOrToast() throws Exception {
        login(false);
        openMe();
        View withdraw = find(R.id.btn_cashing);

        // With no answers the page refuses with a toast before asking the server.
        tap(withdraw); // 0 answers, no money
        assertEquals("再答对5题可提现", ShadowToast.getTextOfLatestToast());

        // Six answers pass the answer rule, but a 0.1 balance is short of 0.3, so the server's
        // reply opens a tips dialog showing 0.10.
        reload("game_level", 6, "cash", 0.1); // answers enough, balance short: the server flags it
        tap(withdraw);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("获得无门槛提现机会", ((TextView) tips.findViewById(R.id.tips1)).getText().toString());
        assertEquals("0.10元", ((TextView) tips.findViewById(R.id.tips4)).getText().toString());
        tips.dismiss();

        // Marking the 0.3 newcomer withdrawal done on the server makes the next tap a toast, and
        // the balance stays at 1.0.
        server.getUser(yid).getJSONObject("done").put("wd:tx_type_newer:0.3", true);
        reload("cash", 1.0);
        tap(withdraw);
        assertEquals("已提现", ShadowToast.getTextOfLatestToast());
        assertEquals(1.0, server.getUser(yid).getDoubleValue("cash"), 0.001);
    }

    @Test
    public void loggedOutAndTouristUsersAreAskedToLogIn() throws Exception {
        // No login at all, so the balance reads as dashes and both the withdraw and settings
        // buttons open the login dialog.
        openMe();
        assertEquals("----", text(R.id.tv_my_cash));
        tap(find(R.id.btn_cashing));
        assertTrue(isLoginDialog(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        tap(find(R.id.btn_personal_setting));
        assertTrue(isLoginDialog(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        // A tourist login still counts as not logged in for withdrawing.
        login(true);
        tap(find(R.id.btn_cashing));
        assertTrue(isLoginDialog(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void speedUpVideoReportsTheCpmAndReloadsWhileASkippedOneToasts() throws Exception {
        login(false, "game_level", 10);
        openMe();
        // Row 1 needs 10 answers and 5 videos; with 10 answers reached the bar starts at 0 of 5
        // videos.
        tap(row(1)); // 1 yuan: 10 of 10 answers, 0 of 5 videos
        ProgressBar progress = find(R.id.lv_progress);
        assertEquals(0, progress.getProgress());
        View video = find(R.id.look_video_btn);
        assertEquals(View.VISIBLE, video.getVisibility());

        tap(video);
        // Closing the ad after it plays counts one video on the server, and the bar moves to 20,
        // one of 5 videos.
        AdPlaceholder.getShowing().close();
        TestSupport.settle();
        assertEquals(1, server.getUser(yid).getIntValue("videos_total"));
        assertEquals(20, progress.getProgress());

        tap(video);
        // A skipped ad shows a toast and leaves the server's video count at 1.
        AdPlaceholder.getShowing().skip();
        TestSupport.settle();
        assertEquals("跳过视频,获取翻倍奖励失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getUser(yid).getIntValue("videos_total"));
    }

    @Test
    public void videoCellSaysHowManyVideosAreMissing() throws Exception {
        // Two of 5 videos watched leaves 3 to go, which the cell's text states.
        startAsAUser("game_level", 12, "videos_total", 2);
        tap(row(1)); // 1 yuan: 10 answers (reached) and 5 videos
        assertEquals("2/5", text(R.id.pro_schedule));
        assertEquals("再看3个视频可提现", text(R.id.lv_info));
    }

    @Test
    public void rewardRowOpensTheLuckyDrawWhichSpinsToTheServersPrize() throws Exception {
        login(false, "game_level", 6);
        // Marking the reward guide as shown keeps its overlay from covering the reward row this
        // test taps.
        guideShownBefore("reward_guide");
        openMe();
        RecyclerView rewards = find(R.id.reward_recyclerview);
        assertEquals(3, rewards.getAdapter().getItemCount());
        View first = rewards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("答对5题抽奖", ((TextView) first.findViewById(R.id.tv_task_title)).getText().toString());

        tap(first.findViewById(R.id.ib_task_btn));

        assertDrewTheServersPrize(ShadowDialog.getLatestDialog());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void rewardRowsShowTheShareOfAnswersReachedAndTheTopPrizeOnOneLine() throws Exception {
        guideShownBefore("reward_guide");
        // With 25 answers the rows needing 5, 20 and 50 answers read 100, 100 and 50; the share is
        // capped at 100.
        startAsAUser("game_level", 25);
        RecyclerView rewards = find(R.id.reward_recyclerview);
        int[] shown = {100, 100, 50}; // rows of 5, 20 and 50 answers
        for (int i = 0; i < shown.length; i++) {
            View row = rewards.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(shown[i] + "%", ((TextView) row.findViewById(R.id.tv_progress)).getText().toString());
            assertEquals(shown[i], ((ProgressBar) row.findViewById(R.id.task_progress)).getProgress());
            assertEquals("最高1元", ((TextView) row.findViewById(R.id.tv_reward_num)).getText().toString());
            // The fixed screen size and native graphics give a real line count, so the label must
            // fit on one line.
            assertEquals(1, ((TextView) row.findViewById(R.id.tv_reward_num)).getLineCount());
        }
    }

    @Test
    public void rewardGuideChainsThroughTheDrawToTheWithdrawGuideAndTheAnswerTab() throws Exception {
        login(false, "game_level", 6);
        guideShownBefore("reward_guide");
        openMe();
        // Event 2 asks the page for the reward guide, and the reload that follows brings the page
        // up to date before the overlays are read.
        EventBus.getDefault().post(new PersonRefreshMessageEvent(2));
        reload();

        List<ViewGroup> shown = guides();
        assertEquals(1, shown.size());
        // The layer's first child stands for the whole guide, and a tap there opens the draw
        // dialog and removes the guide.
        tap(shown.get(0).getChildAt(0)); // anywhere on the guide's layer starts the draw
        assertTrue(guides().isEmpty());
        Dialog draw = ShadowDialog.getLatestDialog();
        assertDrewTheServersPrize(draw);
        // The draw dialog's button is read by reflection; pressing it chains to the withdraw guide
        // naming 0.3.
        tap((View) field(draw, "button"));

        shown = guides();
        assertEquals(1, shown.size());
        assertTrue(((TextView) shown.get(0).findViewById(R.id.tv_guide_next_level)).getText().toString().contains("0.3"));
        // The withdraw guide's answer button closes it and switches the pager to the answer tab at
        // position 0.
        tap(shown.get(0).findViewById(R.id.tv_answer_right_btn));
        assertTrue(guides().isEmpty());
        assertEquals(0, home.viewPager.getCurrentItem());
    }

    @Test
    public void lotteryGuideOnTheFirstRewardRowOpensTheDraw() throws Exception {
        login(false, "game_level", 6);
        // No guide is marked shown here, so six answers bring up the lottery guide as soon as the
        // page opens.
        openMe();

        List<ViewGroup> shown = guides();
        assertEquals(1, shown.size());
        assertEquals("恭喜答对20道题\n快去抽取提现吧~", ((TextView) shown.get(0).findViewById(R.id.tv_info)).getText().toString());
        RecyclerView rewards = find(R.id.reward_recyclerview);
        // The tap lands on the centre of the first reward row, in the guide's own coordinates,
        // which opens the draw.
        tapGuide(shown.get(0), rewards.getChildAt(0));

        assertTrue(guides().isEmpty());
        assertDrewTheServersPrize(ShadowDialog.getLatestDialog());
    }

    @Test
    public void answerAndLevelGuidesAskedOverTheBusLeadToTheAnswerTab() throws Exception {
        login(false);
        openMe();
        PersonRefreshMessageEvent answer = new PersonRefreshMessageEvent(1);
        // Event 1 carries its count in vaule, which the guide puts into the tips_withdraw text.
        answer.vaule = "8";
        EventBus.getDefault().post(answer);
        TestSupport.settle();
        List<ViewGroup> shown = guides();
        assertEquals(1, shown.size());
        assertEquals(String.format(home.getString(R.string.tips_withdraw), "8"),
                ((TextView) shown.get(0).findViewById(R.id.tv_guide_next_level)).getText().toString());
        tapGuide(shown.get(0), null);
        assertTrue(guides().isEmpty());
        assertEquals(0, home.viewPager.getCurrentItem());

        // The answer guide left the pager on position 0, so it is moved back to the Me tab before
        // the level event.
        home.viewPager.setCurrentItem(2, false);
        PersonRefreshMessageEvent level = new PersonRefreshMessageEvent(3);
        level.msg = "8";
        EventBus.getDefault().post(level);
        TestSupport.settle();
        shown = guides(); // the level guide, and the answer guide after it (case 3 runs on into 4)
        assertEquals(2, shown.size());
        assertEquals(String.format(home.getString(R.string.tips_withdraw_big), "300"),
                ((TextView) shown.get(0).findViewById(R.id.tv_guide_next_level)).getText().toString());
        // Dismissing the level guide leaves the answer guide behind it and keeps the pager on the
        // answer tab.
        tapGuide(shown.get(0), null);
        assertEquals(1, guides().size());
        assertEquals(0, home.viewPager.getCurrentItem());
    }

    @Test
    public void supportLevelRecordAndSettingsOpenFromThePage() throws Exception {
        // check_code_desc becomes the start of the support line, and the page appends its own
        // request to contact support.
        login(false, "game_level", 6, "cash", 1.0, "check_code_desc", "提现账号需核实，");
        // Marking the newcomer withdrawal done and adding one record gives the record list exactly
        // one entry to show.
        server.getUser(yid).getJSONObject("done").put("wd:tx_type_newer:0.3", true);
        server.getUser(yid).getJSONArray("records").add(new JSONObject().fluentPut("amount", "0.3").fluentPut("status_desc", "提现成功"));
        openMe();

        TextView support = find(R.id.tv_connect_kefu);
        assertEquals("提现账号需核实，请您联系客服解决", support.getText().toString());
        ((Spanned) support.getText()).getSpans(0, support.length(), ClickableSpan.class)[0].onClick(support);
        Intent web = nextStarted();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("客服中心", web.getStringExtra("title"));

        tap(find(R.id.tv_level));
        Dialog level = ShadowDialog.getLatestDialog();
        assertEquals("6", ((TextView) level.findViewById(R.id.tv_guess_tips2)).getText().toString());
        level.dismiss();

        ListAdapter records = openRecord();
        assertEquals(1, records.getCount());
        assertEquals(home.getString(R.string.record_item, "0.3", "提现成功"), records.getItem(0));

        tap(find(R.id.btn_personal_setting));
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class, nextStarted()).setup().get();
        assertEquals(UserAccount.getInstance().getNickName(), ((TextView) settings.findViewById(R.id.settings_nickname)).getText().toString());
        // Logging out from settings finishes that activity and clears the account.
        settings.findViewById(R.id.settings_logout).performClick();
        assertTrue(settings.isFinishing());
        assertFalse(UserAccount.getInstance().isLoggedIn());
    }

    @Test
    public void recordListsEachWithdrawalWithItsAmountAndState() throws Exception {
        startAsAUser("cash", 10.0, "game_level", 20);
        // Row 0 is the selected default, so this withdraws 0.3 directly and its success dialog is
        // dismissed before the next step.
        tap(find(R.id.btn_cashing)); // 0.3 yuan, once, withdrawn directly
        ShadowDialog.getLatestDialog().dismiss();
        tap(row(2)); // 5 yuan, repeatable, through the WeChat withdraw screen
        tap(find(R.id.btn_cashing));
        tap(Robolectric.buildActivity(WxWithdrawActivity.class, nextStarted()).setup().get().findViewById(R.id.wx_withdraw_confirm));

        ListAdapter records = openRecord();
        // The records keep the order of the withdrawals: 0.3 first, then 5.
        assertEquals(2, records.getCount());
        assertEquals(home.getString(R.string.record_item, "0.3", "提现成功"), records.getItem(0));
        assertEquals(home.getString(R.string.record_item, "5", "提现成功"), records.getItem(1));
    }

    @Test
    public void reviewModePageOpensItsPagesAndLogsInAndOut() throws Exception {
        // Review mode swaps in a page of plain links, so the config is fetched again before login
        // and page build.
        server.setConfig("reviewing", 1);
        server.setConfig("screen_ad_rule", "");
        RemoteConfig.requestConfig();
        login(false);
        openMe();
        assertEquals("id:" + UserAccount.getInstance().getUserId(), text(R.id.txt_user_id));

        // items, titles and paths are parallel arrays of equal length; each link must open the web
        // view with its title and a URL ending in its path.
        int[] items = {R.id.item_customer_service, R.id.item_customer_rules, R.id.item_unregister_account, R.id.btn_personal_kefu};
        String[] titles = {"用户协议", "隐私政策", "账号注销", "客服中心"};
        String[] paths = {"/h5/agreement", "/h5/privacy", "/h5/cancel", "/h5/help"};
        for (int i = 0; i < items.length; i++) {
            tap(find(items[i]));
            Intent web = nextStarted();
            assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(titles[i], web.getStringExtra("title"));
            assertTrue(web.getStringExtra("url").endsWith(paths[i]));
            // Only the first web page is built, to check that the title extra reaches the page's
            // title view.
            if (i == 0) {
                X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, web).setup().get();
                assertEquals(titles[i], ((TextView) page.findViewById(R.id.web_title)).getText().toString());
            }
        }
        tap(find(R.id.item_about_us));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted()).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().startsWith("版本"));

        tap(find(R.id.tv_logout));
        assertFalse(UserAccount.getInstance().isLoggedIn());
        assertEquals("未登录", text(R.id.txt_user_nick_name));
        // After logout the same button opens the login dialog instead.
        tap(find(R.id.tv_logout));
        assertTrue(isLoginDialog(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void reviewModePageShowsAWeChatLoginWithoutLeavingTheTab() throws Exception {
        server.setConfig("reviewing", 1);
        startAndOpenMe();
        String id = UserAccount.getInstance().getUserId();
        assertEquals("id:" + id, text(R.id.txt_user_id));
        assertEquals("", text(R.id.txt_user_nick_name));

        // The tourist taps the header and logs in with WeChat.
        tap(find(R.id.header));
        Dialog login = ShadowDialog.getLatestDialog();
        // The check box is ticked before the WeChat button, since the login runs only after it.
        login.findViewById(R.id.check_box).performClick();
        login.findViewById(R.id.ib_wx_login_btn).performClick();
        TestSupport.weChatReplies("wx-review");
        // After WeChat replies, the nickname becomes the WeChat label followed by the same id the
        // tourist had.
        assertEquals("微信用户" + id, text(R.id.txt_user_nick_name));
        assertEquals("id:" + id, text(R.id.txt_user_id));
    }

    @Test
    public void aPickedAmountReadsWhiteOnItsCell() throws Exception {
        startAndOpenMe();
        tap(row(2));
        // on the selected cell's #FC6D24
        assertEquals(Color.WHITE, ((TextView) row(2).findViewById(R.id.txt_cashing_item_title)).getCurrentTextColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rewardRowLabelsDrawOutlineAndFillTogetherFromTheFirstDraw() throws Exception {
        startAndOpenMe();
        RecyclerView rewards = find(R.id.reward_recyclerview);
        View label = rewards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_progress);
        // The label keeps the size the page's layout gave it, and this is its first draw into a
        // bitmap.
        Bitmap b = Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(b)); // laid out by the page, drawn for the first time
        int[] outline = rows(b, Color.parseColor("#604027"));
        int[] fill = rows(b, Color.WHITE);
        // rows returns {height, -1} when a colour is absent, so this also proves some white fill
        // was drawn.
        assertTrue(fill[0] <= fill[1]);
        // The outline's rows must enclose the fill's rows, so the outline and fill were drawn at
        // the same place.
        assertTrue(outline[0] <= fill[0] && outline[1] >= fill[1]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void withdrawGuideNamesTheServersAmountReadablyOverTheHighlightedGrid() throws Exception {
        // The guide must show the server's 0.8 rather than any amount built into the page.
        server.setConfig("withdraw_tips_value", "0.8");
        guideShownBefore("reward_guide");
        startAsAUser("game_level", 6);
        EventBus.getDefault().post(new PersonRefreshMessageEvent(2));
        reload();
        // As in the chained guide test: the layer opens the draw, and the draw's button opens the
        // withdraw guide.
        tap(guides().get(0).getChildAt(0));
        tap((View) field(ShadowDialog.getLatestDialog(), "button"));
        assertEquals(String.format(home.getString(R.string.guide_withdraw_tips), "0.8"),
                ((TextView) guides().get(0).findViewById(R.id.tv_guide_next_level)).getText().toString());

        View decor = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The whole window is drawn, guides included, so each pixel is what the user would see.
        decor.draw(new Canvas(shot));
        ViewGroup texts = (ViewGroup) guides().get(0).findViewById(R.id.tv_guide_next_level).getParent();
        for (int i = 0; i < 3; i++) { // 当前余额, the balance, the tip
            TextView text = (TextView) texts.getChildAt(i);
            int[] at = new int[2];
            text.getLocationInWindow(at);
            // The pixel one step inside each text's top-left corner must be darker than the text
            // colour by more than 0.5 in luminance.
            assertTrue(Color.luminance(text.getCurrentTextColor()) - Color.luminance(shot.getPixel(at[0] + 1, at[1] + 1)) > 0.5f);
        }
    }

    @Test
    public void aboutShowsTheAppsVersion() throws Exception {
        server.setConfig("reviewing", 1);
        startAndOpenMe();
        tap(find(R.id.item_about_us));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted()).setup().get();
        // The about page starts with 版本 followed by the app's version name.
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    /** The first and last rows of a bitmap that hold a colour. */
    private static int[] rows(Bitmap b, int color) {
        // Starts as {height, -1}, so a colour that never appears yields a first row past the last
        // one.
        int[] span = {b.getHeight(), -1};
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == color) {
                    span[0] = Math.min(span[0], y);
                    // Rows are scanned top to bottom, so the last match overwrites the bottom
                    // bound and the first match keeps the top.
                    span[1] = y;
                }
            }
        }
        return span;
    }

    /** The guide overlays on the window, oldest first. */
    private List<ViewGroup> guides() {
        List<ViewGroup> list = new ArrayList<>();
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // A decor child counts as a guide when its class is a nested class named GuideLayout;
            // children come in the order they were added.
            if (decor.getChildAt(i).getClass().getName().endsWith("$GuideLayout")) {
                list.add((ViewGroup) decor.getChildAt(i));
            }
        }
        return list;
    }

    /** A finger lifted on the guide over the centre of a view, or in its top corner when view is null. */
    private void tapGuide(ViewGroup guide, View at) throws Exception {
        // With no target view, the touch lands one pixel inside the guide's top-left corner.
        float x = 1;
        float y = 1;
        if (at != null) {
            int[] origin = new int[2];
            int[] target = new int[2];
            guide.getLocationInWindow(origin);
            at.getLocationInWindow(target);
            // Touch coordinates are relative to the guide, so the guide's window origin is
            // subtracted: a 200 px wide target at x 100, over a guide at 0, gives x 200.
            x = target[0] - origin[0] + at.getWidth() / 2f;
            y = target[1] - origin[1] + at.getHeight() / 2f;
        }
        // Only an up event is sent, which is enough for the guide to act on the touch.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.settle();
    }

    /** The draw dialog shows the prize the server credited and its wheel stopped on that prize. */
    private void assertDrewTheServersPrize(Dialog draw) throws Exception {
        assertTrue(draw instanceof LuckyDrawDialog);
        // The server's cash after the draw is the prize credited, and these tests start that user
        // from zero cash.
        double won = server.getUser(yid).getDoubleValue("cash");
        // The prize table is read from the server's data file, relative to the working directory.
        JSONArray prizes = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/stubserver/game-data.json")),
                StandardCharsets.UTF_8)).getJSONObject("lucky_draw").getJSONArray("prizes");
        int index = 0;
        // The loop has no bound, so a credited amount missing from the table ends in an
        // out-of-range read rather than a wrong match.
        while (Math.abs(prizes.getJSONObject(index).getDoubleValue("cash") - won) > 0.001) {
            index++;
        }
        Object disc = field(draw, "disc");
        // The wheel ends five full turns plus (360 − index·45) mod 360: index 0 gives 1800, index
        // 2 gives 2070.
        assertEquals(5 * 360f + (360f - index * 45f) % 360f, (float) field(disc, "angle"), 0.01f);
        String result = ((TextView) field(draw, "resultText")).getText().toString();
        // A zero prize shows the thank-you text rather than the prize title.
        assertEquals(won > 0 ? "恭喜获得" + prizes.getJSONObject(index).getString("title") : "谢谢参与", result);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared on the object's own class, not on its
        // superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The guide library shows a labelled guide once per install: this one counts as shown. */
    private static void guideShownBefore(String label) {
        // commit writes the value at once, so the flag is in place before the page reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("NewbieGuide", 0).edit().putInt(label, 1).commit();
    }
}
