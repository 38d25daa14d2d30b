package app.guess;

import android.os.SystemClock;

/**
 * Click debounce: a click counts as fast when it follows the last accepted click on the same
 * target within MIN_INTERVAL ms. A fast click is not recorded, so the window runs from the last
 * accepted one.
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 500L;
    private static final int NO_TARGET = -1;

    private static long lastClickTime = -1L;
    private static int lastTarget = NO_TARGET;

    public static boolean isFastClick() {
        return isFastClick(NO_TARGET);
    }

    /**
     * @param target a view id; clicks on different ids never count as fast for each other
     */
    public static synchronized boolean isFastClick(int target) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && target == lastTarget && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        lastTarget = target;
        return false;
    }
}
