/*
 * Holds a server reply as a tree of Serializable beans. The top level carries code, message and an
 * encrypt flag, and wraps a DataBean. The DataBean holds can_open_count, a numeric reward, a
 * dialog description and ad-reward info. The classes only store and return values, and no setter
 * checks or changes what it is given. Every nested class implements Serializable so that the whole
 * tree can go through Java serialization together.
 */
package com.bralazo.guess.home.task.entity;

import java.io.Serializable;

/**
 * None of these classes declares a serialVersionUID, so Java derives one from each class's shape.
 * Adding or renaming a field therefore makes previously serialized objects fail to read back.
 */
public class TaskOPenBoxEntity implements Serializable {

    /**
     * When filled by Gson's default mapping, the field names are the JSON keys, so snake_case
     * names such as can_open_count must stay as spelled. A missing object key leaves null.
     */
    private DataBean data;
    /**
     * Primitive, so an absent code reads as 0 and cannot be told apart from an explicit 0.
     */
    private int code;
    private boolean encrypt;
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

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean implements Serializable{

        /**
         * An int, so a reply without this key reads as 0.
         */
        private int can_open_count;
        private DialogInfoBean dialog_info;
        /**
         * A double here, unlike the String reward in ZBRewardEntry, so callers can use it in
         * arithmetic directly. An absent value reads as 0.0.
         */
        private double reward;
        private AdRewardInfoBean ad_reward_info;

        public int getCan_open_count() {
            return can_open_count;
        }

        public void setCan_open_count(int can_open_count) {
            this.can_open_count = can_open_count;
        }

        public AdRewardInfoBean getAd_reward_info() {
            return ad_reward_info;
        }

        public void setAd_reward_info(AdRewardInfoBean ad_reward_info) {
            this.ad_reward_info = ad_reward_info;
        }

        public DialogInfoBean getDialog_info() {
            return dialog_info;
        }

        public void setDialog_info(DialogInfoBean dialog_info) {
            this.dialog_info = dialog_info;
        }

        public double getReward() {
            return reward;
        }

        public void setReward(double reward) {
            this.reward = reward;
        }


        /**
         * Describes a dialog through its dialogType, force_video, title and message strings,
         * reward_type and nested button info. Absent numbers read as 0 and absent strings or
         * objects as null.
         */
        public static class DialogInfoBean implements Serializable{

            private int dialogType;
            private int force_video;
            /**
             * Named with a lowercase p, so its accessors are getPBtnsInfo and setPBtnsInfo. Under
             * Gson's default mapping, the JSON key is pBtnsInfo as written.
             */
            private PBtnsInfoBean pBtnsInfo;
            private String reward_type;
            private String strMessageInfo;
            private String strTitleInfo;

            public int getDialogType() {
                return dialogType;
            }

            public void setDialogType(int dialogType) {
                this.dialogType = dialogType;
            }

            public int getForce_video() {
                return force_video;
            }

            public void setForce_video(int force_video) {
                this.force_video = force_video;
            }

            public PBtnsInfoBean getPBtnsInfo() {
                return pBtnsInfo;
            }

            public void setPBtnsInfo(PBtnsInfoBean pBtnsInfo) {
                this.pBtnsInfo = pBtnsInfo;
            }

            public String getReward_type() {
                return reward_type;
            }

            public void setReward_type(String reward_type) {
                this.reward_type = reward_type;
            }

            public String getStrMessageInfo() {
                return strMessageInfo;
            }

            public void setStrMessageInfo(String strMessageInfo) {
                this.strMessageInfo = strMessageInfo;
            }

            public String getStrTitleInfo() {
                return strTitleInfo;
            }

            public void setStrTitleInfo(String strTitleInfo) {
                this.strTitleInfo = strTitleInfo;
            }

            public static class PBtnsInfoBean implements Serializable{

                private String desc;
                private String strBtnType;

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getStrBtnType() {
                    return strBtnType;
                }

                public void setStrBtnType(String strBtnType) {
                    this.strBtnType = strBtnType;
                }
            }
        }

        /**
         * Carries ad_type and need_level. need_level is an int, so an absent value means 0.
         * ZBRewardEntry's bean of the same name has task_order_num in place of need_level.
         */
        public static class AdRewardInfoBean implements Serializable {

            private String ad_type;
            private int need_level;

            public String getAd_type() {
                return ad_type;
            }

            public void setAd_type(String ad_type) {
                this.ad_type = ad_type;
            }

            public int getNeed_level() {
                return need_level;
            }

            public void setNeed_level(int need_level) {
                this.need_level = need_level;
            }
        }
    }
}
