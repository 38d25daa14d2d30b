/*
 * Binds a list of withdrawal options into selectable cards. Each card has a title, a check mark
 * when selected, a tip badge chosen from the item's type and status, an optional pulsing guide
 * icon and an optional countdown. The list is shared with the caller, and running countdowns write
 * their remaining seconds back into its items, so a rebound card resumes from where its timer had
 * reached. Selection is one index set by setSelectedPosition, which redraws every row; clicks are
 * only forwarded by position to the listener, so the caller decides what to select.
 */
package com.bralazo.guess.home.me.cash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralazo.guess.home.me.entity.WithdrawItemData;
import com.lannevel.box.R;

import app.guess.Logger;
import app.guess.RemoteConfig;
import app.guess.TimeUtils;

import java.util.List;

public class CashingInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller; getItemCount treats null as empty, and the countdown timers change
     * its entries.
     */
    private List<WithdrawItemData> items;
    private Context context;
    /**
     * -1 means nothing is selected, since no adapter position equals it.
     */
    private int selectedPosition = -1;
    /**
     * One-shot flag: set by setSelectedPosition and cleared by the first bind of the selected row,
     * which then hides that row's guide icon.
     */
    private boolean hideSelectedGuide = false;

    /**
     * Holds the value from whichever card's timer ticked last, or 0 after a card without expiry
     * binds; it is shared by all cards, logged in bindItem and copied into the item by onTick.
     */
    private int remainingSeconds = 0;

    /**
     * Redraws every row so the old selection loses its highlight; the guide icon on the newly
     * selected row is hidden during that redraw.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        hideSelectedGuide = true;
        notifyDataSetChanged();
    }

    public CashingInfoAdapter(Context context, List<WithdrawItemData> items) {
        this.context = context;
        this.items = items;
    }

    // 定义接口回调
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Scales the view from 1 to 1.15 and back on both axes in half-second cycles that repeat
     * forever, and raises it above its siblings. The caller must keep the returned set and cancel
     * it, as bindItem and hideGuide do.
     */
    private AnimatorSet playPulseAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        
        // 确保 View 在最前面
        view.bringToFront();
        
        animatorSet.start();
        return animatorSet;
    }


    /**
     * Acts only on a visible guide icon; cancelling the pulse stops the endless scale loop before
     * the icon is hidden.
     */
    private void hideGuide(ViewHolder holder) {
        if (holder.guideIcon != null && holder.guideIcon.getVisibility() == View.VISIBLE) {
            holder.guideIcon.clearAnimation();
            if (holder.guidePulse != null) holder.guidePulse.cancel();
            holder.guideIcon.setVisibility(View.GONE);
        }
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemRoot;
        TextView titleText;
        ImageView checkBox;
        ImageView tipIcon;
        ImageView guideIcon; 
        TextView expireText;

        /**
         * Kept on the holder so that a recycled card can cancel the timer and pulse started for
         * its previous item.
         */
        CountDownTimer countDownTimer;
        AnimatorSet guidePulse;
        /**
         * Index that the running timer writes back to; updated on each bind that starts a timer.
         */
        int position; // 当前绑定的位置

        public ViewHolder(View view) {
            super(view);
            this.itemRoot = view.findViewById(R.id.cash_item_root);
            this.titleText = view.findViewById(R.id.txt_cashing_item_title);
            this.checkBox = view.findViewById(R.id.cashing_item_checkbox);
            this.tipIcon = view.findViewById(R.id.cashing_item_tip);
            this.guideIcon = view.findViewById(R.id.iv_guide_withdraw);
            this.expireText = view.findViewById(R.id.tv_expire_time);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.cashing_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);

    }


    /**
     * Binding runs in fixed steps: guide icon, countdown, selection look, then the status or type
     * badge. Later steps may overwrite the colour and background set by earlier ones.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        WithdrawItemData data = items.get(position);
        viewHolder.titleText.setText(data.getTitle());
        boolean isSelected = selectedPosition == position;
        ColorStateList selectedTextColor = context.getResources().getColorStateList(R.color.withdraw_txt_selected);
        ColorStateList normalTextColor = context.getResources().getColorStateList(R.color.color_52463B);
        
        // The guide shows for a 0.3 denomination that either has no reject description and a
        // status other than "-2" and "-4", or has status "-3" whatever its description. Example:
        // 0.3 with status "-4" and an empty description shows none; 0.3 with status "-3" and a
        // description shows it.
        if ((data.getDenomination() == 0.3 && TextUtils.isEmpty(data.getReject_desc())&&!"-2".equals(data.getStatus())&&!"-4".equals(data.getStatus()) ) ||
            (data.getDenomination() == 0.3 && "-3".equals(data.getStatus()))) {  
            viewHolder.guideIcon.setVisibility(View.VISIBLE);
            // A rebound row stops its earlier pulse before starting the next.
            if (viewHolder.guidePulse != null) viewHolder.guidePulse.cancel();
            viewHolder.guidePulse = playPulseAnimation(viewHolder.guideIcon);
        }

        else {
            // Cancels any pulse left from the card's previous item so that a hidden icon stops
            // animating.
            if (viewHolder.guidePulse != null) viewHolder.guidePulse.cancel();
            viewHolder.guideIcon.setVisibility(View.GONE);
        }

        Logger.log(">>>>>cashingCondition.getExpire_time() " + data.getExpire_time() + " expire_time " + remainingSeconds);

        // expire_time is taken as seconds: a value of 90 gives a 90,000 ms timer that ticks every
        // second.
        if (data.getExpire_time() > 0) {
            Logger.log(">>>>>cashingCondition.getExpire_time() "+data.getExpire_time());
            viewHolder.expireText.setVisibility(View.VISIBLE);
            // The old timer is cancelled first; otherwise it would keep writing its own item's
            // countdown into this recycled card's text.
            if (viewHolder.countDownTimer != null) {
                viewHolder.countDownTimer.cancel();
                viewHolder.countDownTimer = null;
            }
            viewHolder.position = position; // 记录当前绑定的位置
            viewHolder.countDownTimer = new CountDownTimer(data.getExpire_time() * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 89,400 ms left is shown and stored as 89
                    // seconds.
                    long seconds = millisUntilFinished / 1000L;
                    remainingSeconds = (int) seconds;
                    viewHolder.expireText.setText(TimeUtils.formatDuration(seconds));

                    // The bounds check guards the write-back against a list that has shrunk since
                    // the bind.
                    if (viewHolder.position >= 0 && viewHolder.position < items.size()) {
                        WithdrawItemData item = items.get(viewHolder.position);
                        // Because of this write-back, a later bind of the item starts its timer
                        // from the remaining time, not from the first value.
                        item.setExpire_time(remainingSeconds);
                    }
                }

                @Override
                public void onFinish() {
                    // Only the text is hidden; the item's stored expire_time keeps the value from
                    // its last tick.
                    viewHolder.expireText.setVisibility(View.GONE);
                }
            };
            viewHolder.countDownTimer.start();
        } else {
            remainingSeconds = 0;
            if (viewHolder.countDownTimer != null) {
                viewHolder.countDownTimer.cancel();
                viewHolder.countDownTimer = null;
            }
            viewHolder.expireText.setVisibility(View.GONE);
        }

        if (isSelected) {
            viewHolder.titleText.setTextColor(selectedTextColor);
            viewHolder.itemRoot.setBackgroundResource(R.drawable.cash_item_bg_p);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // This runs after the guide branch, so a guide just started for the selected row is
            // cancelled and hidden. Only the first bind after setSelectedPosition does this; later
            // rebinds of the same row can show the guide again.
            if (hideSelectedGuide) {
                hideSelectedGuide = false;
                hideGuide(viewHolder);
            }
        } else {
            viewHolder.titleText.setTextColor(normalTextColor);
            viewHolder.itemRoot.setBackgroundResource(R.drawable.cash_item_bg_n);
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // Status "-2" overrides the selection look: it uses its own background and the selected
        // text colour even on an unselected row, and shows the already-cashed badge.
        if ("-2".equals(data.getStatus())) {
            viewHolder.tipIcon.setImageResource(R.drawable.tip_already_cashed);
            viewHolder.itemRoot.setBackgroundResource(R.drawable.cash_item_bg_n2);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
            viewHolder.titleText.setTextColor(selectedTextColor);
        } else {
            Logger.log(">>>>>"+"tx_type_small_video".equals(data.getTx_type())+"");
            // The item type picks the badge; for tx_type_newer the image also depends on
            // RemoteConfig.ttFlag.
            if ("tx_type_small_video".equals(data.getTx_type())) {
                viewHolder.tipIcon.setImageResource(R.drawable.tixian_n);
                viewHolder.tipIcon.setVisibility(View.VISIBLE);
            } else if ("tx_type_newer".equals(data.getTx_type())){
                if(RemoteConfig.ttFlag){
                    viewHolder.tipIcon.setImageResource(R.drawable.tixian_n);
                } else {
                    viewHolder.tipIcon.setImageResource(R.drawable.tip_newer_only);
                }
                viewHolder.tipIcon.setVisibility(View.VISIBLE);
            }else if ("tx_type_login_3".equals(data.getTx_type()) || "tx_type_login_5".equals(data.getTx_type())){
                viewHolder.tipIcon.setImageResource(R.drawable.tip_continue_login);
                viewHolder.tipIcon.setVisibility(View.VISIBLE);
            }else if ("tx_type_login_10".equals(data.getTx_type())) {
                viewHolder.tipIcon.setImageResource(R.drawable.tip_continue_login);
                viewHolder.tipIcon.setVisibility(View.VISIBLE);
            }else if ("day_extract".equals(data.getTx_type())) {
                viewHolder.tipIcon.setImageResource(R.drawable.daily_withdraw_icon);
                viewHolder.tipIcon.setVisibility(View.VISIBLE);
            }  else {
                // INVISIBLE, unlike GONE, keeps the badge's space in the layout.
                viewHolder.tipIcon.setVisibility(View.INVISIBLE);
            }
        }
        // The click keeps the position from bind time; the listener gets that index and can pass
        // it to setSelectedPosition.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // 调用接口方法通知点击事件
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
