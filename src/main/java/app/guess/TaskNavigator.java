package app.guess;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bralazo.guess.home.guess.entity.AnswerEntity;
import com.bralazo.guess.home.task.entity.TaskEntity;
import com.bralazo.guess.home.task.entity.ZBTaskEntry;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.x5Webview.X5WebViewDLActivity;

import org.greenrobot.eventbus.EventBus;


/**
 * Where a tap on a task or a "go to" button leads: a home tab (by its key), the claim of a pass
 * task's reward, or a ZB task's page.
 */
public class TaskNavigator {

    private static final String TAG = "TaskNavigator";

    /**
     * Shows the home tab with this key ("key_answer_page", "key_task_page", "key_my_page").
     * HomeActivity switches on message code 2.
     */
    public static void navigate(String pageKey) {
        EventBus.getDefault().post(new MessageEvent(2, pageKey));
    }

    /**
     * A pass task whose level goal is reached. Status 1 is claimable: withdraw/lottery rows
     * (go_extract) lead to the "me" tab where both happen; other rows claim their reward with a
     * reward video (TaskApi.reportAdReward). Other statuses only explain themselves.
     */
    public static void handleTask(Context context, TaskEntity.CgTaskListBean task) {
        if (task.getStatus() == -1) {
            ToastUtils.show(BaseApplication.getContext(), "奖励已领取", Toast.LENGTH_SHORT);
        } else if (task.getStatus() == -2) {
            ToastUtils.show(BaseApplication.getContext(), "任务未解锁", Toast.LENGTH_SHORT);
        } else if (task.getStatus() != 1) {
            ToastUtils.show(BaseApplication.getContext(), "任务未完成", Toast.LENGTH_SHORT);
        } else if ("go_extract".equals(task.getType())) {
            navigate("key_my_page");
        } else if (!UserAccount.getInstance().isLoggedIn()) {
            DialogHelper.createWxLoginDialog(context);
        } else {
            // The reward is claimed by watching a reward video, reported as an ad reward of this
            // task (task_order_num = its id, task_level = its need_level), as the task reward
            // dialog's video does; the reward toast and the refreshed user (and list) follow.
            AnswerEntity.AdRewardInfoBean info = new AnswerEntity.AdRewardInfoBean();
            info.setAd_type("task");
            info.setTask_order_num(task.getId());
            info.setTask_level(task.getNeed_level() + "");
            AnswerEntity entity = new AnswerEntity();
            entity.setAd_reward_info(info);
            TaskRewardHandler.handleReward(entity, DialogHelper.taskDialogTag);
        }
    }

    /**
     * A ZB task row that is neither finished for today nor under review: its page opens in the
     * download web view, titled with the task's name. Logged-out users get the login dialog.
     */
    public static void openTask(Context context, ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean task) {
        if (!UserAccount.getInstance().isLoggedIn()) {
            DialogHelper.createWxLoginDialog(context);
            return;
        }
        X5WebViewDLActivity.startWebViewActivity(context, task.getUrl(), new X5WebViewDLActivity.IntentCallback() {
            @Override
            public void onIntent(Intent intent) {
                intent.putExtra("title", task.getName());
            }
        });
    }
}
