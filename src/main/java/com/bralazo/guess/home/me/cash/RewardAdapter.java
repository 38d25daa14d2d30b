/*
 * Binds a caller-owned list of reward entries to reward_item rows and makes each row's button open
 * a lucky draw. ViewHolder looks up the six row views once per inflated row. onBindViewHolder
 * fills them from the entry at that position and sets a new click listener, so a recycled row acts
 * on the entry it now shows. The constructor's context both inflates the rows and, cast to
 * Activity, opens the draw, so it has to be an Activity.
 */
package com.bralazo.guess.home.me.cash;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.me.entity.RewardInfoEntity;
import com.lannevel.box.R;

import java.util.List;

import app.guess.ClickUtils;
import app.guess.DialogHelper;
import app.guess.EventReporter;
import app.guess.LuckyDrawDialog;
import app.guess.UserAccount;

/**
 * The reward rows of the "me" page (reward_info), one reward_item row each: reward, title,
 * description and a progress bar with its secondary progress. The row button opens the lucky draw
 * of the row for a logged-in, non-tourist user (the same draw the page's reward guide opens), and
 * the login dialog for anyone else. The list is the caller's; it refills it and notifies.
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder> {

    /**
     * Held by reference, not copied: the caller's later changes appear once it notifies the
     * adapter.
     */
    private final List<RewardInfoEntity> rewards;
    private final Context context;

    public RewardAdapter(List<RewardInfoEntity> rewards, Context context) {
        this.rewards = rewards;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.reward_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RewardInfoEntity info = rewards.get(position);
        holder.rewardNum.setText(info.getReward());
        holder.titleText.setText(info.getTitle());
        holder.subtitleText.setText(info.getDesc());
        // The maximum is set to 100 before both progress values, so they read as percentages; the
        // text beside the bar shows only the primary value, e.g. "60%".
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(info.getProgress());
        holder.progressBar.setSecondaryProgress(info.getSecend_progress());
        holder.progressText.setText(info.getProgress() + "%");
        holder.actionButton.setText(R.string.reward_draw_btn);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps closer together than ClickUtils allows are dropped, so a quick double tap
                // cannot open two dialogs.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                EventReporter.report("u_click_reward_tx", null);
                if (UserAccount.getInstance().isLoggedIn() && !UserAccount.getInstance().isTourist()) {
                    // The draw gets the row's tx_type and level and, as its fourth argument, the
                    // gap between primary and secondary progress times 1000: progress 60 and
                    // secondary 40 give 20000, and a secondary above the primary gives a negative
                    // value.
                    new LuckyDrawDialog((Activity) context, info.getTx_type(), true,
                            (info.getProgress() - info.getSecend_progress()) * 1000, info.getLevel(), null).show();
                } else {
                    DialogHelper.createWxLoginDialog(context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so the adapter can be built before the data arrives.
        return rewards == null ? 0 : rewards.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView rewardNum;
        final TextView titleText;
        final TextView subtitleText;
        final TextView progressText;
        final TextView actionButton;
        final ProgressBar progressBar;

        ViewHolder(View view) {
            super(view);
            rewardNum = view.findViewById(R.id.tv_reward_num);
            titleText = view.findViewById(R.id.tv_task_title);
            subtitleText = view.findViewById(R.id.tv_task_title1);
            progressText = view.findViewById(R.id.tv_progress);
            actionButton = view.findViewById(R.id.ib_task_btn);
            progressBar = view.findViewById(R.id.task_progress);
        }
    }
}
