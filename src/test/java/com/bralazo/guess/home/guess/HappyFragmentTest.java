/*
 * Drives one Answer tab, built by AnswerTab, through loading a question, answering it, the result,
 * error and survey dialogs, the clip player and the sounds. Most tests call open, which resets the
 * app and server and builds the tab; tests that need other server fields or network state call
 * AnswerTab.start themselves and build the tab after seeding. Results are checked in three places:
 * the views, GameServer's stored user fields, and shadows for toasts, dialogs and media players.
 * Rewarded videos are finished or skipped through AdPlaceholder.getShowing.
 */
package com.bralazo.guess.home.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.guess.entity.AnswerEntity;
import com.bralazo.guess.home.video.AnswerVideoPlayer;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.TestSupport;
import com.lannevel.union.sdk.AdPlaceholder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.guess.DialogHelper;
import app.guess.MusicPlayer;
import app.guess.UserAccount;
import cn.jzvd.Jzvd;
import stubserver.GameServer;

/** The Answer tab's question, answer, survey, clip and sound jobs, with the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class HappyFragmentTest {

    /**
     * Stays null when a test fails before the tab is built, which tearDown checks.
     */
    private AnswerTab tab;

    @After
    public void tearDown() throws Exception {
        TestSupport.leaveNothingBehind();
        if (tab != null) {
            tab.close();
        }
    }

    /**
     * For tests that need the default server data: first question, zero cash, no network changes.
     */
    private void open() throws Exception {
        AnswerTab.start(false);
        tab = new AnswerTab();
    }

    /**
     * The view's visible rectangle in window coordinates, so two views in different parents can be
     * compared.
     */
    private static Rect onScreen(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    @Test
    public void loadsQuestionWithClipCoverOptionsAndTitle() throws Exception {
        open();
        assertEquals("听前奏，猜歌名", tab.text(R.id.tv_question_title));
        RecyclerView grid = tab.view(R.id.recycler_question);
        Set<String> options = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            options.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_answer)).getText().toString());
        }
        // The options are compared as a set, so the test does not depend on the order in which the
        // grid lays them out.
        assertEquals(new HashSet<>(Arrays.asList("晴天的风", "夜空里的灯", "海边的信", "山间小路")), options);
        // The end text the start fetched is empty while questions are left.
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, tab.view(R.id.tv_end_text).getVisibility());
        AnswerVideoPlayer player = tab.view(R.id.small_video);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/media/q1.mp4"));
        // Glide keeps its request in a view tag; its private model field is read by reflection to
        // get the cover image URL that was requested.
        Object request = tab.view(R.id.tv_question_title_bg).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertTrue(String.valueOf(model.get(request)).endsWith("/media/q1.png"));
    }

    @Test
    public void offlineShowsRetryViewAndItsTapLoads() throws Exception {
        AnswerTab.start(false);
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = Shadows.shadowOf(manager);
        // The active network is saved here so it can be restored before the retry tap below.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // Cleared before the tab is built, so the tab's first load sees no network.
        network.setActiveNetworkInfo(null);
        tab = new AnswerTab();
        assertEquals(View.VISIBLE, tab.view(R.id.layout_net_empty).getVisibility());
        assertEquals(View.GONE, tab.view(R.id.content_layout).getVisibility());

        network.setActiveNetworkInfo(online);
        tab.view(R.id.layout_net_empty).performClick();
        TestSupport.settle();
        assertEquals(View.GONE, tab.view(R.id.layout_net_empty).getVisibility());
        assertEquals("听前奏，猜歌名", tab.text(R.id.tv_question_title));
    }

    @Test
    public void noMoreQuestionsShowsEndText() throws Exception {
        AnswerTab.start(false);
        // q_index 5 is past the last question, so the server has none left.
        GameServer.get().setUserField(AnswerTab.yid(), "q_index", 5);
        tab = new AnswerTab();
        assertEquals(View.VISIBLE, tab.view(R.id.tv_end_text).getVisibility());
        assertTrue(tab.text(R.id.tv_end_text).contains("明天再来"));
        assertEquals(View.GONE, tab.view(R.id.recycler_question).getVisibility());
        assertEquals(View.GONE, tab.view(R.id.small_video).getVisibility());
    }

    @Test
    public void rightAnswerShowsRewardDialogAndContinueLoadsNextQuestion() throws Exception {
        open();
        assertEquals("0.0元", tab.text(R.id.cash_tv));
        tab.answer("晴天的风");
        Dialog right = AnswerTab.dialog();
        // The dialog, the server's cash and the title bar all show the 0.10 reward.
        assertEquals("+0.10元", AnswerTab.text(right, R.id.tv_reward));
        assertEquals(0.1, AnswerTab.serverCash(), 1e-9);
        assertEquals("0.1元", tab.text(R.id.cash_tv));

        AnswerTab.tap(right, R.id.tv_get_reward);
        assertFalse(right.isShowing());
        assertEquals("这段旋律出自哪首歌？", tab.text(R.id.tv_question_title));
    }

    @Test
    public void wrongAnswerVideoBuysTheRewardAndLoadsNextQuestion() throws Exception {
        open();
        tab.answer("夜空里的灯");
        Dialog wrong = AnswerTab.dialog();
        assertEquals("0.00元", AnswerTab.text(wrong, R.id.tv_total_money));
        // The reward text begins with a space, which the assertion keeps.
        assertEquals(" 0.10元", AnswerTab.text(wrong, R.id.tv_reward));
        assertEquals(0, AnswerTab.serverCash(), 1e-9);

        AnswerTab.tap(wrong, R.id.ib_watch_ad);
        // Closing the ad counts as a finished video, which pays the 0.10 and moves on to the next
        // question.
        AdPlaceholder.getShowing().close();
        TestSupport.settle();
        TextView paid = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_reward_gold);
        assertEquals("获得通关奖励 0.10元", paid.getText().toString());
        assertEquals(0.1, AnswerTab.serverCash(), 1e-9);
        assertEquals("这段旋律出自哪首歌？", tab.text(R.id.tv_question_title));
        assertEquals("0.1元", tab.text(R.id.cash_tv));
    }

    @Test
    public void rightDialogVideosAreReportedAsAdRewards() throws Exception {
        open();
        tab.answer("晴天的风");
        AnswerTab.tap(AnswerTab.dialog(), R.id.tv_answer_right_btn);
        AdPlaceholder.getShowing().close();
        TestSupport.settle();
        assertTrue(AnswerTab.played(MusicPlayer.getMusicInstance(), R.raw.coin_rounnd));
        // 0.1 for the right answer plus 0.1 from the doubling video gives 0.2.
        assertEquals(0.2, AnswerTab.serverCash(), 1e-9);
        assertEquals("这段旋律出自哪首歌？", tab.text(R.id.tv_question_title));

        // A forced video follows the continue button; watched, it is reported too and the game goes on.
        GameServer.get().setConfig("force_video", 1);
        // The second question's right answer and the forced video after it raise the cash from 0.2
        // to 0.4.
        tab.answer("红色自行车");
        AnswerTab.tap(AnswerTab.dialog(), R.id.tv_get_reward);
        AdPlaceholder.getShowing().close();
        TestSupport.settle();
        assertEquals(0.4, AnswerTab.serverCash(), 1e-9);
        assertEquals("听副歌，猜歌名", tab.text(R.id.tv_question_title));
    }

    @Test
    public void skippedDoubleRewardVideoShowsFailureToastWithoutCoin() throws Exception {
        open();
        tab.answer("晴天的风");
        AnswerTab.tap(AnswerTab.dialog(), R.id.tv_answer_right_btn);
        // A skipped video neither pays nor plays the coin sound, but the game still moves on.
        AdPlaceholder.getShowing().skip();
        TestSupport.settle();
        assertEquals("跳过视频,获取翻倍奖励失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AnswerTab.played(MusicPlayer.getMusicInstance(), R.raw.coin_rounnd));
        assertEquals(0.1, AnswerTab.serverCash(), 1e-9);
        assertEquals("这段旋律出自哪首歌？", tab.text(R.id.tv_question_title));
    }

    @Test
    public void resultDialogsOfAStreakWithoutRewardTypeCountCoins() throws Exception {
        open();
        // Runs once with is_right 1 and once with 0; the JSON has no reward type in pBtnsInfo, so
        // both results must show the same coin text.
        for (int right = 1; right >= 0; right--) {
            AnswerEntity answer = new Gson().fromJson("{\"is_right\":" + right + ",\"reward\":100,\"continuous_win\":\"6\","
                    + "\"dialog_info\":{\"dialogType\":1,\"pBtnsInfo\":{}}}", AnswerEntity.class);
            // Called directly with a made-up AnswerEntity, bypassing the server.
            DialogHelper.showAnswerResultDialog(tab.home, answer, System.currentTimeMillis(), null);
            assertEquals("已领取 91金币", AnswerTab.text(AnswerTab.dialog(), R.id.tv_paird_subsidy));
            AnswerTab.dialog().dismiss();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bottomRightOptionTakesATapOnItsRightPart() throws Exception {
        open();
        RecyclerView grid = tab.view(R.id.recycler_question);
        // A tap at 90% of the width of the fourth option must reach it, which shows in the
        // server's answer total rising to 1.
        tab.touch(grid.getChildAt(3).findViewById(R.id.ib_answer_btn), 0.9f, 0.5f);
        assertEquals(1, GameServer.get().getUser(AnswerTab.yid()).getIntValue("total"));
        // The lucky-days list must not have been opened by that tap.
        assertNull(DialogHelper.luckListDialog);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bottomTipsStayClearOfTheRedIconWithAndWithoutLuck() throws Exception {
        open();
        View tips = tab.view(R.id.tv_guess_tips2);
        // With the default level, the plain red icon shows and must not overlap the tips text.
        assertFalse(Rect.intersects(onScreen(tab.view(R.id.red_cg_icon1)), onScreen(tips)));
        // Five right answers reach the lucky draw: can_luck 1 puts the animated icon in place of the plain one.
        GameServer.get().setUserField(AnswerTab.yid(), "game_level", 5);
        UserAccount.getInstance().refreshUserInfo();
        TestSupport.settle();
        // The refresh swaps the plain icon for the animated one.
        assertEquals(View.GONE, tab.view(R.id.red_cg_icon1).getVisibility());
        assertEquals(View.VISIBLE, tab.view(R.id.red_cg_anim).getVisibility());
        assertFalse(Rect.intersects(onScreen(tab.view(R.id.red_cg_anim)), onScreen(tips)));
    }

    @Test
    public void errorCodeShowsExceptionDialogWhoseButtonReloads() throws Exception {
        open();
        // The server moves on after the tab has loaded question 1, so the answer given refers to a
        // stale question and comes back with an error.
        GameServer.get().setUserField(AnswerTab.yid(), "q_index", 1);
        tab.answer("晴天的风");
        Dialog exception = AnswerTab.dialog();
        assertEquals("题目已更新，请刷新后再答", AnswerTab.text(exception, R.id.tv_strTitleInfo));
        AnswerTab.tap(exception, R.id.ib_watch_ad);
        assertFalse(exception.isShowing());
        // The error dialog's button reloads, which brings the server's current question, the
        // second one.
        assertEquals("这段旋律出自哪首歌？", tab.text(R.id.tv_question_title));
    }

    @Test
    public void surveyAfterRightAnswerIsSubmittedOnlyWhenAllAreAnswered() throws Exception {
        AnswerTab.start(false);
        // Level 4 on the server puts a survey dialog after the right answer.
        GameServer.get().setUserField(AnswerTab.yid(), "game_level", 4);
        tab = new AnswerTab();
        tab.answer("晴天的风");
        Dialog survey = AnswerTab.dialog();
        AnswerTab.tap(survey, R.id.right);
        // Submitting with questions unanswered shows a toast and keeps the survey open.
        assertEquals("为了向您提供更精彩的题目，请您回答问题后领取红包", ShadowToast.getTextOfLatestToast());
        assertTrue(survey.isShowing());

        RecyclerView questions = survey.findViewById(R.id.recyclerview_question);
        ViewGroup single = questions.getChildAt(0).findViewById(R.id.check_group);
        single.getChildAt(1).performClick();
        // The second question's row may not be laid out yet, so it is scrolled in and settled
        // before its holder is looked up.
        questions.scrollToPosition(1);
        TestSupport.settle();
        ViewGroup multiple = questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_box);
        multiple.getChildAt(0).performClick();
        multiple.getChildAt(2).performClick();
        // Rows bound again (as on a scroll) hold their own question's options once.
        questions.getAdapter().notifyDataSetChanged();
        TestSupport.settle();
        // Four options after a rebind show that binding again does not add a row's options a
        // second time.
        assertEquals(4, ((ViewGroup) questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_box)).getChildCount());
        questions.scrollToPosition(0);
        TestSupport.settle();
        assertEquals(4, ((ViewGroup) questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_group)).getChildCount());
        AnswerTab.tap(survey, R.id.right);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(survey.isShowing());
        assertEquals("这段旋律出自哪首歌？", tab.text(R.id.tv_question_title));
    }

    @Test
    public void clipPlaysOnLoadPausesByTapAndWhenTabIsLeftWithOneMobileDataTip() throws Exception {
        open();
        AnswerVideoPlayer player = tab.view(R.id.small_video);
        // Loading the question sets this player as Jzvd's current one and starts preparing it,
        // even with no surface yet.
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        Toast tip = ShadowToast.getLatestToast();
        assertEquals("当前非wifi环境，请注意流量消耗", ((TextView) tip.getView().findViewById(R.id.tv_desc)).getText().toString());

        tab.playerWithSurface();
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        // A tap on the surface toggles pause: start_other shows while paused and hides again once
        // playing.
        tab.view(R.id.surface_container).performClick();
        TestSupport.settle();
        assertEquals(Jzvd.STATE_PAUSE, player.state);
        assertEquals(View.VISIBLE, tab.view(R.id.start_other).getVisibility());
        tab.view(R.id.surface_container).performClick();
        TestSupport.settle();
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        assertEquals(View.GONE, tab.view(R.id.start_other).getVisibility());

        tab.home.viewPager.setCurrentItem(1);
        TestSupport.settle();
        assertEquals(Jzvd.STATE_PAUSE, player.state);
        // Leaving the tab pauses the clip and clears the static playAllowed.
        assertFalse(AnswerVideoPlayer.playAllowed);

        // Back on the tab, the next question's clip starts, with no second tip.
        tab.home.viewPager.setCurrentItem(0);
        tab.answer("晴天的风");
        AnswerTab.tap(AnswerTab.dialog(), R.id.tv_get_reward);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/media/q2.mp4"));
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        // The toast shown is still the first one, so the mobile-data tip appeared only once.
        assertSame(tip, ShadowToast.getLatestToast());
    }

    @Test
    public void rightWrongCoinAndBoomSoundsPlayThroughMusicPlayer() throws Exception {
        AnswerTab.start(false);
        // Set before the tab is built, so the forced video follows the first right answer.
        GameServer.get().setConfig("force_video", 1);
        tab = new AnswerTab();
        // Loading the tab plays the boom sound on the effect player.
        assertTrue(AnswerTab.played(MusicPlayer.getEffectInstance(), R.raw.boom_bg));
        assertTrue(tab.text(R.id.tv_info).contains("看完视频领取了"));

        tab.answer("晴天的风");
        assertTrue(AnswerTab.played(MusicPlayer.getMusicInstance(), R.raw.right));
        AnswerTab.tap(AnswerTab.dialog(), R.id.tv_get_reward);
        AdPlaceholder.getShowing().close();
        TestSupport.settle();
        assertTrue(AnswerTab.played(MusicPlayer.getMusicInstance(), R.raw.coin_rounnd));

        tab.answer("蓝色雨伞");
        // A wrong answer plays the error sound on the music player.
        assertTrue(AnswerTab.played(MusicPlayer.getMusicInstance(), R.raw.error));
    }
}
