// Plain stand-in of the maker's ADX ad SDK (com.lannevel.adx.sdk): entry point. No ad service behind it.
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

public class AdTool {

    private static final AdTool instance = new AdTool();

    private final AdxManager adxManager = new AdxManager();
    private Context context;

    public static AdTool getAdTool() {
        return instance;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    /** The context handed over when the union SDK is initialized; null before that. */
    public Context getContext() {
        return context;
    }

    /**
     * Called by the union SDK's initialize. Keeps the context and stores, on the first run only,
     * the time the SDK was first used ("local_used_time", ms), which the app reads back.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(this.context);
        if (prefs.getLong("local_used_time", 0) == 0) {
            prefs.putLong("local_used_time", System.currentTimeMillis());
        }
    }
}
