package app.guess;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.retrofithttp.RetrofitHttpManager;

import org.json.JSONObject;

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
     * tab badges and the status-bar notification, and asks for the share task's state, which goes
     * to the home screen's share button as the local broadcast "update_share_stu".
     */
    public synchronized void start(final Activity activity, String channel) {
        if (started || activity == null || activity.isFinishing()) {
            return;
        }
        started = true;
        Logger.debug("TaskScheduler", "start channel=" + channel);
        if (UserAccount.getInstance().isLoggedIn()) {
            UserAccount.getInstance().refreshUserInfo();
            RetrofitHttpManager.post("http://api.example/tasks/share_info").execute(new JsonCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getInt("code") == 1) {
                            JSONObject data = json.getJSONObject("data");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_share_stu")
                                    .putExtra("invite_rule", data.optInt("invite_rule", 1))
                                    .putExtra("invite_url", data.optString("invite_url"))
                                    .putExtra("result", data.toString()));
                        }
                    } catch (Exception e) {
                        Logger.debug("TaskScheduler", "share_info " + e);
                    }
                }
            });
        }
    }
}
