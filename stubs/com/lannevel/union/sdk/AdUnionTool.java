// Plain stand-in of the maker's ad union SDK (com.lannevel.union.sdk): entry point and initialize.
// No ad service behind it: loads succeed on the main looper and ads show plain placeholders.
package com.lannevel.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.adx.sdk.base.AdConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdUnionTool {

    private static final AdUnionTool instance = new AdUnionTool();

    private final AdUnionManager adManager = new AdUnionManager();
    private Config config;
    private Application watchedApp;
    private WeakReference<Activity> resumed = new WeakReference<>(null);

    public static AdUnionTool getAdTool() {
        return instance;
    }

    public AdUnionManager getAdManager() {
        return adManager;
    }

    /**
     * Keeps the config, hands the app keys to the ADX side as media ids and follows the resumed
     * activity (where an interstitial shows). With no ad server there is no fresh config and no
     * server slot id, so the answer is onSuccess(false, 0, 0): the caller keeps its own slot ids.
     */
    public static void initialize(Config config, AdxHelper.ConfigBack back) {
        instance.config = config;
        for (Map.Entry<String, String> key : config.appKeys.entrySet()) {
            AdConfig.putMediaId(key.getKey(), key.getValue());
        }
        AdTool.getAdTool().init(config.context);
        Context app = config.context.getApplicationContext();
        if (app instanceof Application && app != instance.watchedApp) {
            instance.watchedApp = (Application) app;
            instance.watchedApp.registerActivityLifecycleCallbacks(instance.new ActivityWatcher());
        }
        new Handler(Looper.getMainLooper()).post(() -> back.onSuccess(false, 0, 0));
    }

    /** Context for placeholders built before an activity is known (banner, feed). */
    Context context() {
        return config.context;
    }

    Activity resumedActivity() {
        return resumed.get();
    }

    public static class Config {
        private boolean debug;
        private final Map<String, String> appKeys = new HashMap<>();
        private String channel;
        private String deviceId;
        private Context context;
        private String baseUrl;
    }

    public static class Builder {
        private final Config config = new Config();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setAppKey(String network, String appId) {
            config.appKeys.put(network, appId);
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            config.baseUrl = baseUrl;
            return this;
        }

        public Config build() {
            return config;
        }
    }

    private class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumed = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (resumed.get() == activity) {
                resumed = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
