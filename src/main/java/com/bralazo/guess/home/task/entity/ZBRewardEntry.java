/*
 * Holds a reward reply as Serializable beans. A top-level code and message wrap a DataBean with
 * the reward as a String, a dialog description, and ad-reward info that carries ad_type and
 * task_order_num. The dialog beans repeat those in TaskOPenBoxEntity field for field, but they are
 * separate nested types, so one cannot be assigned to the other without copying. Values are stored
 * and returned exactly as given.
 */
package com.bralazo.guess.home.task.entity;

import java.io.Serializable;

/**
 * Unlike TaskOPenBoxEntity, this class has no encrypt field, so an encrypt key in the JSON is
 * dropped when read with Gson's default mapping.
 */
public class ZBRewardEntry implements Serializable {

    private DataBean data;
    /**
     * An int, so a reply without code reads as 0.
     */
    private int code;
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

    public static class DataBean implements Serializable {

        /**
         * Kept as a String, so any number arrives as text and must be parsed before arithmetic. A
         * missing key leaves null rather than 0.
         */
        private String reward;
        private DialogInfoBean dialog_info;
        private AdRewardInfoBean ad_reward_info;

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

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        /**
         * Each nested level implements Serializable because Java serialization of the outer entry
         * also writes every non-transient field. A field of a non-serializable type would make
         * that fail.
         */
        public static class DialogInfoBean implements Serializable {

            private int dialogType;
            private int force_video;
            /**
             * Named with a lowercase p, so its accessors are getPBtnsInfo and setPBtnsInfo and its
             * Gson key is pBtnsInfo.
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

            public static class PBtnsInfoBean implements Serializable {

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

        public static class AdRewardInfoBean implements Serializable {

            private String ad_type;
            /**
             * Kept as a String and returned as stored. An absent key leaves null.
             */
            private String task_order_num;

            public String getAd_type() {
                return ad_type;
            }

            public void setAd_type(String ad_type) {
                this.ad_type = ad_type;
            }

            public String getTask_order_num() {
                return task_order_num;
            }

            public void setTask_order_num(String task_order_num) {
                this.task_order_num = task_order_num;
            }
        }
    }
}
