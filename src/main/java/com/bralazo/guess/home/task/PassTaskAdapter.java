/*
 * Renders a task list in a RecyclerView, with one extra footer row after the last task.
 * getItemViewType maps each task's type string to a row kind: "go_extract" 0, "guafen" 1, "win" 2,
 * "answer" 4, anything else 0, and the position equal to the list size is the footer, 3.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder sends each row
 * to its bind method. Task rows style their button by status and clamp a progress bar; a click
 * either toasts how many questions remain or passes the task to TaskNavigator. Answer clicks go to
 * the listener from setAnswerClickListener, and the footer shows the value given to
 * setNextLevelData.
 */
package com.bralazo.guess.home.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.task.entity.TaskEntity;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;

import app.guess.DensityUtils;
import app.guess.Logger;
import app.guess.SpanUtils;
import app.guess.TaskNavigator;
import app.guess.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PassTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list reference instead of copying it, so changes the caller
     * makes show only after the adapter is notified.
     */
    private List<TaskEntity.CgTaskListBean> tasks;
    private List<TaskEntity.CgTaskListBean> nextLevelTasks;
    private OnAnswerClickListener answerClickListener;
    /**
     * This value is read only when the footer binds, so a new value shows only after that row is
     * bound again.
     */
    private String nextLevelValue;

    /**
     * Only the level value is read by the shown bind code; the task list passed with it is just
     * stored.
     */
    public void setNextLevelData(String nextLevel, List<TaskEntity.CgTaskListBean> nextLevelTasks) {
        this.nextLevelTasks = nextLevelTasks;
        this.nextLevelValue = nextLevel;
    }

    public void setAnswerClickListener(OnAnswerClickListener answerClickListener) {
        this.answerClickListener = answerClickListener;
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param tasks    任务列表
     */
    public PassTaskAdapter(Context context, List<TaskEntity.CgTaskListBean> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If the constructor got a null context, the parent's context is used, and it is kept for
        // later binds and click handlers.
        if (context == null) {
            context = parent.getContext();
        }
        // 引入布局转换成View对象
        View defaultView = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);

        switch (viewType) {
            case 0:
                View tixianView = LayoutInflater.from(context).inflate(R.layout.task_item_type_extract, parent, false);
                return new ExtractHolder(tixianView);
            case 1:
                View guanfenView = LayoutInflater.from(context).inflate(R.layout.task_item_type_guanfen, parent, false);
                return new GuanfenViewHolder(guanfenView);
            case 2:
                View winView = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);
                // Here, and anywhere else in this adapter, an unqualified ViewHolder is the inner
                // class declared below, not RecyclerView.ViewHolder.
                return new ViewHolder(winView);
            case 3: {
                View level = LayoutInflater.from(context).inflate(R.layout.next_level_layout, parent, false);
                return new NextLevelHolder(level);
            }
            case 4: {
                View answer = LayoutInflater.from(context).inflate(R.layout.task_item_type_answer, parent, false);
                return new AnswerHolder(answer);
            }
        }


        return new ViewHolder(defaultView);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // 判断list是否为空
        if (tasks == null) {
            // With a null list, getItemCount still reports one row, which gets view type 0 and is
            // left unbound here.
            return;
        }

        if (getItemViewType(position) == 0) {
            bindExtractHolder(viewHolder, position);
        } else if (getItemViewType(position) == 1) {
            bindGuanfenHolder(viewHolder, position);
        } else if (getItemViewType(position) == 3) {
            bindNextLevelHolder(viewHolder);
        } else if (getItemViewType(position) == 4) {
            bindAnswerHolder(viewHolder, position);
        } else {
            bindTaskHolder(viewHolder, position);
        }


    }

    /**
     * Binds a "guafen" row: a highlighted title, a reward count, a status button, "now/need"
     * progress text with a bar, and a description.
     */
    private void bindGuanfenHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GuanfenViewHolder holder = (GuanfenViewHolder) viewHolder;
        TaskEntity.CgTaskListBean taskDetailBean = tasks.get(position);
        holder.tvTaskTitle.setText(SpanUtils.highlight(taskDetailBean.getTitle(), "#FC4721"));
        holder.tvRewardNum.setText("x" + taskDetailBean.getReward());

        // Status drives the button: -1 and -2 use the grey background, with white text for -1 and
        // a muted grey for -2, while 0 and 1 use coloured backgrounds. Any other status leaves the
        // button as it was.
        if (taskDetailBean.getStatus() == -1) {
            holder.btnTask.setBackgroundResource(R.drawable.btn_round_grey);
            holder.btnTask.setTextColor(Color.parseColor("#FFFFFF"));
            holder.btnTask.setText("已领取");
        } else if (taskDetailBean.getStatus() == 0) {
            holder.btnTask.setBackgroundResource(R.drawable.bg_btn_color);
            holder.btnTask.setTextColor(Color.parseColor("#FFFFFF"));
            holder.btnTask.setText("未完成");
        } else if (taskDetailBean.getStatus() == 1) {
            holder.btnTask.setBackgroundResource(R.drawable.btn_round_gree);
            holder.btnTask.setTextColor(Color.parseColor("#FFFFFF"));
            holder.btnTask.setText("领取奖励");
        } else if (taskDetailBean.getStatus() == -2) {
            holder.btnTask.setBackgroundResource(R.drawable.btn_round_grey);
            holder.btnTask.setTextColor(Color.parseColor("#A6A5A5"));
            holder.btnTask.setText("未解锁");
        }

        holder.tvProgress.setText(taskDetailBean.getNow_level() + "");
        holder.tvProgressAll.setText("/" + taskDetailBean.getNeed_level());
        holder.taskProgress.setMax(taskDetailBean.getNeed_level());
        // Progress is clamped to the maximum: with now 7 and need 5 the bar is full at 5, but the
        // text still reads "7" and "/5".
        holder.taskProgress.setProgress(taskDetailBean.getNow_level() > taskDetailBean.getNeed_level() ? taskDetailBean.getNeed_level() : taskDetailBean.getNow_level());
        holder.tvGuanfenDesc.setText(taskDetailBean.getDesc());

        holder.btnTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses live level values, not the status, so a row whose status is not 1
                // still goes to TaskNavigator once now is at least need. For example, now 3 and
                // need 5 gives a toast saying 2 more questions remain.
                if (taskDetailBean.getNow_level() < taskDetailBean.getNeed_level()) {
                    String tip = "还差" + (taskDetailBean.getNeed_level() - taskDetailBean.getNow_level()) + "道题即可瓜分";
                    ToastUtils.show(BaseApplication.getContext(), tip, Toast.LENGTH_SHORT);
                } else {
                    TaskNavigator.handleTask(context, taskDetailBean);
                }
            }
        });


    }

    /**
     * Binds a "go_extract" row, which has no reward or numeric progress text, only a title, a tips
     * line, a status button and a bar.
     */
    private void bindExtractHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ExtractHolder holder = (ExtractHolder) viewHolder;
        TaskEntity.CgTaskListBean taskDetailBean = this.tasks.get(position);
        holder.tvTaskTitle.setText(SpanUtils.highlight(taskDetailBean.getTitle(), "#FC4721"));
        holder.tvExtractTips.setText(taskDetailBean.getDesc());

        if (taskDetailBean.getStatus() == -1) {
            holder.btnTask.setBackgroundResource(R.drawable.btn_round_grey);
            holder.btnTask.setTextColor(Color.parseColor("#FFFFFF"));
            holder.btnTask.setText("已领取");
        } else if (taskDetailBean.getStatus() == 0) {
            holder.btnTask.setBackgroundResource(R.drawable.bg_btn_color);
            holder.btnTask.setTextColor(Color.parseColor("#FFFFFF"));
            holder.btnTask.setText("未完成");
        } else if (taskDetailBean.getStatus() == 1) {
            holder.btnTask.setBackgroundResource(R.drawable.bg_btn_color);
            holder.btnTask.setTextColor(Color.parseColor("#FFFFFF"));
            // When the status is 1, the button label depends on whether the title contains the 抽奖
            // keyword, and the click handler below makes the same check.
            if (taskDetailBean.getTitle().contains("抽奖")) {
                holder.btnTask.setText("抽奖");
            } else {
                holder.btnTask.setText("提现");
            }
        } else if (taskDetailBean.getStatus() == -2) {
            holder.btnTask.setBackgroundResource(R.drawable.btn_round_grey);
            holder.btnTask.setTextColor(Color.parseColor("#A6A5A5"));
            holder.btnTask.setText("未解锁");
        }

        holder.taskProgress.setMax(taskDetailBean.getNeed_level());
        holder.taskProgress.setProgress(taskDetailBean.getNow_level() > taskDetailBean.getNeed_level() ? taskDetailBean.getNeed_level() : taskDetailBean.getNow_level());

        holder.btnTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskDetailBean.getNow_level() < taskDetailBean.getNeed_level()) {
                    // A 抽奖 row that is still short of its level goes to the "key_my_page"
                    // destination instead of showing a toast. Other rows report how many questions
                    // are missing.
                    if (taskDetailBean.getTitle().contains("抽奖")) {
                        TaskNavigator.navigate("key_my_page");
                    } else {
                        String tip = "还差" + (taskDetailBean.getNeed_level() - taskDetailBean.getNow_level()) + "道题即可提现";
                        ToastUtils.show(BaseApplication.getContext(), tip, Toast.LENGTH_SHORT);
                    }
                } else {
                    TaskNavigator.handleTask(context, taskDetailBean);
                }
            }
        });
    }

    /**
     * Binds the footer: the next-level value is put into the next_level_desc string resource, and
     * the same value is then styled inside that text.
     */
    private void bindNextLevelHolder(RecyclerView.ViewHolder viewHolder) {
        NextLevelHolder holder = (NextLevelHolder) viewHolder;
        Logger.log("PassTaskAdapter", "nextLevel=" + nextLevelValue);
        // Concatenating with "" turns a null value into the text "null" instead of throwing.
        String text = String.format(context.getResources().getString(R.string.next_level_desc), nextLevelValue + "");

        try {
            List<SpanUtils.SpanItem> spans = new ArrayList<>();
            // The span marks the value's text with a 16dp size, converted to pixels for this
            // context, and a highlight colour. SpanUtils finds that value inside the formatted
            // text.
            spans.add(new SpanUtils.SpanItem(nextLevelValue + "", DensityUtils.dp2px(context, 16.0F), Color.parseColor("#FC4721"), true));
            holder.tvNextLevelDesc.setText(SpanUtils.build(context, text, spans));
        } catch (Exception e) {
            // If building the styled text throws, the footer falls back to the plain formatted
            // string, so the row is never left empty.
            holder.tvNextLevelDesc.setText(text);
        }

    }

    /**
     * Binds a "win" row, which also serves as the default layout. The title is plain text, without
     * the highlight the other task rows get.
     */
    private void bindTaskHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        final ViewHolder holder = (ViewHolder) viewHolder;
        final TaskEntity.CgTaskListBean taskDetailBean = this.tasks.get(position);
        holder.tvTaskTitle.setText(taskDetailBean.getTitle());
        holder.tvRewardNum.setText("x" + taskDetailBean.getReward());

        if (taskDetailBean.getStatus() == -1) {
            holder.btnTask.setBackgroundResource(R.drawable.btn_round_grey);
            holder.btnTask.setTextColor(Color.parseColor("#FFFFFF"));
            holder.btnTask.setText("已领取");
        } else if (taskDetailBean.getStatus() == 0) {
            holder.btnTask.setBackgroundResource(R.drawable.bg_btn_color);
            holder.btnTask.setTextColor(Color.parseColor("#FFFFFF"));
            holder.btnTask.setText("未完成");
        } else if (taskDetailBean.getStatus() == 1) {
            holder.btnTask.setBackgroundResource(R.drawable.btn_round_gree);
            holder.btnTask.setTextColor(Color.parseColor("#FFFFFF"));
            holder.btnTask.setText("领取奖励");
        } else if (taskDetailBean.getStatus() == -2) {
            holder.btnTask.setBackgroundResource(R.drawable.btn_round_grey);
            holder.btnTask.setTextColor(Color.parseColor("#A6A5A5"));
            holder.btnTask.setText("未解锁");
        }

        holder.tvProgress.setText(taskDetailBean.getNow_level() + "");
        holder.tvProgressAll.setText("/" + taskDetailBean.getNeed_level());
        holder.taskProgress.setMax(taskDetailBean.getNeed_level());
        // Uses >= where the other rows use >; both give min(now, need), so with now 5 and need 5
        // the bar is full either way.
        holder.taskProgress.setProgress(taskDetailBean.getNow_level() >= taskDetailBean.getNeed_level() ? taskDetailBean.getNeed_level() : taskDetailBean.getNow_level());

        holder.btnTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskDetailBean.getNow_level() < taskDetailBean.getNeed_level()) {
                    String tip = "还差" + (taskDetailBean.getNeed_level() - taskDetailBean.getNow_level()) + "道题即可领取奖励";
                    ToastUtils.show(BaseApplication.getContext(), tip, Toast.LENGTH_SHORT);
                } else {
                    TaskNavigator.handleTask(context, taskDetailBean);
                }
            }
        });

        // The extra marker icon is shown only when extract equals 1, and it is hidden otherwise so
        // a recycled holder does not keep it.
        if (taskDetailBean.getExtract() == 1) {
            holder.ivTixianChange.setVisibility(View.VISIBLE);
        } else {
            holder.ivTixianChange.setVisibility(View.GONE);
        }

        // The coin icon is set on every bind, so every task row of this kind shows the same
        // drawable.
        holder.ivCoinIcon.setBackgroundResource(R.drawable.task_red_icon);

    }

    /**
     * Binds an "answer" row: a title, a reward with a "元" suffix, and a button that passes the
     * row's task to the answer listener.
     */
    private void bindAnswerHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        final AnswerHolder holder = (AnswerHolder) viewHolder;
        final TaskEntity.CgTaskListBean taskDetailBean = this.tasks.get(position);

        holder.tvAnswerTitle.setText(taskDetailBean.getTitle());
        holder.tvAnswerNum.setText("x" + taskDetailBean.getReward()+"元");
        holder.btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so it must be set before an answer
                // row can be tapped.
                answerClickListener.onAnswerClick(v, taskDetailBean);
            }
        });

        holder.ivAnswerIcon.setBackgroundResource(R.drawable.task_red_icon);
    }

    @Override
    public int getItemCount() {
        if (tasks != null) {
            // The extra position is the next-level footer, so an empty list still shows that one
            // footer row.
            return tasks.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list maps its single row to type 0, matching the one row getItemCount reports.
        if (tasks == null)
            return 0;

        // The last position holds the next-level footer
        if (position == tasks.size()) {
            return 3;
        }
        // Type strings are compared with constant.equals, so a task with a null type falls through
        // to the default 0 instead of throwing.
        if ("go_extract".equals(tasks.get(position).getType())) {
            return 0;
        } else if ("guafen".equals(tasks.get(position).getType())) {
            return 1;
        } else if ("win".equals(tasks.get(position).getType())) {
            return 2;
        } else if ("answer".equals(tasks.get(position).getType())) {
            return 4;
        }


        return 0;
    }

    /**
     * Holds the views of the "go_extract" layout. It has no reward or progress-count text, unlike
     * the task holders.
     */
    public final class ExtractHolder extends RecyclerView.ViewHolder {
        public TextView tvTaskTitle;
        public TextView tvExtractTips;
        public TextView btnTask;
        public ProgressBar taskProgress;

        public ExtractHolder(View view) {
            super(view);
            tvTaskTitle = view.findViewById(R.id.tv_task_title);
            btnTask = view.findViewById(R.id.ib_task_btn);
            tvExtractTips = view.findViewById(R.id.tv_extract_tips);
            taskProgress = view.findViewById(R.id.task_progress);
        }
    }

    /**
     * Holds the views of the "guafen" layout. It adds a description view to the fields of the
     * plain task holder.
     */
    public final class GuanfenViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProgress;
        public TextView tvProgressAll;
        public TextView btnTask;
        public TextView tvTaskTitle;
        public TextView tvRewardNum;
        public ImageView ivCoinIcon;
        public ProgressBar taskProgress;
        public TextView tvGuanfenDesc;

        public GuanfenViewHolder(View view) {
            super(view);
            btnTask = view.findViewById(R.id.ib_task_btn);
            tvProgress = view.findViewById(R.id.tv_progress);
            tvProgressAll = view.findViewById(R.id.tv_progress_all);
            tvTaskTitle = view.findViewById(R.id.tv_task_title);
            tvRewardNum = view.findViewById(R.id.tv_reward_num);
            ivCoinIcon = view.findViewById(R.id.iv_coin_icon);
            taskProgress = view.findViewById(R.id.task_progress);
            tvGuanfenDesc = view.findViewById(R.id.tv_guanfen_sdesc);
        }
    }

    /**
     * Holds the title, reward, icon and action button of an answer row.
     */
    public final class AnswerHolder extends RecyclerView.ViewHolder {
        public TextView btnAnswer;
        public TextView tvAnswerTitle;
        public TextView tvAnswerNum;
        public ImageView ivAnswerIcon;

        public AnswerHolder(View view) {
            super(view);
            btnAnswer = view.findViewById(R.id.iv_answer_btn);
            tvAnswerTitle = view.findViewById(R.id.tv_answer_title);
            tvAnswerNum = view.findViewById(R.id.tv_answer_num);
            ivAnswerIcon = view.findViewById(R.id.iv_answer_icon);
        }
    }

    /**
     * Holds the one text view of the next-level footer.
     */
    public final class NextLevelHolder extends RecyclerView.ViewHolder {
        public TextView tvNextLevelDesc;

        public NextLevelHolder(View view) {
            super(view);
            tvNextLevelDesc = view.findViewById(R.id.tv_next_level_desc);
        }
    }

    /**
     * The holder for "win" rows and for the default layout. It has the marker icon that only
     * bindTaskHolder toggles.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView btnTask;
        public TextView tvProgress;
        public TextView tvProgressAll;
        public TextView tvTaskTitle;
        public ImageView ivTixianChange;
        public TextView tvRewardNum;
        public ImageView ivCoinIcon;
        public ProgressBar taskProgress;

        public ViewHolder(View view) {
            super(view);

            btnTask = view.findViewById(R.id.ib_task_btn);
            tvProgress = view.findViewById(R.id.tv_progress);
            tvProgressAll = view.findViewById(R.id.tv_progress_all);
            tvTaskTitle = view.findViewById(R.id.tv_task_title);
            ivTixianChange = view.findViewById(R.id.iv_tixian_change);
            tvRewardNum = view.findViewById(R.id.tv_reward_num);
            ivCoinIcon = view.findViewById(R.id.iv_coin_icon);
            taskProgress = view.findViewById(R.id.task_progress);
        }
    }

    /**
     * Implemented by the host to handle answer-row clicks. It receives the tapped view and the
     * task bound to that row.
     */
    public interface OnAnswerClickListener {
        void onAnswerClick(View view, TaskEntity.CgTaskListBean task);
    }

}
