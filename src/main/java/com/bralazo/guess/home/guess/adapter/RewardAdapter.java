/*
 * Shows one row per reward entry in a RecyclerView: the cash amount, a progress figure with a bar
 * clamped to 0–100, and an action button whose background and click handling follow the entry's
 * status. The adapter keeps the list it was given, and replaceData refills that same list in
 * place, so the caller's list changes too. A click on a row whose status is not 0 does one of two
 * things: for a logged-in, non-tourist account it reports an event, starts a withdrawal and
 * notifies the optional OnWithdrawListener; for anyone else it opens a login dialog.
 */
package com.bralazo.guess.home.guess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.customview.StrokeTextView1;
import com.bralazo.guess.home.guess.entity.RewardEntry;
import com.lannevel.box.R;

import app.guess.ActivityStackManager;
import app.guess.DialogHelper;
import app.guess.EventReporter;
import app.guess.Logger;
import app.guess.UserAccount;
import app.guess.WithdrawHelper;

import java.util.HashMap;
import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RewardEntry.AllInfoBean> rewards;

    /**
     * rewardEntries must not be null, because its size is logged straight away; the list is kept
     * by reference, not copied.
     */
    public RewardAdapter(Context context, List<RewardEntry.AllInfoBean> rewardEntries) {
        Logger.log("RewardAdapter", "RewardAdapter rewardEntries=" + rewardEntries.size());
        this.context = context;
        this.rewards = rewardEntries;
    }

    private OnWithdrawListener listener = null;

    public void setListener(OnWithdrawListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty input is ignored and the old rows stay, so this method cannot clear the list.
     * In every other case the held list must be mutable, since it is cleared and refilled before a
     * full redraw.
     */
    public void replaceData(List<RewardEntry.AllInfoBean> newRewardEntries) {
        if (newRewardEntries != null && newRewardEntries.size() > 0) {
            rewards.clear();
            rewards.addAll(newRewardEntries);
            notifyDataSetChanged();
        }
    }


    /**
     * Falls back to the parent's context when the adapter was built with a null one; the same
     * field is later used for the login dialog.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (context == null) {
            context = viewGroup.getContext();
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.reward_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * Any exception while binding is only logged, so a faulty row stays partly bound instead of
     * stopping the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            bindItem(viewHolder, position);
        } catch (Exception e) {
            Logger.log("RewardAdapter", "DailyTaskAdapter error=" + e.getMessage());
        }
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        if (rewards == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        RewardEntry.AllInfoBean info = rewards.get(position);
        holder.rewardNum.setText(info.getCash() + "元");
        holder.titleText.setText(info.getCash() + "元");
        holder.subtitleText.setText("提现进度");
        // Statuses 1 and 0 pick the two backgrounds; any other value leaves whatever background
        // the reused view already had.
        if (info.getStatus() == 1) {
            holder.actionButton.setBackgroundResource(R.drawable.reward_btn_tips);
        } else if (info.getStatus() == 0) {
            holder.actionButton.setBackgroundResource(R.drawable.no_reward_btn);
        }
        holder.progressText.setText(info.getProgress() + "%");
        // Any non-zero progress below 1% still shows a sliver of the bar
        if (info.getProgress() < 1) {
            if (info.getProgress() == 0) {
                holder.progressBar.setProgress(0);
            } else {
                holder.progressBar.setProgress(1);
            }
        } else if (info.getProgress() >= 100) {
            holder.progressBar.setProgress(100);
        } else {
            // A fractional value is truncated here, so 37.8 becomes 37; with the branches above, 0
            // gives 0, 0.4 or a negative value gives 1, and 150 gives 100.
            holder.progressBar.setProgress(new Double(info.getProgress()).intValue());
        }

        holder.progressBar.setMax(100);

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is captured at bind time, so a click acts on the data the row showed
                // when it was bound; status 0 does nothing.
                if (info.getStatus() == 0) {
                    //未完成
                } else {
                    // Only a logged-in account that is not a tourist can withdraw; everyone else
                    // gets the login dialog.
                    if (UserAccount.getInstance().isLoggedIn() && !UserAccount.getInstance().isTourist()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("money", info.getCash() + "");
                        EventReporter.report("b_daily_reward_click", map);
                        // The withdrawal starts from the top activity of the stack, not from the
                        // adapter's context. The listener is read at click time, so one set after
                        // binding still fires.
                        WithdrawHelper.startWithdraw(ActivityStackManager.getInstance().getTopActivity(), info.getCash(), info.getTx_type());
                        if (listener != null) {
                            listener.onWithdraw();
                        }
                    } else {
                        DialogHelper.createWxLoginDialog(context);
                    }

                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return (rewards == null) ? 0 : rewards.size();
    }


    public final class ViewHolder extends RecyclerView.ViewHolder {
        public TextView actionButton;
        public ProgressBar progressBar;
        public StrokeTextView1 progressText;
        public TextView rewardNum;
        public TextView titleText;
        public TextView subtitleText;

        public ViewHolder(View view) {
            super(view);
            rewardNum = view.findViewById(R.id.tv_reward_num);
            actionButton = view.findViewById(R.id.ib_task_btn);
            progressText = view.findViewById(R.id.tv_progress);
            progressBar = view.findViewById(R.id.task_progress);
            titleText = view.findViewById(R.id.tv_task_title);
            subtitleText = view.findViewById(R.id.tv_task_title1);
        }
    }

    /**
     * Called only after a withdrawal has been started, never for status 0 rows or for users sent
     * to the login dialog.
     */
    public interface OnWithdrawListener {
        void onWithdraw();
    }
}
