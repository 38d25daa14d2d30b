/*
 * Shows the task page with two tabs that share one RecyclerView. The first tab shows cgTasks
 * through PassTaskAdapter, and the second shows taskTypes through a fresh TaskTypeAdapter.
 * loadTaskList posts a request and, on a reply with code 1, refills cgTasks and replaces
 * taskTypes. It runs on resume, when the page becomes visible, on a TaskRefreshMessageEvent, on
 * account updates and from the empty view. The account listener and the EventBus subscription are
 * registered in initListeners, called from onCreateView, and removed in onDestroyView.
 */
package com.bralazo.guess.home.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.bralazo.guess.home.task.entity.TaskEntity;
import com.bralazo.guess.home.task.entity.TaskEntityNew;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.TaskRefreshMessageEvent;

import app.guess.ClickUtils;
import app.guess.DialogHelper;
import app.guess.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.guess.NetworkUtil;
import com.gyf.immersionbar.ImmersionBar;
import app.guess.UserAccount;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TaskFragment extends BaseFragment {
    private View rootView;
    private FrameLayout cgLayout;
    private FrameLayout dailyLayout;
    private TextView cgRedPoint;
    private TextView dailyRedPoint;

    private RecyclerView recyclerView;
    private PassTaskAdapter adapter;
    private int selectedTab;
    private LinearLayout emptyLayout;
    /**
     * Created in initViews and refilled in place by parseTaskList, so it stays the list object
     * given to PassTaskAdapter.
     */
    private List<TaskEntity.CgTaskListBean> cgTasks;
    /**
     * Null until the first reply with code 1 is parsed; until then the daily tab shows no rows.
     */
    private List<TaskEntityNew.DataBean.TaskListBean> taskTypes;

    /**
     * Reloads the list and the badge counts whenever UserAccount reports changed account info.
     */
    private UserAccount.AccountListener accountListener = new UserAccount.AccountListener() {
        @Override
        public void updateAccountInfo() {
            loadTaskList();
            updateRedPoints();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads only when the page is shown to the user and not hidden, so pages that are off
        // screen send no request. Before its view exists, onResume loads instead.
        if (isVisibleToUser && !hidden && rootView != null) {
            initImmersionBar();
            Logger.log("task", "setUserVisibleHint=loadData");
            loadTaskList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_no_day_task, container, false);
        initViews();
        initListeners();
        return rootView;
    }

    private void initViews() {
        emptyLayout = rootView.findViewById(R.id.layout_net_empty);
        cgLayout = rootView.findViewById(R.id.layout_cg);
        dailyLayout = rootView.findViewById(R.id.layout_daily);
        cgRedPoint = rootView.findViewById(R.id.cg_red_point_red);
        dailyRedPoint = rootView.findViewById(R.id.daily_red_point_red);
        updateRedPoints();
        recyclerView = rootView.findViewById(R.id.recycler_task);
        cgTasks = new ArrayList<>();
        adapter = new PassTaskAdapter(getActivity(), cgTasks);
        adapter.setAnswerClickListener(new PassTaskAdapter.OnAnswerClickListener() {
            @Override
            public void onAnswerClick(View view, TaskEntity.CgTaskListBean bean) {
                // Ignores taps that come too soon after the previous one, as judged by
                // ClickUtils.isFastClick.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Only logged-in users who are not tourists get the question dialog, and only when
                // the task has questions; anyone else is shown the login dialog.
                if (UserAccount.getInstance().isLoggedIn() && !UserAccount.getInstance().isTourist()) {
                    List<TaskEntity.AnswerListBean> items = bean.getAnswer_list();
                    if (items != null && items.size() > 0) {
                        DialogHelper.showTaskQuestionDialog(getActivity(), items);
                    }

                } else {
                    DialogHelper.createWxLoginDialog(getActivity());
                }

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 更新红点上的任务数量
     */
    private void updateRedPoints() {
        // Returns until initViews has looked up the badge views.
        if (cgRedPoint == null) {
            return;
        }
        // A count above zero is shown as text, e.g. 3 shows "3"; zero or less hides the badge.
        if (UserAccount.getInstance().cgWaitCount > 0) {
            cgRedPoint.setText(UserAccount.getInstance().cgWaitCount + "");
            cgRedPoint.setVisibility(View.VISIBLE);
        } else {
            cgRedPoint.setVisibility(View.GONE);
        }

        if (UserAccount.getInstance().dailyWaitCount > 0) {
            dailyRedPoint.setText(UserAccount.getInstance().dailyWaitCount + "");
            dailyRedPoint.setVisibility(View.VISIBLE);
        } else {
            dailyRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新Adapter
     */
    private void refreshAdapter() {
        // Setting PassTaskAdapter again is how the first tab returns after the daily tab swapped
        // in a TaskTypeAdapter.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 是否显示空view
     *
     * @param isEmpty 是否为空
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // The empty view doubles as a retry button: a tap reloads the list and asks
            // UserAccount to refresh the user info.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTaskList();
                    UserAccount.getInstance().refreshUserInfo();
                }
            });
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // The first tab starts selected, matching the adapter set in initViews.
        cgLayout.setSelected(true);
        cgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab = 0;
                cgLayout.setSelected(true);
                dailyLayout.setSelected(false);
                refreshAdapter();
            }
        });
        dailyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab = 1;
                cgLayout.setSelected(false);
                dailyLayout.setSelected(true);
                showDailyTasks();
            }
        });
        // Both registrations are undone in onDestroyView, so each created view registers once.
        UserAccount.getInstance().addAccountListener(accountListener);
        EventBus.getDefault().register(this);
    }

    private void showDailyTasks() {
        // Builds a new adapter on each tap from the current taskTypes; a later load replaces
        // taskTypes but this adapter keeps the old list until the tab is tapped again.
        recyclerView.setAdapter(new TaskTypeAdapter(getActivity(), taskTypes));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserAccount.getInstance().removeAccountListener(accountListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so loadTaskList can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskRefreshMessageEvent event) {
        Logger.log("task", "onMessageEvent=loadData");
        loadTaskList();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("task", "onResume=loadData");
        // loadTaskList itself returns early when the page is not visible to the user.
        loadTaskList();
        initImmersionBar();
    }

    private void loadTaskList() {
        if (!getUserVisibleHint()) {
            return;
        }
        // Without a network the empty view is shown and no request is made.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showEmptyState(true);
            return;
        }
        RetrofitHttpManager
                .post("http://api.example/tasks/task_list")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        parseTaskList((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        showEmptyState(true);
                    }

                    public void parseTaskList(String json) {
                        Logger.log("task", "task list=" + json);
                        try {
                            recyclerView.setVisibility(View.VISIBLE);
                            JSONObject jsonObject = new JSONObject(json);
                            // The empty view is hidden as soon as the reply parses as JSON, even
                            // when its code is not 1 and the list is left unchanged.
                            showEmptyState(false);
                            if (jsonObject.optInt("code") == 1) {
                                // Tasks are read from the "data" object, while taskTypes below is
                                // parsed from the whole reply through TaskEntityNew's data field.
                                TaskEntity taskEntity = GsonUtils.getGson().fromJson(jsonObject.optString("data"), TaskEntity.class);

                                // Refilled in place rather than replaced, so the object passed to
                                // PassTaskAdapter in initViews holds the new tasks before
                                // notifyDataSetChanged.
                                cgTasks.clear();
                                cgTasks.addAll(taskEntity.getCg_task_list());
                                // The next level is passed as a string, e.g. 5 becomes "5".
                                adapter.setNextLevelData(taskEntity.getNext_level() + "", taskEntity.getCg_task_list());
                                adapter.notifyDataSetChanged();
                                taskTypes = GsonUtils.getGson().fromJson(json, TaskEntityNew.class).getData().getTask_list();
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or filling the list, such as malformed
                            // JSON or a missing field, shows the empty view.
                            showEmptyState(true);
                        }

                    }
                });
    }

    @Override
    public void initImmersionBar() {
        // Sets dark status bar text only for the visible page, so a hidden page does not restyle
        // the bar.
        if (getUserVisibleHint()) {
            ImmersionBar
                    .with(this)
                    .statusBarDarkFont(true)
                    .init();
        }

    }

    @Override
    public String getPageId() {
        return "p_task";
    }
}
