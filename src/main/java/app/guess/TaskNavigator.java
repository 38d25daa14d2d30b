package app.guess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.bralazo.guess.home.guess.entity.AnswerEntity;
import com.bralazo.guess.home.task.entity.TaskEntity;
import com.bralazo.guess.home.task.entity.ZBTaskEntry;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewDLActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;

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
     * (go_extract) lead to the "me" tab where both happen; other rows claim their reward from the
     * server and show the task reward dialog. Other statuses only explain themselves.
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
            claimTaskReward(context, task);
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

    /**
     * POSTs the task's id and type; on code 1 the user info and task list reload and the
     * reward (data, an AnswerEntity) shows in the task reward dialog. Other codes toast the
     * server's message.
     */
    private static void claimTaskReward(Context context, TaskEntity.CgTaskListBean task) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", task.getId());
        map.put("type", task.getType());
        String body = new Gson().toJson(map);
        if (RemoteConfig.isEncrypt) {
            body = AesUtils.encrypt(body);
        }
        RetrofitHttpManager.post("http://api.example/tasks/task_reward")
                .params("business_data", body)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Logger2.log(TAG, "task_reward " + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.optInt("code") != 1) {
                                ToastUtils.show(BaseApplication.getContext(), object.optString("msg", "领取失败，请重试"), Toast.LENGTH_SHORT);
                                return;
                            }
                            UserAccount.getInstance().refreshUserInfo();
                            EventBus.getDefault().post(new TaskRefreshMessageEvent());
                            AnswerEntity entity = new Gson().fromJson(object.getJSONObject("data").toString(), AnswerEntity.class);
                            Activity top = ActivityStackManager.getInstance().getTopActivity();
                            DialogHelper.showTaskRewardDialog(top != null ? top : context, entity, DialogHelper.taskDialogTag);
                        } catch (Exception e) {
                            Logger2.log(TAG, "task_reward parse " + e);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.show(BaseApplication.getContext(), "领取失败，请重试", Toast.LENGTH_SHORT);
                    }
                });
    }
}
