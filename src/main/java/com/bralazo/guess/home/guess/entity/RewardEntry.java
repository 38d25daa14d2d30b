package com.bralazo.guess.home.guess.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The daily reward data read by DialogHelper.showDailyRewardDialog: the withdrawable rewards
 * (all_info) and the reward videos left today (left_video_count).
 */
public class RewardEntry implements Serializable {

    private List<AllInfoBean> all_info;
    private int left_video_count;

    public List<AllInfoBean> getAll_info() {
        return all_info;
    }

    public int getLeft_video_count() {
        return left_video_count;
    }

    /**
     * One reward row: the amount in yuan, status 1 when it can be withdrawn and 0 when not yet,
     * progress in percent and the tx_type sent with the withdrawal.
     */
    public static class AllInfoBean implements Serializable {
        private double cash;
        private int status;
        private double progress;
        private String tx_type;

        public double getCash() {
            return cash;
        }

        public int getStatus() {
            return status;
        }

        public double getProgress() {
            return progress;
        }

        public String getTx_type() {
            return tx_type;
        }
    }
}
