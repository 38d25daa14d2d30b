package com.lannevel.box;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bralazo.guess.home.HomeActivity;
import com.lannevel.box.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import com.tendcloud.tenddata.TCAgent;

import app.guess.SpUtil;
import app.guess.TaskScheduler;
import app.guess.UserAccount;
import stubserver.GameServer;

/** Shared by the tests: the server stand-in, the main looper, and the app's singletons between tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in (once per JVM), gives it fresh data and forgets the last test's user. */
    public static void freshServerAndAccount() throws Exception {
        GameServer.start();
        GameServer.get().reset();
        setStatic(UserAccount.class, "instance", null);
        setStatic(UserAccount.class, "yid", null);
        TCAgent.PAGE_EVENTS.clear();
        TCAgent.EVENTS.clear();
    }

    /**
     * Run after each test, before its screens close: lets the answers still in flight arrive while the
     * test's screens are there, then drops the account's listeners, so nothing of this test runs in the next.
     */
    public static void leaveNothingBehind() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            boolean posting = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                posting |= thread.isAlive() && thread.getName().equals("http-post");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (!posting && Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
            Thread.sleep(10);
        }
        Field listeners = UserAccount.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(UserAccount.getInstance())).clear();
    }

    /** Runs the main looper until the HTTP answers, which come back on other threads, have been handled. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /**
     * The app's first start in a new process: WelcomeActivity, agree (the tourist's fields, name then
     * value, set on the server), then HomeActivity from the intent it starts, given window focus.
     */
    public static ActivityController<HomeActivity> firstStart(Object... userFields) throws Exception {
        Field started = TaskScheduler.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(TaskScheduler.getInstance(), false);
        SpUtil.put("file_user_data", "is_first_enter", true);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        settle();
        for (int i = 0; i < userFields.length; i += 2) {
            GameServer.get().setUserField(UserAccount.getInstance().getYid(), (String) userFields[i], userFields[i + 1]);
        }
        Intent home = Shadows.shadowOf(welcome).getNextStartedActivity();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        controller.windowFocusChanged(true);
        settle();
        return controller;
    }

    /** A finger's tap through the activity's window at this point of the view (fractions of its size). */
    public static void touch(Activity activity, View view, float x, float y) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float px = at[0] + x * view.getWidth();
        float py = at[1] + y * view.getHeight();
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
        settle();
    }

    /** WeChat's reply to the login dialog's request, played as the SDK hands it to WXEntryActivity. */
    public static void weChatReplies(String code) throws Exception {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        settle();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
