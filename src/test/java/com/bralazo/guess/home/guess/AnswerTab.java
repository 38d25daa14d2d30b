package com.bralazo.guess.home.guess;

import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.HomeActivity;
import com.bralazo.guess.home.video.AnswerVideoPlayer;
import com.lannevel.box.R;
import com.lannevel.box.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.guess.ClickUtils;
import app.guess.DialogHelper;
import app.guess.MusicPlayer;
import app.guess.RemoteConfig;
import app.guess.SpUtil;
import app.guess.UserAccount;
import cn.jzvd.Jzvd;
import stubserver.GameServer;

/** The Answer tab as the app reaches it: tourist login and configs at start, then HomeActivity, page 0. */
final class AnswerTab {

    final ActivityController<HomeActivity> controller;
    final HomeActivity home;
    final View root;

    /** Fresh server and app singletons, a played clip reports its first frame, then the app's start requests. */
    static void start(boolean firstEnter) throws Exception {
        TestSupport.freshServerAndAccount();
        GameServer.get().setConfig("screen_ad_rule", "");
        GameServer.get().setConfig("screen_ad_every", 0);
        RemoteConfig.endText = "";
        DialogHelper.luckListDialog = null;
        AnswerVideoPlayer.wifiTipShowing = false;
        Jzvd.WIFI_TIP_DIALOG_SHOWED = false;
        TestSupport.setStatic(HomeActivity.class, "currentIndex", 0);
        TestSupport.setStatic(ClickUtils.class, "lastClickTime", -1L);
        for (String name : new String[]{"musicInstance", "soundInstance", "effectInstance", "mainInstance"}) {
            TestSupport.setStatic(MusicPlayer.class, name, null);
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(100000, 0);
            info.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        SpUtil.putBoolean("file_user_data", "is_first_enter_home", firstEnter);
        UserAccount.getInstance().loginAsTourist();
        RemoteConfig.requestConfig();
        RemoteConfig.requestBehaviorConfig(null);
        TestSupport.settle();
    }

    AnswerTab() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        home = controller.get();
        TestSupport.settle();
        root = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView();
    }

    void close() {
        controller.pause().stop().destroy();
        Jzvd.releaseAllVideos();
    }

    <T extends View> T view(int id) {
        return root.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String yid() {
        return UserAccount.getInstance().getYid();
    }

    static double serverCash() {
        return GameServer.get().getUser(yid()).getDoubleValue("cash");
    }

    /** Taps the view a moment after the last tap, past the app's tap debounce, as a user does. */
    void click(int id) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view(id).performClick();
    }

    /** A finger's tap on the window at this point of the view (fractions of its size), a moment after the last tap. */
    void touch(View view, float x, float y) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSupport.touch(home, view, x, y);
    }

    /** Taps the grid's option with this answer text, a moment after the last tap. */
    void answer(String name) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView grid = view(R.id.recycler_question);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (name.contentEquals(((TextView) item.findViewById(R.id.tv_answer)).getText())) {
                item.findViewById(R.id.ib_answer_btn).performClick();
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void tap(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        TestSupport.settle();
    }

    /** Runs the main looper in steps of 100 ms, letting HTTP answers in, until the condition holds. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return condition.getAsBoolean();
    }

    /** The display hands the player its surface, as a device does once the clip's view is drawn. */
    AnswerVideoPlayer playerWithSurface() throws Exception {
        AnswerVideoPlayer player = view(R.id.small_video);
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        TestSupport.settle();
        return player;
    }

    /** What the player of these sounds last played, as raw resource offsets. */
    static boolean played(MusicPlayer player, int raw) throws Exception {
        long offset = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(raw).getStartOffset();
        MediaPlayer media = player.musicPlayer;
        return DataSource.toDataSource("raw@" + offset).equals(Shadows.shadowOf(media).getDataSource())
                && Shadows.shadowOf(media).getState() == ShadowMediaPlayer.State.STARTED;
    }
}
