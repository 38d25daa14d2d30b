/*
 * Shows the tasks from a ZBDataSource in a single row type, binding each through its ViewHolder.
 * Each row shows the reward, name, logo and description, plus an action button whose image follows
 * the task status. It also has a divider hidden at the source's last position and a badge for
 * tasks tagged "new". Tapping the button shows a toast for statuses 3 and 0 and otherwise opens
 * the task through TaskNavigator.
 */
package com.bralazo.guess.home.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.task.entity.ZBTaskEntry;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;

import com.lannevel.box.BaseApplication;
import app.guess.ImageLoader;
import app.guess.RippleHelper;
import app.guess.TaskNavigator;
import app.guess.ToastUtils;
import app.guess.ZBDataSource;

import java.util.List;
import java.util.Objects;

public class ZBListAdapter extends BaseRecyclerViewAdapter<ZBListAdapter.ViewHolder> {

    public ZBListAdapter(Context context, ZBDataSource dataSource) {
        super(context, dataSource);
    }

    @Override
    public int getViewType(int position) {
        // A single layout serves every row.
        return 0;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tast_new_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        if (dataSource != null) {
            // Reads the list from the data source on each bind, so rows follow the source's
            // current contents; with no source or no list, nothing is bound.
            List beans = dataSource.getDataList();
            if (beans != null) {
                holder.bindData(beans.get(position), position, this);
            }
        }
    }

    public class ViewHolder extends BaseViewHolder<ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean> {
        private ImageView actionButton;
        private ImageView headImage;
        private TextView titleText;
        private TextView rewardNum;
        private TextView descText;
        private View divider;
        private ImageView newBadge;

        public ViewHolder(View view) {
            super(view);
            rewardNum = itemView.findViewById(R.id.tv_reward_num);
            titleText = itemView.findViewById(R.id.tv_task_title);
            actionButton = itemView.findViewById(R.id.ib_task_btn);
            descText = itemView.findViewById(R.id.tv_task_desc);
            headImage = itemView.findViewById(R.id.img_head);
            divider = itemView.findViewById(R.id.view_line);
            newBadge = itemView.findViewById(R.id.img_new);
            RippleHelper.setRipple(itemView, R.drawable.ripple_bg_task);
        }

        @Override
        public void bindData(ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean item, int position, RecyclerView.Adapter adapter) {
            if (item == null) {
                return;
            }
            // The reward text is the award followed by the commission label, e.g. 5 gives "5佣金".
            rewardNum.setText(item.getAward() + "佣金");
            titleText.setText(item.getName());
            ImageLoader.load(headImage, item.getLogo());
            descText.setText(item.getDesc());
            // The status picks the button image: 0 to 4 each have their own drawable, and other
            // values keep whatever image the view already had.
            switch (item.getStatus()) {
                case 0:
                    actionButton.setImageResource(R.drawable.icon_task_btn_mt);
                    break;
                case 1:
                    actionButton.setImageResource(R.drawable.icon_task_btn_wc);
                    break;
                case 2:
                    actionButton.setImageResource(R.drawable.icon_task_btn_sc);
                    break;
                case 3:
                    actionButton.setImageResource(R.drawable.icon_task_btn_sh);
                    break;
                case 4:
                    actionButton.setImageResource(R.drawable.icon_task_btn_lq);
                    break;
            }

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status 3 shows an under-review toast, and status 0 shows a done-for-today
                    // toast and stops; every other status opens the task through TaskNavigator
                    // with the adapter's context.
                    if (item.getStatus() == 3) {
                        ToastUtils.show(BaseApplication.getContext(), "任务审核中，请稍后", Toast.LENGTH_LONG);
                    } else {
                        if (item.getStatus() == 0) {
                            ToastUtils.show(BaseApplication.getContext(), "任务已完成了，请明天再来", Toast.LENGTH_LONG);
                            return;
                        }
                        TaskNavigator.openTask(ZBListAdapter.this.context, item);
                    }
                }
            });

            // Only the row at dataSource.getLastPosition() hides its divider; both states are set
            // because holders are reused.
            if (position == ZBListAdapter.this.dataSource.getLastPosition()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // Objects.equals keeps a null tag from throwing; only the exact tag "new" shows the
            // badge.
            if (Objects.equals(item.getTag_type(),"new")) {
                newBadge.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.GONE);
            }

        }
    }

}
