package app.guess;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-activity flag set around full-screen ads shown on top of an activity.
 */
public class ActivityAdState {
    private static final Map<Activity, Boolean> states = new WeakHashMap<>();

    public static synchronized void setAdShowing(Activity activity, boolean showing) {
        if (activity != null) {
            states.put(activity, showing);
        }
    }
}
