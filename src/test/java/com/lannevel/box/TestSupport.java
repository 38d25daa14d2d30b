package com.lannevel.box;

import android.os.Looper;

import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;

import com.tendcloud.tenddata.TCAgent;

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

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
