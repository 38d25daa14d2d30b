/*
 * Drives the Answer tab through the AnswerTab helper, checking both what the screen shows and what
 * GameServer recorded. Each test calls AnswerTab.start to reset the server, the app's static state
 * and the tourist login. It then seeds user fields or configs on GameServer, builds the tab and
 * taps its views, dialogs and popups. Order matters: fields and configs set before `new
 * AnswerTab()` are what the tab's first requests read, while later changes reach the app only
 * through refreshUserInfo, requestConfig or a new request. The tab field holds the current test's
 * activity so tearDown can close it.
 */
package com.bralazo.guess.home.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bralazo.guess.customview.BarrageView;
import com.bralazo.guess.customview.StrokeTextView;
import com.bralazo.guess.home.video.AnswerVideoPlayer;
import com.lannevel.box.R;
import com.lannevel.box.TestSupport;
import com.lannevel.box.message.BarrageMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.guess.DialogHelper;
import app.guess.RemoteConfig;
import app.guess.SpUtil;
import app.guess.UserAccount;
import cn.jzvd.Jzvd;
import stubserver.GameServer;

/** The Answer tab's lucky days, barrage, title bar and guides, with the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTabExtrasTest {

    /**
     * Stays null when a test fails inside AnswerTab.start, before any activity is built.
     */
    private AnswerTab tab;

    @After
    public void tearDown() throws Exception {
        // Runs before the activity is closed; the null check skips the close for tests that never
        // built a tab.
        TestSupport.leaveNothingBehind();
        if (tab != null) {
            tab.close();
        }
    }

    /**
     * Safe to poll with AnswerTab.until before the list's data arrives. It gives "" while the
     * dialog has not been created or has no rows, instead of throwing.
     */
    private static String firstDayButton() {
        if (DialogHelper.luckListDialog == null) {
            return "";
        }
        RecyclerView days = DialogHelper.luckListDialog.findViewById(R.id.luck_list);
        // Reads only row 0, the first lucky day, whose tv_withdraw text changes from the claim
        // label to the timed-out label as its countdown ends.
        return days.getChildCount() == 0 ? "" : ((TextView) days.getChildAt(0).findViewById(R.id.tv_withdraw)).getText().toString();
    }

    /** Collects the text of each message the barrage puts on screen (they fly by within one frame here). */
    private static StringBuilder shownMessages(BarrageView barrage) {
        StringBuilder shown = new StringBuilder();
        // Must be installed before the barrage starts, since the messages are added and removed
        // again within one frame and only this callback sees them.
        barrage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                ViewGroup item = (ViewGroup) child;
                // Each message item is taken to be a ViewGroup whose last child is the TextView
                // holding the message text.
                shown.append(((TextView) item.getChildAt(item.getChildCount() - 1)).getText()).append('\n');
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The caller keeps this same builder, so appends made by the listener after this returns
        // are visible to its polling.
        return shown;
    }

    @Test
    public void dayRewardIconOpensLuckyDaysWhoseClaimPlaysRewardDialogAndLeadsToMeTab() throws Exception {
        AnswerTab.start(false);
        // day_right 3 on the server gives the list its three rows, checked through the adapter's
        // item count below.
        GameServer.get().setUserField(AnswerTab.yid(), "day_right", 3);
        tab = new AnswerTab();
        tab.click(R.id.day_reward_view);
        TestSupport.settle();
        Dialog list = DialogHelper.luckListDialog;
        assertTrue(list.isShowing());
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.luck_list)).getAdapter().getItemCount());

        ((RecyclerView) list.findViewById(R.id.luck_list)).getChildAt(0).findViewById(R.id.tv_withdraw).performClick();
        TestSupport.settle();
        // Claiming the first day moves the server's cash from 0 to 0.3; cash is a double, hence
        // the 1e-9 tolerance.
        assertEquals(0.3, AnswerTab.serverCash(), 1e-9);
        assertFalse(list.isShowing());
        Dialog reward = AnswerTab.dialog();
        assertEquals("恭喜获得0.3元提现机会", AnswerTab.text(reward, R.id.tv_title));
        AnswerTab.tap(reward, R.id.tv_withdraw);
        // The reward dialog's withdraw button switches the home pager to item 2.
        assertEquals(2, tab.home.viewPager.getCurrentItem());
    }

    @Test
    public void endedClaimRefreshesListThroughBusAndGuestsLogInFirst() throws Exception {
        AnswerTab.start(false);
        GameServer.get().setUserField(AnswerTab.yid(), "day_right", 3);
        // A 4 second expiry lets the claim's countdown end well inside until's budget of 200 steps
        // of 100 ms, that is 20 s of looper time.
        GameServer.get().setConfig("lucky_day_expire_seconds", 4);
        tab = new AnswerTab();
        tab.click(R.id.day_reward_view);
        assertTrue(AnswerTab.until(() -> "提现".equals(firstDayButton())));
        ((RecyclerView) DialogHelper.luckListDialog.findViewById(R.id.luck_list)).getChildAt(0)
                .findViewById(R.id.tv_withdraw).performClick();
        // A claim closes the list, so waiting for it to hide shows that the claim request came
        // back.
        assertTrue(AnswerTab.until(() -> !DialogHelper.luckListDialog.isShowing()));
        tab.click(R.id.day_reward_view);
        assertTrue(AnswerTab.until(() -> DialogHelper.luckListDialog.isShowing() && "提现".equals(firstDayButton())));
        // Closing the list stops its rows' countdowns; opening it again starts one for the day.
        TextView closedTime = ((RecyclerView) DialogHelper.luckListDialog.findViewById(R.id.luck_list)).getChildAt(0).findViewById(R.id.tv_time);
        DialogHelper.luckListDialog.findViewById(R.id.img_close).performClick();
        tab.click(R.id.day_reward_view);
        assertTrue(AnswerTab.until(() -> DialogHelper.luckListDialog.isShowing() && "提现".equals(firstDayButton())));
        // The TextView kept from the closed list's first row must not change over 1.5 s of looper
        // time, which shows its countdown really stopped.
        CharSequence closedAt = closedTime.getText();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(closedAt, closedTime.getText());
        // The claim's countdown ends, the list asks again and shows the day as timed out.
        assertTrue(AnswerTab.until(() -> "已超时".equals(firstDayButton())));

        DialogHelper.luckListDialog.dismiss();
        // After logout, the same icon must open the login dialog instead of the list; it is
        // recognised by its ib_wx_login_btn view.
        UserAccount.getInstance().logout(false);
        tab.click(R.id.day_reward_view);
        TestSupport.settle();
        Dialog login = AnswerTab.dialog();
        assertTrue(login.isShowing());
        assertTrue(login.findViewById(R.id.ib_wx_login_btn) != null);
    }

    @Test
    public void luckyDayHeaderCountsTheRightAnswersWhenOpenedAgainOnANewScreen() throws Exception {
        AnswerTab.start(false);
        tab = new AnswerTab();
        tab.click(R.id.day_reward_view);
        TestSupport.settle();
        // With no day_right field seeded, the header counts zero right answers.
        assertEquals("今日已答对0题", AnswerTab.text(DialogHelper.luckListDialog, R.id.tv_title));
        AnswerTab.tap(DialogHelper.luckListDialog, R.id.img_close);
        // The first activity is destroyed before the second one is built, so the list below must
        // be tied to the new screen.
        tab.close();
        tab = new AnswerTab();

        // One right answer, and the reward dialog's continue button, raise the header's count to
        // one.
        tab.answer("晴天的风");
        AnswerTab.tap(AnswerTab.dialog(), R.id.tv_get_reward);
        tab.click(R.id.day_reward_view);
        TestSupport.settle();
        assertEquals("今日已答对1题", AnswerTab.text(DialogHelper.luckListDialog, R.id.tv_title));
        // The list dialog's context must wrap the second HomeActivity, not the destroyed first
        // one, or it would be shown on a dead window.
        assertSame(tab.home, ((ContextWrapper) DialogHelper.luckListDialog.getContext()).getBaseContext());
    }

    @Test
    public void barrageRunsQuestionAndBusMessagesAndItsSwitchStopsHidesAndRemembers() throws Exception {
        AnswerTab.start(false);
        tab = new AnswerTab();
        BarrageView barrage = tab.view(R.id.barrage_view);
        assertTrue(barrage.isRunning());
        assertEquals(View.VISIBLE, barrage.getVisibility());

        tab.click(R.id.checkbox_icon);
        assertFalse(barrage.isRunning());
        assertEquals(View.INVISIBLE, barrage.getVisibility());
        // The default passed here is true, so reading false proves that the switch wrote the
        // preference.
        assertFalse(SpUtil.getBoolean("file_user_data", "key_barrage_status", true));
        // The next question queues its messages but the barrage stays off.
        tab.answer("晴天的风");
        AnswerTab.tap(AnswerTab.dialog(), R.id.tv_get_reward);
        assertFalse(barrage.isRunning());
        assertEquals(View.INVISIBLE, barrage.getVisibility());

        // The recorder goes in before the switch is turned back on, so it catches both the queued
        // question messages and the one from the bus.
        StringBuilder shown = shownMessages(barrage);
        tab.click(R.id.checkbox_icon);
        assertEquals(View.VISIBLE, barrage.getVisibility());
        assertTrue(AnswerTab.until(() -> shown.toString().contains("小明 刚刚提现了 0.3元")));
        // A message posted on the default EventBus must also reach the barrage, with its own
        // wording.
        EventBus.getDefault().post(new BarrageMessageEvent(1, "阿强", "", "0.5"));
        assertTrue(AnswerTab.until(() -> shown.toString().contains("阿强 刚刚成功提现 0.5 元")));
    }

    @Test
    public void configFlagsBlockTheBarrageAndKeepTheClipPlayingUnderTheResult() throws Exception {
        AnswerTab.start(false);
        GameServer.get().setConfig("barrage_block_flag", 1);
        GameServer.get().setConfig("keep_music_flag", 1);
        // The flags are set on GameServer after start had already fetched configs, so a second
        // request is needed before the tab is built.
        RemoteConfig.requestConfig();
        TestSupport.settle();
        tab = new AnswerTab();
        assertFalse(((BarrageView) tab.view(R.id.barrage_view)).isRunning());
        AnswerVideoPlayer player = tab.playerWithSurface();
        tab.answer("晴天的风");
        assertTrue(AnswerTab.dialog().isShowing());
        // keep_music_flag 1 leaves the clip playing while the result dialog shows.
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        // These statics outlive the test in the same JVM, so they are cleared by hand.
        RemoteConfig.barrageBlockFlag = 0; // the flags stay for the tests that start no config request
        RemoteConfig.keepMusicFlag = 0;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fullScreenClipLeavesTitleBarAndBarrageOnTopAndTheirTaps() throws Exception {
        AnswerTab.start(false);
        // The second question's clip is 9:16: it plays full screen under the mask.
        GameServer.get().setUserField(AnswerTab.yid(), "q_index", 1);
        tab = new AnswerTab();
        AnswerVideoPlayer player = tab.playerWithSurface();
        assertEquals(View.VISIBLE, tab.view(R.id.masking_bg).getVisibility());
        // The touch goes through the window at the switch's centre rather than performClick, so it
        // proves the mask over the full-screen clip lets the tap through.
        tab.touch(tab.view(R.id.checkbox_icon), 0.5f, 0.5f);
        assertFalse(((BarrageView) tab.view(R.id.barrage_view)).isRunning());
        assertEquals(Jzvd.STATE_PLAYING, player.state);
    }

    @Test
    public void titleBarShowsBalanceLevelTipAndRedPacksAndLeadsToMeTab() throws Exception {
        AnswerTab.start(false);
        // Level 2 and three videos on the server, made visible to the app by refreshUserInfo
        // before the tab is built.
        GameServer.get().setUserField(AnswerTab.yid(), "game_level", 2);
        GameServer.get().setUserField(AnswerTab.yid(), "videos_day", 3);
        UserAccount.getInstance().refreshUserInfo();
        TestSupport.settle();
        tab = new AnswerTab();
        assertEquals("0.0元", tab.text(R.id.cash_tv));
        assertEquals("Lv.1", tab.text(R.id.tv_level));
        assertEquals(View.VISIBLE, tab.view(R.id.red_point_red).getVisibility());
        tab.click(R.id.tv_level);
        Dialog level = AnswerTab.dialog();
        // The level dialog shows the server's game_level against a goal of 5.
        assertEquals("2", AnswerTab.text(level, R.id.tv_guess_tips2));
        assertEquals("/5", AnswerTab.text(level, R.id.tv_guess_tips3));
        level.dismiss();

        tab.click(R.id.red_view_content);
        PopupWindow packs = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The red-pack popup's first row is a TextView naming the pack and its claim state.
        assertEquals("红包1  点击领取", ((TextView) ((ViewGroup) packs.getContentView()).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, tab.view(R.id.count_tv).getVisibility());
        assertEquals(View.GONE, tab.view(R.id.count_tv_num).getVisibility());
        packs.dismiss();

        View tip = tab.view(R.id.title_tip_pop_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("再答对3题可提现", tab.text(R.id.tips_title_normal));
        // A tap hides the tip at once; after settling, the pager is on item 2 and the tip shows
        // again.
        tip.performClick();
        assertEquals(View.INVISIBLE, tip.getVisibility());
        TestSupport.settle();
        assertEquals(2, tab.home.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, tip.getVisibility());

        tab.home.viewPager.setCurrentItem(0);
        // The pager is put back on item 0 first, so that reaching item 2 proves this tap moved it.
        tab.click(R.id.img_withdraw);
        assertEquals(2, tab.home.viewPager.getCurrentItem());
    }

    @Test
    public void tinyRedPackNotDueCountsDownInFillAndOutlineAndCannotBeClaimed() throws Exception {
        AnswerTab.start(false);
        // Level 4 on the server makes the red-pack list hold a pack that can be claimed now.
        GameServer.get().setUserField(AnswerTab.yid(), "game_level", 4);
        UserAccount.getInstance().refreshUserInfo();
        TestSupport.settle();
        tab = new AnswerTab();
        tab.click(R.id.red_view_content);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        ((ViewGroup) app.getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        TestSupport.settle();
        AnswerTab.tap(AnswerTab.dialog(), R.id.close_img);
        // Claiming that pack and closing its dialog leaves 1000 coins on the server.
        assertEquals(1000, GameServer.get().getUser(AnswerTab.yid()).getLongValue("coins"));

        // The pack left waits tiny_pack_wait from that opening: the title counts down to it.
        tab.click(R.id.red_view_content);
        StrokeTextView count = tab.view(R.id.count_tv_num);
        assertEquals(View.VISIBLE, count.getVisibility());
        String first = count.getText().toString();
        // The first reading must have the form 01:xx or 02:xx, with seconds 00 to 59.
        assertTrue(first, first.matches("0[12]:[0-5][0-9]"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(first, count.getText().toString());
        // The stroke copy of the countdown must keep the same text as the fill.
        assertEquals(count.getText().toString(), count.strokeText.getText().toString());
        ((ViewGroup) app.getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        TestSupport.settle();
        // Tapping the pack before it is due must not change the server's coins.
        assertEquals(1000, GameServer.get().getUser(AnswerTab.yid()).getLongValue("coins"));
    }

    @Test
    public void firstUsePointerDrawsItsAnimationOnTheRightAnswerOnly() throws Exception {
        AnswerTab.start(false);
        tab = new AnswerTab();
        RecyclerView grid = tab.view(R.id.recycler_question);
        for (int i = 0; i < grid.getChildCount(); i++) {
            boolean right = "晴天的风".contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_answer)).getText());
            LottieAnimationView pointer = grid.getChildAt(i).findViewById(R.id.img_guide_item);
            // Only the row with the right answer shows the guide pointer; every row must still
            // have an animation drawable with a positive width.
            assertEquals(right ? View.VISIBLE : View.GONE, pointer.getVisibility());
            Drawable shown = pointer.getDrawable();
            assertTrue(shown != null && shown.getIntrinsicWidth() > 0);
        }
    }

    @Test
    public void guidesFirstEnterOnceNoviceWithdrawAndWinStreakInfo() throws Exception {
        // start(true) stores the first-enter flag, so building the tab shows the first-enter
        // guide.
        AnswerTab.start(true);
        tab = new AnswerTab();
        Dialog first = AnswerTab.dialog();
        assertEquals("答对5道题即可提现", AnswerTab.text(first, R.id.tv_task_guide));
        AnswerTab.tap(first, R.id.right);
        assertFalse(first.isShowing());
        tab.view(R.id.liandui_layout).performClick();
        Dialog streak = AnswerTab.dialog();
        assertTrue(streak.isShowing());
        AnswerTab.tap(streak, R.id.btn_dismiss2);
        // Closed by hand, so the second screen can be built in the same test.
        tab.close();

        // Back with five right answers: the novice withdraw guide instead of the first-enter one.
        GameServer.get().setUserField(AnswerTab.yid(), "game_level", 5);
        // Counted before the rebuild, so exactly one new dialog proves that the first-enter guide
        // is not shown a second time.
        int shown = ShadowDialog.getShownDialogs().size();
        tab = new AnswerTab();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog novice = AnswerTab.dialog();
        assertTrue(AnswerTab.text(novice, R.id.content).contains("0.00"));
        AnswerTab.tap(novice, R.id.right);
        // The novice guide's right button leads to pager item 2.
        assertEquals(2, tab.home.viewPager.getCurrentItem());
    }
}
