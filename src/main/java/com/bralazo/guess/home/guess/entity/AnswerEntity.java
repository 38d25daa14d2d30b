/*
 * Holds one answer result together with nested dialog, ad-reward and level data, as plain
 * Serializable beans with a getter and setter per field. Almost every accessor reads or writes its
 * field unchanged; the exceptions are AdRewardInfoBean's getters, which turn null into an empty
 * string, and reward, which has both a float and an int setter. Every nested class is itself
 * Serializable, which Java serialization of the outer object requires. None declares
 * serialVersionUID, so the JVM derives one from each class's shape, and adding, removing or
 * retyping a field makes earlier serialized copies fail to read back.
 */
package com.bralazo.guess.home.guess.entity;

import java.io.Serializable;
import java.util.List;

public class AnswerEntity implements Serializable {

    /**
     * Null when never set. The getter hands out this same list, so changes made through it alter
     * the entity.
     */
    private List<QuestionnaireEntity> answer_info;
    private DialogInfoBean dialog_info;
    /**
     * game_level is an int here, while LevelInfoBean keeps current_level as a String.
     */
    private int game_level;
    private String question_id;
    /**
     * Kept as text rather than numbers, so any arithmetic on these values needs parsing first.
     */
    private String continuous_win;
    private String continuous_ratio;
    private float game_reward;
    private String music_id;
    /**
     * Plain int codes with no checks; when unset they read as 0, which looks the same as an
     * explicit 0.
     */
    private int is_right;
    private int next_extract;

    private String desc;
    /**
     * Written by two setter overloads. An int argument widens to float, which is exact only up to
     * 16777216, so 16777217 is stored as 16777216.
     */
    private float reward;

    /**
     * ad_reward_info may be null when unset, and ad_frequency then reads 0; the two are
     * independent of each other.
     */
    private AdRewardInfoBean ad_reward_info;
    private int ad_frequency;

    private LevelInfoBean level_info;

    public List<QuestionnaireEntity> getAnswer_info() {
        return answer_info;
    }

    public void setAnswer_info(List<QuestionnaireEntity> answer_info) {
        this.answer_info = answer_info;
    }

