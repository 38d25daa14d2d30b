/*
 * Posts and refreshes one ongoing notification under a fixed id. show() stores the application
 * context, then update() builds the notification with the given text and an optional action
 * button, both opening HomeActivity, and cancel() removes it. update() and cancel() do nothing
 * until show() has stored the context.
 */
package app.guess;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bralazo.guess.home.HomeActivity;

/**
 * The ongoing status-bar notification with the server's message and a button. A tap on either
 * opens HomeActivity with action "start_home" (the notification entry).
 */
public class StatusBarNotifier {
    private static final String CHANNEL_ID = "status_bar";
    private static final int NOTIFICATION_ID = 1001;
    private static Context appContext;

    public static void show(Activity activity, String message, String button) {
        // Kept in a static field so later update() and cancel() calls need no activity.
        appContext = activity.getApplicationContext();
        update(message, button);
    }

    /**
     * Removes the notification shown by show(); the next show() brings it back.
     */
    public static void cancel() {
        if (appContext != null) {
            NotificationManagerCompat.from(appContext).cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Replaces the text of the notification shown by show(); does nothing before show().
     */
    public static void update(String message, String button) {
        if (appContext == null) {
            return;
        }
        // Notification channels exist only from Android 8.0; the channel is created on each update
        // with low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = appContext.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "常驻通知", NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(appContext, HomeActivity.class);
        intent.putExtra("action", "start_home");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every update uses the same request code 0 with FLAG_UPDATE_CURRENT, so the one
        // PendingIntent is reused with the latest extras.
        PendingIntent open = PendingIntent.getActivity(appContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // An icon of 0 means the app has none set, so a system icon is used instead.
        int icon = appContext.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                .setContentText(message)
                .setContentIntent(open)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        if (button != null && !button.isEmpty()) {
            // The button fires the same intent as tapping the notification body.
            builder.addAction(0, button, open);
        }
        try {
            NotificationManagerCompat.from(appContext).notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            Logger.debug("StatusBarNotifier", "no notification permission " + e);
        }
    }
}
