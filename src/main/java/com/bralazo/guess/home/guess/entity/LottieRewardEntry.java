/*
 * Holds a response made of an int code, a message and a DataBean payload that describes one reward
 * through several texts, an int icon_type and a long expire_time. Both classes are Serializable
 * beans whose accessors only read or write fields.
 */
package com.bralazo.guess.home.guess.entity;

import java.io.Serializable;

public class LottieRewardEntry implements Serializable {

    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Marked Serializable so the outer object can be serialized; a non-Serializable field would
     * make Java serialization throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String button_desc;
        /**
         * reward is a String, not a number, so any arithmetic on it needs a null check and parsing
         * first.
         */
        private String reward;
        private String reward_desc;
        private String reward_icon;
        private String reward_title;
        private String reward_type;
        /**
         * expire_time is a long and icon_type an int code. Both read 0 when unset, so 0 cannot be
         * told apart from an absent value.
         */
        private long expire_time;
        private int icon_type;
        public int getIcon_type() {
            return icon_type;
        }

        public void setIcon_type(int icon_type) {
            this.icon_type = icon_type;
        }

        public String getButton_desc() {
            return button_desc;
        }

        public void setButton_desc(String button_desc) {
            this.button_desc = button_desc;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public String getReward_desc() {
            return reward_desc;
        }

        public void setReward_desc(String reward_desc) {
            this.reward_desc = reward_desc;
        }

        public String getReward_icon() {
            return reward_icon;
        }

        public void setReward_icon(String reward_icon) {
            this.reward_icon = reward_icon;
        }

        public String getReward_title() {
            return reward_title;
        }

        public void setReward_title(String reward_title) {
            this.reward_title = reward_title;
        }

        public String getReward_type() {
            return reward_type;
        }

        public void setReward_type(String reward_type) {
            this.reward_type = reward_type;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }
    }
}
