package com.lannevel.box;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;

import app.guess.ActivityStackManager;
import app.guess.SpUtil;
import app.guess.UnionAdManager;

/**
 * The application. It keeps the application context for code without one, the process start
 * time and name, and the number of started activities (0 when the splash opens on a cold start);
 * ActivityStackManager follows the live activities through its lifecycle callbacks.
 * In the main process, once the user has accepted the agreement on an earlier launch, it sets up
 * the ad SDK so that the splash ad can load before the home screen exists.
 */
public class BaseApplication extends Application {

    /** When this process started (ms), the base of the start-up durations the splash reports. */
    public static long firstTime;
    /** This process's name; the main process is named after the package. */
    public static String processName;
    /** Activities between onStart and onStop. */
    public static int activityCount;

    private static Context context;
    private static HttpProxyCacheServer proxy;

    public static Context getContext() {
        return context;
    }

    /** The video proxy the answer clips are played and preloaded through. */
    public static HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context);
        }
        return proxy;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        firstTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        proxy = null;
        activityCount = 0;
        processName = readProcessName();
        registerActivityLifecycleCallbacks(new ActivityCounter());
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        boolean mainProcess = processName == null || TextUtils.equals(processName, getPackageName());
        if (mainProcess && !SpUtil.get("file_user_data", "is_first_enter", true)) {
            UnionAdManager.getInstance().initAds();
        }
    }

    private static String readProcessName() {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                return Application.getProcessName();
            }
            return (String) Class.forName("android.app.ActivityThread")
                    .getMethod("currentProcessName").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activityCount > 0) {
                activityCount--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
