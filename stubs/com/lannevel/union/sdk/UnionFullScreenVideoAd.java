// Plain stand-in of the maker's ad union SDK (com.lannevel.union.sdk): a full-screen video ad, shown as a
// full-screen placeholder over the activity with "Close" (the user watched it to the end and
// closes it: complete, reward verified, close) and "Skip" (skipped, close; no reward).
package com.lannevel.union.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public class UnionFullScreenVideoAd {

    private UnionFullScreenAdInteractionListener listener;

    public int getCpm() {
        return AdUnionManager.STAND_IN_CPM;
    }

    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener) {
        this.listener = listener;
    }

    /** With no activity to show in, the video fails. Callers set no reward amount or name: 0 and "". */
    public void showFullScreenVideoAd(Activity activity) {
        if (activity == null) {
            listener.onVideoError();
            return;
        }
        new AdPlaceholder(activity, "Ad video", v -> listener.onAdVideoBarClick(),
                () -> {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 0, "");
                    listener.onAdClose();
                },
                () -> {
                    listener.onSkippedVideo();
                    listener.onAdClose();
                }).show((ViewGroup) activity.getWindow().getDecorView());
        listener.onAdShow();
    }

    public interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }

    public interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
