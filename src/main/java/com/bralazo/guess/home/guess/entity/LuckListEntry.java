/*
 * Holds a response made of an int code, a message, an encrypt flag and a DataBean payload. The
 * payload carries a title, a top text and a list of day entries, each with texts, int status codes
 * and the reach_level and tx_type strings. All three classes are Serializable beans whose
 * accessors only read or write fields.
 */
package com.bralazo.guess.home.guess.entity;

import java.io.Serializable;
import java.util.List;

public class LuckListEntry  implements Serializable {

    private int code;
    private DataBean data;
    /**
     * Only stored and returned; nothing in this class decrypts or changes data based on it.
     */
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

    public static class DataBean implements Serializable {

        private String title;
        private String top_desc;
        /**
         * Null until set, and the getter hands out the stored list itself.
         */
        private List<DayListBean> day_list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTop_desc() {
            return top_desc;
        }

        public void setTop_desc(String top_desc) {
            this.top_desc = top_desc;
        }

        public List<DayListBean> getDay_list() {
            return day_list;
        }

        public void setDay_list(List<DayListBean> day_list) {
            this.day_list = day_list;
        }

        /**
         * One entry of day_list, with separate left, middle, button and toast texts plus int
         * status fields.
         */
        public static class DayListBean implements Serializable {

            private String left_desc;
            private String middle_desc;
            private String btn_desc;
            /**
             * btn_status and is_expired are int codes kept apart from expire_time; nothing here
             * derives is_expired from expire_time.
             */
            private int btn_status;
            /**
             * An int here, unlike the long in LottieEntry's LuckyListBean, so it holds at most
             * 2147483647.
             */
            private int expire_time;
            private int is_expired;
            private String toast_desc;
            private String day_level;

            public String getLeft_desc() {
                return left_desc;
            }

            public void setLeft_desc(String left_desc) {
                this.left_desc = left_desc;
            }

            public String getMiddle_desc() {
                return middle_desc;
            }

            public void setMiddle_desc(String middle_desc) {
                this.middle_desc = middle_desc;
            }

            public String getBtn_desc() {
                return btn_desc;
            }

            public void setBtn_desc(String btn_desc) {
                this.btn_desc = btn_desc;
            }

            public int getBtn_status() {
                return btn_status;
            }

            public void setBtn_status(int btn_status) {
                this.btn_status = btn_status;
            }

            public int getExpire_time() {
                return expire_time;
            }

            public void setExpire_time(int expire_time) {
                this.expire_time = expire_time;
            }

            public int getIs_expired() {
                return is_expired;
            }

            public void setIs_expired(int is_expired) {
                this.is_expired = is_expired;
            }

            public String getToast_desc() {
                return toast_desc;
            }

            public void setToast_desc(String toast_desc) {
                this.toast_desc = toast_desc;
            }

            public String getDay_level() {
                return day_level;
            }

            public void setDay_level(String day_level) {
                this.day_level = day_level;
            }

            /**
             * These accessors come before their fields, which are declared at the end of the
             * class; declaration order does not affect them.
             */
            public String getReach_level() {
                return reach_level;
            }

            public void setReach_level(String reach_level) {
                this.reach_level = reach_level;
            }

            public String getTx_type() {
                return tx_type;
            }

            public void setTx_type(String tx_type) {
                this.tx_type = tx_type;
            }

            /**
             * Both are Strings and stay null until set.
             */
            private String reach_level;
            private String tx_type;
        }
    }
}
