package com.bralazo.guess.home.me.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One row of reward_info on the "me" page: a reward with a progress bar (progress and
 * secend_progress, the bar's primary and secondary values out of 100), the tx_type and level the
 * lucky draw is opened with, and the texts of the row.
 */
public class RewardInfoEntity implements Serializable {

    private String title;
    private String reward;
    private String desc;
    private String tx_type;
    private int progress;
    private int secend_progress;
    private int level;

    /**
     * Reads the keys title, reward, desc, tx_type, progress, secend_progress and level; missing
     * keys give "" or 0. A null object gives an entity with those defaults.
     */
    public RewardInfoEntity fromJson(JSONObject obj) {
        if (obj == null) {
            obj = new JSONObject();
        }
        title = obj.optString("title");
        reward = obj.optString("reward");
        desc = obj.optString("desc");
        tx_type = obj.optString("tx_type");
        progress = obj.optInt("progress");
        secend_progress = obj.optInt("secend_progress");
        level = obj.optInt("level");
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getReward() {
        return reward;
    }

    public String getDesc() {
        return desc;
    }

    public String getTx_type() {
        return tx_type;
    }

    public int getProgress() {
        return progress;
    }

    public int getSecend_progress() {
        return secend_progress;
    }

    public int getLevel() {
        return level;
    }
}
