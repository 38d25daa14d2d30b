/*
 * Lists the daily lucky-reward tiers: each row shows day_level against reach_level, a description,
 * and a withdraw button whose look and tap action follow btn_status (0 not reached, 1 reached and
 * unclaimed, 2 claimed awaiting withdrawal, 3 timed out, 4 withdrawn). Status 2 rows run a
 * CountDownTimer held on the ViewHolder; bind cancels the row's earlier timer before starting
 * another and onViewRecycled cancels it when the row leaves. Tapping a status 1 row reports
 * analytics and calls requestReward, which posts the level to the server and, on code 1, refreshes
 * through EventBus, shows the reward dialog and closes the list dialog.
 */
package com.bralazo.guess.home.guess.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.bralazo.guess.home.guess.entity.LuckListEntry;
import com.bralazo.guess.home.guess.entity.LottieRewardEntry;
import com.lannevel.box.R;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;

import app.guess.JsonCallBack;
import app.guess.EventReporter;
import app.guess.RemoteConfig;
import app.guess.DialogHelper;
import app.guess.ClickUtils;
import app.guess.ToastUtils;
import app.guess.TimeUtils;
import org.greenrobot.eventbus.EventBus;
import com.lannevel.box.BaseApplication;
import app.guess.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuckListAdapter extends RecyclerView.Adapter{
    /**
     * Kept by reference from the constructor; the adapter never changes it or calls notify
     * methods.
     */
    private List<LuckListEntry.DataBean.DayListBean> dayList;
    private Context context;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder,position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // A row scrolled off stops its countdown here, so the timer cannot keep writing into a
        // TextView that is about to show another tier.
        if(((ViewHolder)holder).countDownTimer!=null) ((ViewHolder)holder).countDownTimer.cancel();
    }

    public LuckListAdapter(Context context,List<LuckListEntry.DataBean.DayListBean> dayList){
        this.context=context;
        this.dayList=dayList;

    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType){
        View view= LayoutInflater.from(context).inflate(R.layout.luck_list_item,parent,false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder,int position){
        final LuckListEntry.DataBean.DayListBean dayListBean=dayList.get(position);
        if(dayListBean!=null){
            // progressText shows day_level and totalProgressText a slash plus reach_level, so
            // levels 3 and 7 read as 3 and /7.
            holder.progressText.setText(dayListBean.getDay_level());
            holder.totalProgressText.setText("/"+dayListBean.getReach_level());
            holder.descText.setText(dayListBean.getMiddle_desc());

            // Each case sets the button background and label, the description color and the
            // visibility of timeText and lineView; default leaves every view as the recycled row
            // had it.
            switch (dayListBean.getBtn_status()){
                case 0: //未达成，默认灰色按钮。点击toast提示用户持续答题
                    holder.withdrawText.setBackgroundResource(R.drawable.btn_round_grey);
                    holder.withdrawText.setText("提现");
                    holder.withdrawText.setTextColor(Color.parseColor("#ffffff"));
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(Color.parseColor("#BCBEC4"));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 1://已达成，未领取。亮色按钮，点击后领取奖励
                    holder.withdrawText.setBackgroundResource(R.drawable.bg_btn_color);
                    holder.withdrawText.setText("提现");
                    holder.withdrawText.setTextColor(Color.parseColor("#ffffff"));
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(Color.parseColor("#BCBEC4"));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 2://已领取待提现。亮色按钮，点击后跳转到我的页
                    holder.withdrawText.setBackgroundResource(R.drawable.bg_btn_color);
                    holder.withdrawText.setText("提现");
                    holder.withdrawText.setTextColor(Color.parseColor("#ffffff"));
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.descText.setTextColor(Color.parseColor("#FC6958"));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 3://已领取已超时。灰色按钮
                    holder.withdrawText.setBackgroundResource(R.drawable.btn_round_grey);
                    holder.withdrawText.setText("已超时");
                    holder.withdrawText.setTextColor(Color.parseColor("#ffffff"));
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(Color.parseColor("#FC6958"));
                    holder.lineView.setVisibility(View.VISIBLE);
                    break;
                case 4://已领取已提现
                    holder.withdrawText.setBackgroundResource(R.drawable.trasfrom_bg);
                    holder.withdrawText.setText("已提现");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(Color.parseColor("#FC6958"));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // Only status 2 makes timeText visible. An unknown status keeps the recycled row's
            // visibility, which can also start a timer. The row's earlier timer stops first.
            if(holder.countDownTimer!=null) holder.countDownTimer.cancel();
            if(holder.timeText.getVisibility()==View.VISIBLE){
                // getExpire_time() is treated as seconds: it is multiplied by 1000 for the total
                // and the timer ticks each second, so 90 gives a 90000 ms countdown whose first
                // tick shows formatDuration of about 90. Each bind restarts from the full value,
                // not from where an earlier countdown stopped.
                holder.countDownTimer = new CountDownTimer(dayListBean.getExpire_time() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A tick with no time left posts the same refresh event as onFinish and
                        // leaves the text unchanged.
                        if (millisUntilFinished <= 0) {
                            EventBus.getDefault().post(new PersonRefreshMessageEvent(8));
                            return;
                        }
                        String time = TimeUtils.formatDuration(millisUntilFinished / 1000);
                        holder.timeText.setText(time);
                    }

                    @Override
                    public void onFinish() {
                        EventBus.getDefault().post(new PersonRefreshMessageEvent(8));
                    }
                };
                holder.countDownTimer.start();
            }

            holder.withdrawText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeated taps within ClickUtils' interval for this view id are dropped
                    // before any reporting.
                    if (ClickUtils.isFastClick(view.getId())) {
                        return;
                    }
                    // Every accepted tap reports u_click_reward_list with the bind-time position
                    // and status, whatever the status is.
                    Map<String, String> clickData = new HashMap<>();
                    clickData.put("item_id", "" + position);
                    clickData.put("status", ""+dayListBean.getBtn_status());
                    EventReporter.report("u_click_reward_list", clickData);
                    // Status comes from the bean captured at bind time, so the action matches what
                    // the row showed when it was last bound.
                    switch (dayListBean.getBtn_status()){
                        case 0:
                            ToastUtils.show(context,dayListBean.getToast_desc(),Toast.LENGTH_LONG);
                            break;
                        case 1:
                            Map<String, String> data = new HashMap<>();
                            data.put("item_id", "" + position);
                            data.put("status", ""+dayListBean.getBtn_status());
                            data.put("day_level", ""+dayListBean.getDay_level());
                            data.put("reach_level", ""+dayListBean.getReach_level());
                            EventReporter.report("u_click_reward", data);
                            // The server is sent reach_level only; day_level travels along solely
                            // for the reward dialog.
                            requestReward(dayListBean.getReach_level(),dayListBean.getDay_level());
                            break;
                        case 2:
                            // Closes the list dialog, then asks through EventBus for the
                            // key_my_page page with code 2.
                            DialogHelper.dismissLuckListDialog();
                            EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                            break;
                        case 3:
                            break;
                        case 4:
                            break;
                        default:
                            break;

                    }
                }
            });
        }
    }

    /**
     * @Description：领取幸运奖励
     */

    private void requestReward(String reach_level,String day_level) {
        // The body is one business_data field holding JSON such as {"level":"7"} for reach_level
        // 7; a null reach_level is dropped by Gson's default settings, giving {}.
        Map<String, String> map = new HashMap<>();
        map.put("level", reach_level);
        String business_data;
        // When encryption is switched on remotely, the whole JSON string is replaced by the output
        // of AesUtils.encrypt before posting.
        if (RemoteConfig.isEncrypt) {
            business_data = AesUtils.encrypt(new Gson().toJson(map));
        } else {
            business_data = new Gson().toJson(map);
        }
        RetrofitHttpManager.post("https://api.quiz.example/reward/lucky_day")
                .params("business_data", business_data)
                .execute(new JsonCallBack() {
                    @Override
                    public void onSuccess(Object returnT) {
                        // The result is cast to String; any other type would throw here, outside
                        // the try in getRewardData.
                        getRewardData((String) returnT);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors go only to JsonCallBack's own handling; this adapter shows no
                        // toast and posts no event for them.
                        super.onError(e);
                    }

                    private void getRewardData(String returnT) {
                        // The base class's onSuccess runs with the raw text before any parsing.
                        super.onSuccess(returnT);
                        try {
                            Logger.log("getRewardData", returnT);
                            LottieRewardEntry rewardEntry = new Gson().fromJson(returnT, LottieRewardEntry.class);
                            // Only code 1 counts as success: it posts
                            // AnswerRefreshMessageEvent(2), opens the reward dialog with the
                            // reward data and both levels, then closes the list dialog.
                            if (rewardEntry.getCode() == 1) {
                                EventBus.getDefault().post(new AnswerRefreshMessageEvent(2));
                                DialogHelper.showLuckRewardDialog(context, rewardEntry.getData(),reach_level,day_level);
                                DialogHelper.dismissLuckListDialog();

                            } else {
                                // Any other code shows the server's message in a long toast on the
                                // application context.
                                ToastUtils.show(BaseApplication.getContext(), rewardEntry.getMessage(), Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            // Malformed JSON, or a null rewardEntry because Gson returns null for
                            // an empty body, ends here with only a log entry, so the user sees
                            // nothing.
                            Logger.log("getRewardData", e.getMessage());
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return dayList==null?0:dayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView progressText;
        private TextView totalProgressText;
        private TextView descText;
        private TextView withdrawText;
        private TextView timeText;
        private View lineView;
        /**
         * Belongs to the row, not the tier: bind and onViewRecycled cancel it, so this code keeps
         * at most one countdown running per row.
         */
        private CountDownTimer countDownTimer;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            progressText=itemView.findViewById(R.id.progress);
            totalProgressText=itemView.findViewById(R.id.total_progress);
            descText=itemView.findViewById(R.id.tv_desc);
            withdrawText=itemView.findViewById(R.id.tv_withdraw);
            timeText=itemView.findViewById(R.id.tv_time);
            lineView=itemView.findViewById(R.id.view_line);
        }
    }
}
