/*
 * Plays a task reward video and reports the ad reward once the ad side confirms that the video was
 * watched. handleReward uses the reward slot; handleForceVideo first shows the dialog's force
 * toast message when one is set, then loads a video from the full-screen slot. Both build the same
 * callback in playVideo, which logs a show event and, on close, either toasts a failure or reports
 * the entity's ad_reward_info.
 */
package app.guess;

import android.text.TextUtils;
import android.widget.Toast;

import com.bralazo.guess.home.guess.entity.AnswerEntity;
import com.lannevel.box.BaseApplication;

import java.util.HashMap;

/**
 * The video steps after a task reward dialog: the optional video for a 3-5x reward (its button)
 * and the forced video when the dialog is closed with force_video set. A watched video is
 * reported as an ad reward; the server adds the extra reward.
 */
public class TaskRewardHandler {

    public static void handleReward(AnswerEntity answerEntity, String type) {
        playVideo(answerEntity, type, false);
    }

    public static void handleForceVideo(AnswerEntity answerEntity, String type) {
        // Without dialog info there is no toast, but the video still plays.
        String msg = answerEntity.getDialog_info() != null ? answerEntity.getDialog_info().getForce_toast_msg() : null;
        if (!TextUtils.isEmpty(msg)) {
            DialogHelper.showForceRewardToast(msg);
        }
        playVideo(answerEntity, type, true);
    }

    private static void playVideo(AnswerEntity answerEntity, String type, boolean force) {
        UnionAdManager.RewardCallback callback = new UnionAdManager.RewardCallback() {
            @Override
            public void onLoaded(String cpm) {
            }

            @Override
            public void onShow(String tag) {
                HashMap<String, String> params = new HashMap<>();
                params.put("dialogType", type);
                // Only the force flag tells the two videos apart in the show event.
                params.put("videoType", force ? "task_force_video" : "task_reward_video");
                EventReporter.report("b_show_video", params);
            }

            @Override
            public void onClose(String tag, boolean rewardVerify) {
                // An unverified close, such as a skipped video, only shows a toast and reports
                // nothing.
                if (!rewardVerify) {
                    ToastUtils.show(BaseApplication.getContext(), "跳过视频，获取奖励失败", Toast.LENGTH_LONG);
                } else if (answerEntity.getAd_reward_info() != null) {
                    AnswerEntity.AdRewardInfoBean info = answerEntity.getAd_reward_info();
                    TaskApi.reportAdReward(info.getAd_type(), info.getTask_order_num(), info.getTask_level(), info.getQuestion_id(), null);
                }
            }

            @Override
            public void onVideoComplete(String tag) {
            }

            @Override
            public void onError(String tag) {
            }
        };
        // Either path passes the dialog type on to the ad manager.
        if (force) {
            UnionAdManager.getInstance().loadRewardVideoAd(callback, UnionAdManager.getFullScreenSlotId(), true, type);
        } else {
            UnionAdManager.getInstance().loadRewardVideo(callback, UnionAdManager.getRewardSlotId(), type);
        }
    }
}
