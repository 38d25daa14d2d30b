package app.guess;

import android.app.Activity;

/**
 * Background work: named worker threads, and the deferred start-up work HomeActivity runs 5 s
 * after it opens.
 */
public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();
    private boolean started;

    public static TaskScheduler getInstance() {
        return instance;
    }

    /**
     * @return a new, not yet started thread with the given name
     */
    public static Thread newThread(String name, Runnable runnable) {
        return new Thread(runnable, name);
    }

    /**
     * Once per process: refreshes the user info of a logged-in user, which updates the title, the
     * tab badges and the status-bar notification.
     */
    public synchronized void start(Activity activity, String channel) {
        if (started || activity == null || activity.isFinishing()) {
            return;
        }
        started = true;
        Logger2.debug("TaskScheduler", "start channel=" + channel);
        if (UserAccount.getInstance().isLoggedIn()) {
            UserAccount.getInstance().refreshUserInfo();
        }
    }
}
