package app.guess;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.appbox.retrofithttp.CookieUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, most recently created or resumed last. BaseApplication
 * registers it with registerActivityLifecycleCallbacks.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    /**
     * @return the activity on top of the stack, or null when none is alive
     */
    public synchronized Activity getTopActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    /**
     * The phone-state permission result: the cookies carry device data, so they are set up again
     * whatever the outcome (as HomeActivity does for its permissions).
     */
    public void onPermissionGranted() {
        CookieUtils.init();
    }

    public void onPermissionDenied() {
        CookieUtils.init();
    }

    private synchronized void moveToTop(Activity activity) {
        remove(activity);
        stack.add(new WeakReference<>(activity));
    }

    private synchronized void remove(Activity activity) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a == null || a == activity) {
                stack.remove(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }
}
