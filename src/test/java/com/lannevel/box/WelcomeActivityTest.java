/*
 * Drives WelcomeActivity through its start paths under Robolectric. These are the first launch
 * with the agreement dialog (agree or disagree), a later launch with a splash ad, a later launch
 * whose ad never comes, and review mode. Each test starts from fresh server data and a forgotten
 * account. Tests then read the next started intent to see where the screen went and advance the
 * main looper's clock to reach time-based steps. tearDown lets in-flight answers land before the
 * next test runs.
 */
package com.lannevel.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.bralazo.guess.home.HomeActivity;
import com.lannevel.union.sdk.AdPlaceholder;
import com.lannevel.union.sdk.AdUnionManager;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import app.guess.AppConfig;
import app.guess.RemoteConfig;
import app.guess.SpUtil;
import app.guess.UserAccount;
import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.leaveNothingBehind();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServerAndAccount();
        // MQConfig.appKey is static and outlives a test. Clearing it here means the checks on
        // appKey in later tests see only what that run set.
        MQConfig.appKey = null;
    }

    /**
     * Advances the main looper's clock and runs every task due within ms. This is how the
     * five-second timeout is reached without waiting in real time.
     */
    private static void idleFor(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String nextStarted(ActivityController<WelcomeActivity> controller) {
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        // Robolectric removes the intent it returns, so a second call gives null unless yet
        // another activity was started in between.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAgreeLogsInAsTouristAndOpensHome() throws Exception {
        // Emptied so that the endsWith check later can only pass if the config load wrote a new
        // value.
        RemoteConfig.shareVideoUrl = "";
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Before consent the events wait in the cache, and no analytics page starts.
        assertTrue(SpUtil.get("file_user_data", "key_tracker_cache", "").contains("b_first_show_agreement"));
        assertFalse(TCAgent.PAGE_EVENTS.contains("start:p_splash"));

        // The back key does not close the agreement.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the key press are sent, since a back press acts on the key-up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_ok).performClick();
        // The login and config answers arrive on other threads, so a single idle() would be too
        // early.
        TestSupport.settle();

        assertFalse(SpUtil.get("file_user_data", "is_first_enter", true));
        assertTrue(UserAccount.getInstance().isLoggedIn());
        assertTrue(UserAccount.getInstance().isTourist());
        assertEquals(HomeActivity.class.getName(), nextStarted(controller));
        // Both configs were loaded.
        assertEquals("s1", SpUtil.get("file_user_data", "key_show_splash_ad", "d"));
        assertTrue(RemoteConfig.shareVideoUrl.endsWith("/h5/share"));
        // The cached events went out and the cache is empty.
        assertTrue(TCAgent.EVENTS.toString().contains("b_first_show_agreement"));
        assertTrue(TCAgent.EVENTS.toString().contains("page_enter {page_id=p_splash}"));
        // The default "" and an emptied cache compare equal, so this also passes if the key was
        // removed.
        assertEquals("", SpUtil.get("file_user_data", "key_tracker_cache", ""));
        // Crash reporting and customer service are set up.
        assertEquals(AppConfig.getAppId(), CrashReport.getAppID());
        assertEquals("YOUR_MEIQIA_APP_KEY", MQConfig.appKey);
    }

    @Test
    public void firstLaunchDisagreeFinishesAndStartsNothing() throws Exception {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        TestSupport.settle();

        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
        assertNull(nextStarted(controller));
        // The default is true, so this passes whether the flag was never written or was written as
        // true. Either way the agreement would show again on the next launch.
        assertTrue(SpUtil.get("file_user_data", "is_first_enter", true));
        assertFalse(UserAccount.getInstance().isLoggedIn());
        assertNull(MQConfig.appKey);
    }

    @Test
    public void laterLaunchShowsTheSplashAdThenHome() throws Exception {
        SpUtil.put("file_user_data", "is_first_enter", false);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // With is_first_enter false, no agreement dialog is built at all.
        assertNull(ShadowDialog.getLatestDialog());
        // 600 ms covers the splash's 500 ms check, after which the ad is requested and shown.
        idleFor(600);

        AdPlaceholder ad = AdPlaceholder.getShowing();
        assertNotNull(ad);
        ViewGroup root = controller.get().findViewById(R.id.root_view);
        assertSame(root, ad.getView().getParent());
        // The ad is on screen but the screen has not moved on; leaving waits for the ad to end.
        assertNull(nextStarted(controller));

        ad.skip();
        // skip() starts HomeActivity at once, without idling the looper.
        assertEquals(HomeActivity.class.getName(), nextStarted(controller));
        TestSupport.settle();
        // Config and tourist login ran again; the 5 s timeout was cancelled by the ad's show.
        assertTrue(UserAccount.getInstance().isLoggedIn());
        assertTrue(TCAgent.EVENTS.toString().contains("b_splash_ad_show"));
        // The HomeActivity intent was already taken on the earlier nextStarted call. settle() runs
        // 30 x 200 ms = 6 s of looper time, past the 5 s timeout, so null here means no second
        // start fired.
        assertNull(nextStarted(controller));
    }

    @Test
    public void laterLaunchWithNoAdGoesHomeAfterFiveSecondsAlsoAfterALeave() throws Exception {
        SpUtil.put("file_user_data", "is_first_enter", false);
        Field field = AdUnionTool.class.getDeclaredField("adManager");
        field.setAccessible(true);
        Object real = field.get(AdUnionTool.getAdTool());
        // An ad network with nothing to serve: the splash request never answers.
        field.set(AdUnionTool.getAdTool(), new AdUnionManager() {
            @Override
            public void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
            }
        });
        try {
            ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
            idleFor(4900);
            assertNull(nextStarted(controller));
            idleFor(200);
            // 4900 ms gives nothing and 5100 ms gives Home, which places the timeout between the
            // two.
            assertEquals(HomeActivity.class.getName(), nextStarted(controller));

            // Left for a moment while the ad loads: the five seconds count again from the return.
            controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
            idleFor(1000);
            controller.pause();
            idleFor(1000);
            controller.resume();
            idleFor(4900);
            assertNull(nextStarted(controller));
            idleFor(200);
            // 1000 ms before the pause plus 1000 ms paused plus 4900 ms after the resume makes
            // 6900 ms in all, with still no start. Another 200 ms brings Home, so only time after
            // the resume counts.
            assertEquals(HomeActivity.class.getName(), nextStarted(controller));
        } finally {
            // AdUnionTool's instance outlives this test, so the real manager is put back even if
            // an assertion fails.
            field.set(AdUnionTool.getAdTool(), real);
        }
    }

    @Test
    public void reviewModeGoesStraightHomeOnceResumed() throws Exception {
        SpUtil.put("file_user_data", "is_first_enter", false);
        GameServer.get().setConfig("reviewing_splash_ad", true);
        // Only create() runs, so the config answer can be awaited before start and resume.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).create();
        try {
            // The config answer comes before the splash's 500 ms check.
            for (int i = 0; i < 100 && !RemoteConfig.reviewingSplashAd; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(RemoteConfig.reviewingSplashAd);
            controller.start().resume().pause();
            idleFor(600);
            // The jump asked for while paused waits for the resume; no ad was requested.
            assertNull(nextStarted(controller));
            assertNull(AdPlaceholder.getShowing());
            controller.resume();
            // resume() alone, with no idle, gives HomeActivity, so the held jump runs within the
            // resume.
            assertEquals(HomeActivity.class.getName(), nextStarted(controller));
        } finally {
            // The static flag is reset even if an assertion fails, so later tests do not start in
            // review mode.
            RemoteConfig.reviewingSplashAd = false;
        }
    }
}
