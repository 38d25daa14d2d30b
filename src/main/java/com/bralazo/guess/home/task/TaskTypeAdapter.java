/*
 * Lists the task kinds from the task-list reply, one row each with icon, name and description. A
 * tap on the first row reports an event and opens the row's URL in X5WebViewDLActivity, with the
 * name as the "title" extra. A tap on any other row reports a different event and opens
 * ZBListActivity. A null list gives no rows.
 */
package com.bralazo.guess.home.task;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.task.entity.TaskEntityNew;
import com.lannevel.box.R;
import com.lannevel.box.x5Webview.X5WebViewDLActivity;

import app.guess.EventReporter;
import app.guess.ImageLoader;

import java.util.List;

public class TaskTypeAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * May be null; getItemCount then returns 0.
     */
    private List<TaskEntityNew.DataBean.TaskListBean> tasks;

    public TaskTypeAdapter(Context context, List<TaskEntityNew.DataBean.TaskListBean> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    class TaskTypeHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView titleText;
        private TextView cashText;
        private View divider;

        public TaskTypeHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.task_item_img);
            titleText = itemView.findViewById(R.id.task_item_title);
            cashText = itemView.findViewById(R.id.task_item_cash);
            divider = itemView.findViewById(R.id.view_line);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every row uses TaskTypeHolder, since getItemViewType is not overridden and createHolder
        // always builds one.
        bindItem((TaskTypeHolder)holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TaskTypeHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.task_type_item, parent, false);
        return new TaskTypeHolder(view);
    }

    public void bindItem(TaskTypeHolder holder, int position) {
        TaskEntityNew.DataBean.TaskListBean bean = tasks.get(position);
        // Null entries are skipped.
        if (bean != null) {
            ImageLoader.load(holder.icon, bean.getIcon());
            holder.cashText.setText(bean.getDesc());
            holder.titleText.setText(bean.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target depends on the row's position, not on the bean's fields: only
                    // position 0 opens the web page.
                    if (position == 0) {
                        EventReporter.report("u_click_dl_task", null);

                        X5WebViewDLActivity.startWebViewActivity(context, bean.getUrl(), new X5WebViewDLActivity.IntentCallback() {
                            @Override
                            public void onIntent(Intent intent) {
                                // Adds the task name as the "title" extra to the intent handed
                                // back by startWebViewActivity.
                                intent.putExtra("title", bean.getName());
                            }
                        });
                    } else {
                        EventReporter.report("u_click_zb_task", null);
                        context.startActivity(new Intent(context, ZBListActivity.class));

                    }
                }
            });
            // The divider is hidden only under the last row, e.g. at position 2 with 3 tasks; both
            // states are set because holders are reused.
            if (position == tasks.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }
}
