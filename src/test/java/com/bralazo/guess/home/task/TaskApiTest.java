/*
 * Exercises TaskApi's static calls against GameServer, with a HomeActivity as host. Each test
 * starts from a fresh server and account, often logs in as a tourist, and calls one TaskApi
 * method. It then uses TestSupport.settle so the asynchronous work and its UI land before it reads
 * dialogs, toasts, AdPlaceholder's showing ad or the user's fields on the server. An ad is ended
 * by close or skip, and that choice decides whether a video is counted. EventBus delivers the ad
 * reward script to a subscriber registered only for that test.
 */
package com.bralazo.guess.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestSupport;
import com.lannevel.box.message.FhVideoMessage;
import com.lannevel.union.sdk.AdPlaceholder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.guess.TaskApi;
import app.guess.ClickUtils;
import app.guess.UserAccount;
import stubserver.GameServer;

/** TaskApi's calls outside the task list: daily video reward, tiny red packs, ad reward type, lucky draw. */
@RunWith(RobolectricTestRunner.class)
public class TaskApiTest {

    private ActivityController<HomeActivity> home;
    private HomeActivity activity;

    @After
    public void tearDown() throws Exception {
        TestSupport.leaveNothingBehind();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServerAndAccount();
        // currentIndex is static on HomeActivity, so it is reset to the first page before each new
        // activity is built.
        TestSupport.setStatic(HomeActivity.class, "currentIndex", 0);
        TestSupport.setStatic(ClickUtils.class, "lastClickTime", -1L);   // the clock restarts each test
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = home.get();
    }

    /**
     * settle lets the tourist login reach the server before the test reads yid or the user's
     * server fields.
     */
    private void login() throws Exception {
        UserAccount.getInstance().loginAsTourist();
        TestSupport.settle();
    }

