package app.guess;

import java.util.Locale;

/**
 * Countdown text.
 */
public class TimeUtils {

    /**
     * Whole seconds as HH:mm:ss; 3725 gives "01:02:05". Negative values count as 0.
     */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }
}
