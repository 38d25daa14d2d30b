package com.bralazo.guess.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.HomeActivity;
import com.bralazo.guess.home.me.withdraw.WxWithdrawActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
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

import app.guess.LuckyDrawDialog;
import app.guess.ClickUtils;
import app.guess.RemoteConfig;
import app.guess.UserAccount;
import stubserver.GameServer;

/** The Me tab (PersonFragment) inside HomeActivity, with the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    private GameServer server;
    private String yid;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServerAndAccount();
        server = GameServer.get();
        TestSupport.setStatic(HomeActivity.class, "currentIndex", 0);
        TestSupport.setStatic(ClickUtils.class, "lastClickTime", -1L);
        RemoteConfig.reviewing = 0;
    }

    /** Logs in on the server (a WeChat code, or as a tourist) and sets the user's state there. */
    private void login(boolean tourist, Object... fields) throws Exception {
        if (tourist) {
            UserAccount.getInstance().loginAsTourist();
        } else {
            UserAccount.getInstance().loginWithWeChat("wx-code");
        }
        TestSupport.settle();
        yid = UserAccount.getInstance().getYid();
        for (int i = 0; i < fields.length; i += 2) {
            server.setUserField(yid, (String) fields[i], fields[i + 1]);
        }
        UserAccount.getInstance().refreshUserInfo();
    }

    /** Builds HomeActivity as the app shows it and selects the Me tab. */
    private void openMe() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.windowFocusChanged(true);
        home = controller.get();
        home.viewPager.setCurrentItem(2, false);
        TestSupport.settle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        RecyclerView grid = home.findViewById(R.id.grid_cashing);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page's own pulsing guide icon beside the grid (each grid row has one of that id too). */
    private View pageGuide() {
        ViewGroup box = (ViewGroup) home.findViewById(R.id.grid_cashing).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i).getId() == R.id.iv_guide_withdraw) {
                return box.getChildAt(i);
            }
        }
        return null;
    }

    private void tap(View view) throws Exception {
        view.performClick();
        TestSupport.settle();
    }

    /** Sets the user's state on the server, then reloads the account and the page as the bus asks. */
    private void reload(Object... fields) throws Exception {
        for (int i = 0; i < fields.length; i += 2) {
            server.setUserField(yid, (String) fields[i], fields[i + 1]);
        }
        UserAccount.getInstance().refreshUserInfo();
        EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
        TestSupport.settle();
    }

    private static boolean isLoginDialog(Dialog dialog) {
        return dialog.isShowing() && dialog.findViewById(R.id.ib_wx_login_btn) != null;
    }

    private Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withdrawPageShowsAccountDenominationsAndTheSelectedProgress() throws Exception {
        login(false, "cash", 2.5, "game_level", 6);
        server.getUser(yid).getJSONObject("lucky").put("3", new JSONObject().fluentPut("time", System.currentTimeMillis()).fluentPut("cash", 0.3));
        openMe();

        assertEquals("2.5元", text(R.id.tv_my_cash));
        assertEquals("id：" + UserAccount.getInstance().getUserId(), text(R.id.user_id));
        assertEquals("Lv." + UserAccount.getInstance().getLevel(), text(R.id.tv_level));
        RecyclerView grid = home.findViewById(R.id.grid_cashing);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("5元", ((TextView) row(2).findViewById(R.id.txt_cashing_item_title)).getText().toString());
        assertTrue(text(R.id.txt_cashing_notice).contains("1-3个工作日"));
        // The first denomination is the selected one: 6 of 5 answers, both ticks reached.
        assertEquals("100.00%", text(R.id.tickprogress_tv));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tick_img2).getVisibility());
        // The lucky-day withdrawal counts down its expiry.
        TextView expire = row(4).findViewById(R.id.tv_expire_time);
        assertEquals(View.VISIBLE, expire.getVisibility());
        String before = expire.getText().toString();
        TestSupport.settle();
        assertNotEquals(before, expire.getText().toString());

        tap(row(2));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.cashing_item_checkbox).getVisibility());
        assertEquals("6/20", text(R.id.pro_schedule));
        assertEquals(30, ((ProgressBar) home.findViewById(R.id.lv_progress)).getProgress());
        assertEquals("30.00%", text(R.id.tickprogress_tv));
        assertEquals(View.GONE, home.findViewById(R.id.tick_img1).getVisibility());
        assertEquals(View.GONE, pageGuide().getVisibility());
        tap(row(0));
        assertEquals(View.VISIBLE, pageGuide().getVisibility());
    }

    @Test
    public void smallWithdrawalGoesDirectlyAndTheServerTakesItOffTheBalance() throws Exception {
        login(false, "cash", 1.0, "game_level", 6);
        openMe();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_guide_withdraw).getVisibility());

        tap(home.findViewById(R.id.btn_cashing));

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
        tap(row(2));
        tap(home.findViewById(R.id.btn_cashing));

        Intent intent = nextStarted();
        assertEquals(WxWithdrawActivity.class.getName(), intent.getComponent().getClassName());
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
        View withdraw = home.findViewById(R.id.btn_cashing);

        tap(withdraw); // 0 answers, no money
        assertEquals("再答对5题可提现", ShadowToast.getTextOfLatestToast());

        reload("game_level", 6, "cash", 0.1); // answers enough, balance short: the server flags it
        tap(withdraw);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("获得无门槛提现机会", ((TextView) tips.findViewById(R.id.tips1)).getText().toString());
        assertEquals("0.10元", ((TextView) tips.findViewById(R.id.tips4)).getText().toString());
        tips.dismiss();

        server.getUser(yid).getJSONObject("done").put("wd:tx_type_newer:0.3", true);
        reload("cash", 1.0);
        tap(withdraw);
        assertEquals("已提现", ShadowToast.getTextOfLatestToast());
        assertEquals(1.0, server.getUser(yid).getDoubleValue("cash"), 0.001);
    }

    @Test
    public void loggedOutAndTouristUsersAreAskedToLogIn() throws Exception {
        openMe();
        assertEquals("----", text(R.id.tv_my_cash));
        tap(home.findViewById(R.id.btn_cashing));
        assertTrue(isLoginDialog(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        tap(home.findViewById(R.id.btn_personal_setting));
        assertTrue(isLoginDialog(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        login(true);
        tap(home.findViewById(R.id.btn_cashing));
        assertTrue(isLoginDialog(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void speedUpVideoReportsTheCpmAndReloadsWhileASkippedOneToasts() throws Exception {
        login(false, "game_level", 10);
        openMe();
        tap(row(1)); // 1 yuan: 10 of 10 answers, 0 of 5 videos
        ProgressBar progress = home.findViewById(R.id.lv_progress);
        assertEquals(0, progress.getProgress());
        View video = home.findViewById(R.id.look_video_btn);
        assertEquals(View.VISIBLE, video.getVisibility());

        tap(video);
        AdPlaceholder.getShowing().close();
        TestSupport.settle();
        assertEquals(1, server.getUser(yid).getIntValue("videos_total"));
        assertEquals(20, progress.getProgress());

        tap(video);
        AdPlaceholder.getShowing().skip();
        TestSupport.settle();
        assertEquals("跳过视频,获取翻倍奖励失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getUser(yid).getIntValue("videos_total"));
    }

    @Test
    public void rewardRowOpensTheLuckyDrawWhichSpinsToTheServersPrize() throws Exception {
        login(false, "game_level", 6);
        guideShownBefore("reward_guide");
        openMe();
        RecyclerView rewards = home.findViewById(R.id.reward_recyclerview);
        assertEquals(3, rewards.getAdapter().getItemCount());
        View first = rewards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("答对5题抽奖", ((TextView) first.findViewById(R.id.tv_task_title)).getText().toString());

        tap(first.findViewById(R.id.ib_task_btn));

        assertDrewTheServersPrize(ShadowDialog.getLatestDialog());
    }

    /** The draw dialog shows the prize the server credited and its wheel stopped on that prize. */
    private void assertDrewTheServersPrize(Dialog draw) throws Exception {
        assertTrue(draw instanceof LuckyDrawDialog);
        double won = server.getUser(yid).getDoubleValue("cash");
        JSONArray prizes = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/stubserver/game-data.json")),
                StandardCharsets.UTF_8)).getJSONObject("lucky_draw").getJSONArray("prizes");
        int index = 0;
        while (Math.abs(prizes.getJSONObject(index).getDoubleValue("cash") - won) > 0.001) {
            index++;
        }
        Object disc = field(draw, "disc");
        assertEquals(5 * 360f + (360f - index * 45f) % 360f, (float) field(disc, "angle"), 0.01f);
        String result = ((TextView) field(draw, "resultText")).getText().toString();
        assertEquals(won > 0 ? "恭喜获得" + prizes.getJSONObject(index).getString("title") : "谢谢参与", result);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The guide library shows a labelled guide once per install: this one counts as shown. */
    private static void guideShownBefore(String label) {
        RuntimeEnvironment.getApplication().getSharedPreferences("NewbieGuide", 0).edit().putInt(label, 1).commit();
    }
}
