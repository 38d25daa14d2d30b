/*
 * Thin static wrappers over SharedPreferences, opened in private mode from the application context
 * by file name. Getters return the default when the key is absent, and each putter writes one key
 * per edit. The get/put overloads only forward to the typed methods.
 */
package app.guess;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.box.BaseApplication;

/**
 * SharedPreferences by file name, in the application context. The generic get/put pick the type
 * from the default or the value.
 */
public class SpUtil {

    /**
     * The preferences object is looked up on every call rather than cached here.
     */
    private static SharedPreferences prefs(String file) {
        return BaseApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public static void putString(String file, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after it sees the new value.
        prefs(file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String file, String key, int defValue) {
        return prefs(file).getInt(key, defValue);
    }

    public static void putInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public static void remove(String file, String key) {
        prefs(file).edit().remove(key).apply();
    }

    /**
     * The overload is chosen by the static type of the default: get(f, k, false) reads a boolean.
     */
    public static boolean get(String file, String key, boolean defValue) {
        return getBoolean(file, key, defValue);
    }

    public static String get(String file, String key, String defValue) {
        return getString(file, key, defValue);
    }

    public static void put(String file, String key, boolean value) {
        putBoolean(file, key, value);
    }

    public static void put(String file, String key, String value) {
        putString(file, key, value);
    }
}
