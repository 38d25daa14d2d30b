/*
 * Sends messages to android.util.Log at debug, info, verbose or error level. Methods that take no
 * tag log under "Logger". Every message passes through String.valueOf, so a null message is logged
 * as the text "null" and never reaches Log as null.
 */
package app.guess;

import android.util.Log;

/**
 * App logger over android.util.Log. The one-argument forms log under the default tag.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    /**
     * Logs a throwable with its stack trace, anything else by its text.
     */
    public static void error(Object error) {
        error(TAG, error);
    }

    public static void error(String tag, Object error) {
        if (error instanceof Throwable) {
            // A throwable without a message is logged with the text "null", and its stack trace
            // still goes in as the third argument.
            Log.e(tag, String.valueOf(((Throwable) error).getMessage()), (Throwable) error);
        } else {
            Log.e(tag, String.valueOf(error));
        }
    }
}