    public int getGame_level() {
        return game_level;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getContinuous_win() {
        return continuous_win;
    }

    public void setContinuous_win(String continuous_win) {
        this.continuous_win = continuous_win;
    }

    public String getContinuous_ratio() {
        return continuous_ratio;
    }

    public void setContinuous_ratio(String continuous_ratio) {
        this.continuous_ratio = continuous_ratio;
    }

    public float getGame_reward() {
        return game_reward;
    }

    public void setGame_reward(float game_reward) {
        this.game_reward = game_reward;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }
    /**
     * Chosen for float arguments. An int argument such as 5 picks the int overload further down,
     * which writes the same field.
     */
    public void setReward(float reward) {
        this.reward = reward;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the stored bean itself, or null when never set, so nested reads need a null check.
     */
    public DialogInfoBean getDialog_info() {
        return dialog_info;
    }

    public void setDialog_info(DialogInfoBean dialog_info) {
        this.dialog_info = dialog_info;
    }

    public int getIs_right() {
        return is_right;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    public int getNext_extract() {
        return next_extract;
    }

    public void setNext_extract(int next_extract) {
        this.next_extract = next_extract;
    }

    public float getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public AdRewardInfoBean getAd_reward_info() {
        return ad_reward_info;
    }

    public void setAd_reward_info(AdRewardInfoBean ad_reward_info) {
        this.ad_reward_info = ad_reward_info;
    }

    public int getAd_frequency() {
        return ad_frequency;
    }

    public void setAd_frequency(int ad_frequency) {
        this.ad_frequency = ad_frequency;
    }


    public LevelInfoBean getLevel_info() {
        return level_info;
    }

    public void setLevel_info(LevelInfoBean level_info) {
        this.level_info = level_info;
    }

    /**
     * The type held in level_info. Every field here, current_advance included, is a String.
     */
    public static class LevelInfoBean implements Serializable {
        private String current_level;

        public String getCurrent_level() {
            return current_level;
        }

        public void setCurrent_level(String current_level) {
            this.current_level = current_level;
        }

        private String current_advance;
        private String level_desc;

        public String getCurrent_advance() {
            return current_advance;
        }

        public void setCurrent_advance(String current_advance) {
            this.current_advance = current_advance;
        }

        public String getLevel_desc() {
            return level_desc;
        }

        public void setLevel_desc(String level_desc) {
            this.level_desc = level_desc;
        }
    }

    /**
     * Has the same three fields as LevelInfoBean, but current_advance is a double. Its accessors
     * are named getCurrent/setCurrent and getDesc/setDesc rather than after the fields.
     */
    public static class LevelInfo implements Serializable {
        private String current_level;

        public String getCurrent_level() {
            return current_level;
        }

        public void setCurrent_level(String current_level) {
            this.current_level = current_level;
        }

        private double current_advance;
        private String level_desc;

        public double getCurrent() {
            return current_advance;
        }

        public void setCurrent(double current_advance) {
            this.current_advance = current_advance;
        }

        public String getDesc() {
            return level_desc;
        }

        public void setDesc(String level_desc) {
            this.level_desc = level_desc;
        }
    }

    /**
     * Its getters never return null: an unset or null field reads as an empty string, so a missing
     * value and a truly empty one cannot be told apart. The setters still store null as given.
     */
    public static class AdRewardInfoBean implements Serializable {

        private String ad_type;
        private String question_id;
        private String task_order_num;
        private String task_level;

        public String getAd_type() {
            return ad_type == null ? "" : ad_type;
        }

        public void setAd_type(String ad_type) {
            this.ad_type = ad_type;
        }

        public String getQuestion_id() {
            return question_id == null ? "" : question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getTask_order_num() {
            return task_order_num == null ? "" : task_order_num;
        }

        public void setTask_order_num(String task_order_num) {
            this.task_order_num = task_order_num;
        }

        public String getTask_level() {
            return task_level == null ? "" : task_level;
        }

        public void setTask_level(String task_level) {
            this.task_level = task_level;
        }

    }

    /**
     * Held by DialogInfoBean under dialog_info_300. cash is a double and target an int, and both
     * read 0 when unset.
     */
    public static class DialogInfo300 implements Serializable {

        private double cash;
        private String desc;
        private int target;

        public double getCash() {
            return cash;
        }

        public void setCash(double cash) {
            this.cash = cash;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getTarget() {
            return target;
        }

        public void setTarget(int target) {
            this.target = target;
        }
    }

    public static class DialogInfoBean implements Serializable {

        private PBtnsInfoBean pBtnsInfo;
        private String strMessageInfo;
        private String strTitleInfo;
        private String reward_type;
        /**
         * dialog_info_300 and pBtnsInfo are null until set, so reading cash, target or button text
         * needs a null check first.
         */
        private DialogInfo300 dialog_info_300;
        /**
         * ratio is a float while ad_reward is a double, so the two keep different precision.
         */
        private float ratio;
        private int dialogType;
        private double ad_reward;
        private String force_toast_msg;
        private String screen_ad;
        private int force_video;

        /**
         * Has an is-prefix but returns the stored String, null when unset; callers interpret its
         * text rather than test a boolean.
         */
        public String isScreen_ad() {
            return screen_ad;
        }

        public void setScreen_ad(String screen_ad) {
            this.screen_ad = screen_ad;
        }

        public String getForce_toast_msg() {
            return force_toast_msg;
        }

        public void setForce_toast_msg(String force_toast_msg) {
            this.force_toast_msg = force_toast_msg;
        }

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


        public DialogInfo300 getDialog_info_300() {
            return dialog_info_300;
        }

        public void setDialog_info_300(DialogInfo300 dialog_info_300) {
            this.dialog_info_300 = dialog_info_300;
        }

        public String getStrTitleInfo() {
            return strTitleInfo;
        }

        public void setStrTitleInfo(String strTitleInfo) {
            this.strTitleInfo = strTitleInfo;
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public double getAd_reward() {
            return ad_reward;
        }

        public void setAd_reward(double ad_reward) {
            this.ad_reward = ad_reward;
        }

        /**
         * desc and descs are two separate text fields, with no link between them in this code.
         */
        public static class PBtnsInfoBean implements Serializable {

            private String desc;
            private String strBtnType;
            private String descs;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDescs() {
                return descs;
            }

            public void setDescs(String descs) {
                this.descs = descs;
            }

            public String getStrBtnType() {
                return strBtnType;
            }

            public void setStrBtnType(String strBtnType) {
                this.strBtnType = strBtnType;
            }

        }
    }
}