    private String yid() {
        return UserAccount.getInstance().getYid();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The dialog's progress text counts videos left. It reads "10" with none watched and "9" after
     * one closed video, while the server's videos_day goes from 0 to 1.
     */
    @Test
    public void dailyRewardDialogPlaysAVideoReportsTheCpmAndRefreshes() throws Exception {
        login();
        TaskApi.fetchSmallVideoList(activity);
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("10", text(dialog, R.id.progress_tv));
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.recycler_reward)).getAdapter().getItemCount());

        // The click starts an ad. Closing it counts as a watched video, which triggers the report
        // and refreshes the same dialog rather than opening a new one.
        dialog.findViewById(R.id.play_video_view).performClick();
        TestSupport.settle();
        AdPlaceholder.getShowing().close();
        TestSupport.settle();
        assertEquals(1, GameServer.get().getUser(yid()).getIntValue("videos_day"));
        assertTrue(dialog.isShowing());
        assertEquals("9", text(dialog, R.id.progress_tv));
        // The refreshed dialog's tips icon still opens the tips.
        dialog.findViewById(R.id.tips_img).performClick();
        // The tips icon opens a different dialog, which shows the refreshed dialog still has its
        // click listener.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dailyRewardRefreshRefusedAfterAVideoSaysRetryOrAsksForLogin() throws Exception {
        // TaskTab.start goes through the first-run path and opens the task tab, giving a
        // HomeActivity other than the one built in setUp.
        HomeActivity home = (HomeActivity) TaskTab.start().getActivity();
        TaskApi.fetchSmallVideoList(home);
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.play_video_view).performClick();
        TestSupport.settle();
        GameServer.get().reset();   // the user is gone: the refresh after the video is refused
        AdPlaceholder.getShowing().close();
        TestSupport.settle();
        // The server is reset between starting the ad and closing it, so the refresh fails with a
        // retry toast while the dialog stays up.
        assertEquals("数据加载失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.play_video_view).performClick();
        TestSupport.settle();
        UserAccount.getInstance().logout(true);   // logged out meanwhile: the refresh asks for a login
        AdPlaceholder.getShowing().close();
        TestSupport.settle();
        // The login dialog is recognised by its WeChat button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ib_wx_login_btn));
    }

    @Test
    public void dailyRewardAsksForLoginSkipsUnwatchedVideosAndStopsAtTheDailyLimit() throws Exception {
        // Without a login the call shows the login dialog, recognised by its check_box, and no
        // settle is needed first.
        TaskApi.fetchSmallVideoList(activity);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.check_box));

        login();
        TaskApi.fetchSmallVideoList(activity);
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.play_video_view).performClick();
        TestSupport.settle();
        // Skipping rather than closing gives the skip toast and reports nothing, so videos_day
        // stays 0.
        AdPlaceholder.getShowing().skip();
        TestSupport.settle();
        assertEquals("跳过视频,获取翻倍奖励失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameServer.get().getUser(yid()).getIntValue("videos_day"));

        // At 10 videos the daily limit is reached. The toast appears straight after the click with
        // no settle, so the check uses the list just loaded.
        GameServer.get().setUserField(yid(), "videos_day", 10);
        TaskApi.fetchSmallVideoList(activity);
        TestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.play_video_view).performClick();
        assertEquals("今日“每日奖励”视频已达上限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tinyRedPackOfTheTitleBarIsClaimedWithItsRewardDialog() throws Exception {
        login();
        // Level 2 on the server, followed by window focus and a user refresh, makes the title
        // bar's red_view_content ready to tap.
        GameServer.get().setUserField(yid(), "game_level", 2);
        home.windowFocusChanged(true);
        UserAccount.getInstance().refreshUserInfo();
        TestSupport.settle();
        home.get().findViewById(R.id.red_view_content).performClick();
        // The tap opens a PopupWindow. Its first child claims the pack, after which the server
        // holds 1000 coins and a reward dialog shows the amount.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        TestSupport.settle();

        assertEquals(1000L, GameServer.get().getUser(yid()).getLongValue("coins"));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        assertEquals("+1000金币", text(reward, R.id.desc));
    }

    public static class FhVideoCatcher {
        final List<FhVideoMessage> messages = new ArrayList<>();

        @Subscribe
        public void onMessage(FhVideoMessage message) {
            messages.add(message);
        }
    }

    @Test
    public void adRewardTypeReportPostsTheCountdownScript() throws Exception {
        login();
        FhVideoCatcher catcher = new FhVideoCatcher();
        // Unregistered in the finally block so the catcher never stays on the default bus after
        // this test, even if the call throws.
        EventBus.getDefault().register(catcher);
        try {
            TaskApi.reportAdRewardType("h5_video");
            TestSupport.settle();
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        // One report yields exactly one message carrying "window.countTime()", and the server
        // credits 3000 coins.
        assertEquals(1, catcher.messages.size());
        assertEquals("window.countTime()", catcher.messages.get(0).js);
        assertEquals(3000L, GameServer.get().getUser(yid()).getLongValue("coins"));
    }

    @Test
    public void luckyDrawFailsBelowItsLevelAndDrawsOnceReached() throws Exception {
        login();
        List<String> results = new ArrayList<>();
        // The callback appends to results in call order, so index 0 holds the first fetch and
        // index 1 the second.
        TaskApi.LuckyDrawCallback callback = new TaskApi.LuckyDrawCallback() {
            @Override
            public void onFail(String msg) {
                results.add("fail " + msg);
            }

            @Override
            public void onDraw(int rotaryIndex, int level, String type, String reward) {
                results.add("draw " + level + " " + type);
            }
        };
        // The first fetch runs at the tourist's starting level, below 5, and fails with a message
        // naming the answers still needed. After game_level is raised to 5, the same call draws.
        TaskApi.fetchLuckyDraw(5, callback);
        TestSupport.settle();
        GameServer.get().setUserField(yid(), "game_level", 5);
        TaskApi.fetchLuckyDraw(5, callback);
        TestSupport.settle();
        assertEquals("fail 再答对5题即可抽奖", results.get(0));
        assertEquals("draw 20 lucky_draw", results.get(1));
    }
}
