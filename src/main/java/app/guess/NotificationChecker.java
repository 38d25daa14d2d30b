package app.guess;

import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user lets this app post notifications.
 */
public class NotificationChecker {
    public static boolean isEnabled(Activity activity) {
        return activity != null && NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }
}
