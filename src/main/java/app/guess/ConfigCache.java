package app.guess;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cached config strings (for example the ad config "liquid_ad_config"), kept in the
 * SharedPreferences file "config_cache".
 */
public class ConfigCache {
    private static ConfigCache instance;
    private final SharedPreferences prefs;

    private ConfigCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("config_cache", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigCache getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigCache(context);
        }
        return instance;
    }

    /**
     * @return the cached value, or "" when the key was never stored
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
