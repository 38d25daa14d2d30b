/*
 * Opens the Task tab in HomeActivity after a tourist login and checks its rows as the server's
 * game_level changes. `openTaskTab` builds the activity and taps the bottom bar, and `row` lays
 * the list out tall enough that every row has a view holder. `setLevel` changes only the server,
 * so each test follows it with a TaskRefreshMessageEvent, a user refresh or a tap on the empty
 * view before reading rows again. The tests cover the five-row task list, the answers-missing
 * toasts, claiming with a video, the survey dialog, the offline empty view and the daily list's
 * two task types.
 */
package com.bralazo.guess.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralazo.guess.customview.CustomViewPager;
import com.bralazo.guess.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestSupport;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewDLActivity;
import com.lannevel.union.sdk.AdPlaceholder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.guess.ClickUtils;
import app.guess.RemoteConfig;
import app.guess.TabConfig;
import app.guess.UserAccount;
import stubserver.GameServer;

import java.util.ArrayList;

/** The Task tab as HomeActivity shows it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {

    private HomeActivity home;
    private TaskFragment tab;

    /**
     * TabConfig.tabItems is reset because the offline test loads a server tab list that puts 任务
     * first. That static list would otherwise order the bottom bar of later tests.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.leaveNothingBehind();
        TabConfig.tabItems = new ArrayList<>();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServerAndAccount();
        TestSupport.setStatic(HomeActivity.class, "currentIndex", 0);
        TestSupport.setStatic(ClickUtils.class, "lastClickTime", -1L);   // the clock restarts each test
        // Every test starts logged in as a tourist, and settle lets the login finish before any
        // activity is built.
        UserAccount.getInstance().loginAsTourist();
        TestSupport.settle();
    }

    /** Builds HomeActivity and taps the task tab of the bottom bar. */
    private void openTaskTab() throws Exception {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        c.windowFocusChanged(true);
        home = c.get();
        tab = TaskTab.open(home);
    }

    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    /** Row position of the task list (or daily list), laid out tall enough to hold every row. */
    private View row(int position) {
        return TaskTab.row(tab, position);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Only the server's user changes here, so the tab shows the new level only after a reload.
     */
    private void setLevel(int level) {
        GameServer.get().setUserField(UserAccount.getInstance().getYid(), "game_level", level);
    }

    /**
     * Rows are: 0 the answer task, 1 the withdraw row, 2 the x0.5 multiplier, 3 the survey, and 4
     * the footer naming the next level. At level 3 the event reload makes row 0 claimable and
     * moves the footer from 3 to 5. At level 5 a user refresh alone turns row 1 into a withdraw
     * button and raises the red point from 1 to 3.
     */
    @Test
    public void taskTabLoadsTasksFooterAndBadgesAndReloadsOnEventAndAccountChange() throws Exception {
        openTaskTab();
        assertEquals("答对3题领金币", text(row(0), R.id.tv_task_title));
        assertEquals("未完成", text(row(0), R.id.ib_task_btn));
        assertEquals("/3", text(row(0), R.id.tv_progress_all));
        assertEquals("满足条件即可提现", text(row(1), R.id.tv_extract_tips));
        assertEquals("x0.5", text(row(2), R.id.tv_reward_num));
        assertEquals("填写问卷领红包", text(row(3), R.id.tv_answer_title));
        assertEquals(home.getString(R.string.next_level_desc, "3"), text(row(4), R.id.tv_next_level_desc));
        assertEquals("1", text(tab.getView(), R.id.cg_red_point_red));

        setLevel(3);
        EventBus.getDefault().post(new TaskRefreshMessageEvent());
        TestSupport.settle();
        assertEquals("领取奖励", text(row(0), R.id.ib_task_btn));
        assertEquals("3", text(row(0), R.id.tv_progress));
        assertEquals(home.getString(R.string.next_level_desc, "5"), text(row(4), R.id.tv_next_level_desc));

        setLevel(5);
        UserAccount.getInstance().refreshUserInfo();
        TestSupport.settle();
        assertEquals("提现", text(row(1), R.id.ib_task_btn));
        assertEquals("3", text(tab.getView(), R.id.cg_red_point_red));
    }

    @Test
    public void footerNamesTheRightAnswersThatUnlockTheNextLevel() throws Exception {
        // Level 6 is set before the first start, so the first load already shows the footer naming
        // 10 answers.
        setLevel(6);
        tab = TaskTab.start();
        assertEquals("答对 10 题解锁下一关", text(row(4), R.id.tv_next_level_desc));
    }

    @Test
    public void offlineShowsTheEmptyViewAndItsTapLoadsAgain() throws Exception {
        // The active network is kept so it can be put back after the offline part.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        openTaskTab();
        // A null active network counts as offline, so the reload shows layout_net_empty and hides
        // recycler_task.
        shadowOf(cm).setActiveNetworkInfo(null);
        EventBus.getDefault().post(new TaskRefreshMessageEvent());
        TestSupport.settle();
        assertEquals(View.VISIBLE, view(R.id.layout_net_empty).getVisibility());
        assertEquals(View.GONE, view(R.id.recycler_task).getVisibility());
        // With the server's tabs putting 任务 first, a home screen opened offline shows its empty view.
        JSONArray tabs = new JSONArray();
        tabs.add(new JSONObject().fluentPut("key", "key_task_page").fluentPut("title", "任务"));
        tabs.add(new JSONObject().fluentPut("key", "key_my_page").fluentPut("title", "我"));
        GameServer.get().setConfig("tab_list", tabs);
        // requestConfig followed by settle loads the two-tab list. The next HomeActivity then
        // creates its TaskFragment at startup without a tap, and that fragment's first load also
        // finds no network.
        RemoteConfig.requestConfig();
        TestSupport.settle();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true).get();
        TestSupport.settle();
        // This fragment belongs to the second activity, while view() still reads the first
        // activity's tab.
        View first = again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TaskFragment).findFirst().get().getView();
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_net_empty).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        setLevel(3);
        // Back online at level 3, tapping the empty view reloads the list: the empty view hides
        // and row 0 becomes claimable.
        view(R.id.layout_net_empty).performClick();
        TestSupport.settle();
        assertEquals(View.GONE, view(R.id.layout_net_empty).getVisibility());
        assertEquals("领取奖励", text(row(0), R.id.ib_task_btn));
    }

    @Test
    public void rowsNotReachedTellHowManyAnswersAreMissing() throws Exception {
        // Tapping an unreached row only shows a toast. The missing counts 3, 5 and 10 belong to
        // rows 0, 1 and 2 at the starting level.
        openTaskTab();
        row(0).findViewById(R.id.ib_task_btn).performClick();
        assertEquals("还差3道题即可领取奖励", ShadowToast.getTextOfLatestToast());
        row(1).findViewById(R.id.ib_task_btn).performClick();
        assertEquals("还差5道题即可提现", ShadowToast.getTextOfLatestToast());
        row(2).findViewById(R.id.ib_task_btn).performClick();
        assertEquals("还差10道题即可瓜分", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reachedRowsClaimWithAVideoOrOpenTheMeTab() throws Exception {
        // Level 10 reaches every row's threshold before the tab loads.
        setLevel(10);
        openTaskTab();
        row(0).findViewById(R.id.ib_task_btn).performClick();
        TestSupport.settle();
        // Closing the ad finishes the claim. The server credits 5000 coins, and a toast with a
        // custom view repeats the task title in tv_desc.
        AdPlaceholder.getShowing().close();
        TestSupport.settle();
        assertEquals(5000L, GameServer.get().getUser(UserAccount.getInstance().getYid()).getLongValue("coins"));
        assertEquals("答对3题领金币", text(ShadowToast.getLatestToast().getView(), R.id.tv_desc));
        assertEquals("已领取", text(row(0), R.id.ib_task_btn));

        // A second tap on the claimed row only shows the already-claimed toast.
        row(0).findViewById(R.id.ib_task_btn).performClick();
        assertEquals("奖励已领取", ShadowToast.getTextOfLatestToast());

        // The reached withdraw row switches the home pager to page 2 instead of withdrawing in
        // place.
        row(1).findViewById(R.id.ib_task_btn).performClick();
        TestSupport.settle();
        assertEquals(2, ((CustomViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void surveyRowAsksTouristsToLogInAndRewardsASubmittedSurvey() throws Exception {
        openTaskTab();
        // For a tourist the survey button opens the login dialog, recognised by its check_box.
        row(3).findViewById(R.id.iv_answer_btn).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(login.findViewById(R.id.check_box));
        login.dismiss();

        UserAccount.getInstance().loginWithWeChat("wx-code-1");
        TestSupport.settle();
        row(3).findViewById(R.id.iv_answer_btn).performClick();
        Dialog survey = ShadowDialog.getLatestDialog();
        RecyclerView questions = survey.findViewById(R.id.recyclerview_task_question);
        // The question list is measured and laid out by hand so its first two rows have views.
        // Question 0 uses radio buttons and question 1 uses check boxes.
        questions.measure(1080, 4000);
        questions.layout(0, 0, 1080, 4000);
        RadioGroup radios = questions.getChildAt(0).findViewById(R.id.check_group);
        radios.getChildAt(1).performClick();
        ViewGroup boxes = questions.getChildAt(1).findViewById(R.id.check_box);
        ((CheckBox) boxes.getChildAt(0)).performClick();
        // Rows bound again (as on a scroll) hold their own question's options once.
        questions.getAdapter().notifyDataSetChanged();
        questions.measure(1080, 4000);
        questions.layout(0, 0, 1080, 4000);
        // Each row still holds four options after the rebind, so binding again does not append its
        // options a second time.
        assertEquals(4, radios.getChildCount());
        assertEquals(4, boxes.getChildCount());
        // Level 3 is set before submitting so the task list reloaded after the survey shows row 0
        // as claimable.
        setLevel(3);
        survey.findViewById(R.id.tv_submit).performClick();
        TestSupport.settle();

        // Submitting credits 0.2 cash on the server, shows the amount in a toast and dismisses the
        // dialog.
        assertEquals("恭喜获得0.2元红包奖励", ShadowToast.getTextOfLatestToast());
        assertTrue(!survey.isShowing());
        assertEquals(0.2, GameServer.get().getUser(UserAccount.getInstance().getYid()).getDoubleValue("cash"), 0.001);
        assertEquals("领取奖励", text(row(0), R.id.ib_task_btn));
    }

    @Test
    public void dailyTabListsTaskTypesThatOpenTheDownloadPageOrTheZbList() throws Exception {
        openTaskTab();
        // layout_daily switches the same recycler_task to the daily list, which row() then reads.
        view(R.id.layout_daily).performClick();
        assertTrue(view(R.id.layout_daily).isSelected());
        assertEquals("下载任务", text(row(0), R.id.task_item_title));
        assertEquals("完成任务赚佣金", text(row(1), R.id.task_item_cash));

        row(0).performClick();
        // getNextStartedActivity takes the next started activity, so each call sees the one
        // started by the tap just before it. Row 0 opens X5WebViewDLActivity with its title, and
        // row 1 opens ZBListActivity.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(X5WebViewDLActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("下载任务", web.getStringExtra("title"));
        row(1).performClick();
        assertEquals(ZBListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // layout_cg switches the list back to the task rows.
        view(R.id.layout_cg).performClick();
        assertEquals("答对3题领金币", text(row(0), R.id.tv_task_title));
    }
}
