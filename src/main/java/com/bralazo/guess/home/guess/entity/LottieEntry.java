/*
 * Holds a response made of an int code, a message and a DataBean payload. The payload carries
 * counters, texts and three lists: level icons, list entries that each hold their own icon list,
 * and plain user strings. All the classes are Serializable beans whose accessors only read or
 * write fields, and the list getters hand out the stored list itself, so edits made through it
 * change the entity. No class declares serialVersionUID, so changing any field alters the derived
 * one and prevents earlier serialized copies from reading back.
 */
package com.bralazo.guess.home.guess.entity;

import java.io.Serializable;
import java.util.List;

public class LottieEntry implements Serializable {

    /**
     * code and message are stored as given; nothing here checks code before data is read, and data
     * may be null.
     */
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
     * All int fields default to 0 and all object fields to null, so an absent int cannot be told
     * apart from a real 0.
     */
    public static class DataBean implements Serializable {

        /**
         * Counters and limits such as lucky_game_count and lucky_game_max are independent ints;
         * nothing here keeps a count within its max.
         */
        private int lucky_draw_pop;
        private int lucky_draw_time;
        private String lucky_draw_desc;
        private int correct_songs;
        /**
         * lucky_desc and lucky_draw_desc are two separate texts, each with its own accessor pair.
         */
        private String lucky_desc;
        private int lucky_game_count;
        private int lucky_game_max;
        private int lucky_extract_level;
        /**
         * All three lists are null until set, so callers need a null check before iterating.
         */
        private List<LuckyLevelsBean> lucky_levels;
        private List<LuckyListBean> lucky_list;
        /**
         * Plain strings, unlike the two bean lists beside it.
         */
        private List<String> lucky_users;

        public int getCorrect_songs() {
            return correct_songs;
        }

        public void setCorrect_songs(int correct_songs) {
            this.correct_songs = correct_songs;
        }

        public String getLucky_desc() {
            return lucky_desc;
        }

        public void setLucky_desc(String lucky_desc) {
            this.lucky_desc = lucky_desc;
        }

        public String getLucky_draw_desc() {
            return lucky_draw_desc;
        }

        public void setLucky_draw_desc(String lucky_draw_desc) {
            this.lucky_draw_desc = lucky_draw_desc;
        }

        public int getLucky_draw_pop() {
            return lucky_draw_pop;
        }

        public void setLucky_draw_pop(int lucky_draw_pop) {
            this.lucky_draw_pop = lucky_draw_pop;
        }

        public int getLucky_draw_time() {
            return lucky_draw_time;
        }

        public void setLucky_draw_time(int lucky_draw_time) {
            this.lucky_draw_time = lucky_draw_time;
        }

        public int getLucky_extract_level() {
            return lucky_extract_level;
        }

        public void setLucky_extract_level(int lucky_extract_level) {
            this.lucky_extract_level = lucky_extract_level;
        }

        public int getLucky_game_count() {
            return lucky_game_count;
        }

        public void setLucky_game_count(int lucky_game_count) {
            this.lucky_game_count = lucky_game_count;
        }

        public int getLucky_game_max() {
            return lucky_game_max;
        }

        public void setLucky_game_max(int lucky_game_max) {
            this.lucky_game_max = lucky_game_max;
        }

        public List<LuckyLevelsBean> getLucky_levels() {
            return lucky_levels;
        }

        public void setLucky_levels(List<LuckyLevelsBean> lucky_levels) {
            this.lucky_levels = lucky_levels;
        }

        public List<LuckyListBean> getLucky_list() {
            return lucky_list;
        }

        public void setLucky_list(List<LuckyListBean> lucky_list) {
            this.lucky_list = lucky_list;
        }

        public List<String> getLucky_users() {
            return lucky_users;
        }

        public void setLucky_users(List<String> lucky_users) {
            this.lucky_users = lucky_users;
        }

        /**
         * One entry of lucky_levels, holding an icon string and an int level.
         */
        public static class LuckyLevelsBean implements Serializable {

            private String icon;
            private int level;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }
        }

        /**
         * One entry of lucky_list. Its fields come in two groups, button_mark and tips first and
         * the rest after their accessors, but all are ordinary fields.
         */
        public static class LuckyListBean implements Serializable {
            private int button_mark;
            private String tips;

            public int getButton_mark() {
                return button_mark;
            }

            public void setButton_mark(int button_mark) {
                this.button_mark = button_mark;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            private String bottom_desc;
            private String box_icon;
            private String box_level;
            /**
             * button_action and button_status are int codes stored without checks, while
             * button_desc and box_level are text.
             */
            private int button_action;
            private String button_desc;
            private int button_status;
            private String top_desc;

            /**
             * A long here, unlike the int expire_time in LuckListEntry's DayListBean, so values
             * above 2147483647 fit.
             */
            private long expire_time;
            /**
             * Nested icon list of LuckyBoxIconBean entries, null until set.
             */
            private List<LuckyBoxIconBean> lucky_box_icon;

            public String getBottom_desc() {
                return bottom_desc;
            }

            public void setBottom_desc(String bottom_desc) {
                this.bottom_desc = bottom_desc;
            }

            public String getBox_icon() {
                return box_icon;
            }

            public void setBox_icon(String box_icon) {
                this.box_icon = box_icon;
            }

            public String getBox_level() {
                return box_level;
            }

            public void setBox_level(String box_level) {
                this.box_level = box_level;
            }

            public int getButton_action() {
                return button_action;
            }

            public void setButton_action(int button_action) {
                this.button_action = button_action;
            }

            public String getButton_desc() {
                return button_desc;
            }

            public void setButton_desc(String button_desc) {
                this.button_desc = button_desc;
            }

            public int getButton_status() {
                return button_status;
            }

            public void setButton_status(int button_status) {
                this.button_status = button_status;
            }

            public long getExpire_time() {
                return expire_time;
            }

            public void setExpire_time(long expire_time) {
                this.expire_time = expire_time;
            }

            public String getTop_desc() {
                return top_desc;
            }

            public void setTop_desc(String top_desc) {
                this.top_desc = top_desc;
            }

            public List<LuckyBoxIconBean> getLucky_box_icon() {
                return lucky_box_icon;
            }

            public void setLucky_box_icon(List<LuckyBoxIconBean> lucky_box_icon) {
                this.lucky_box_icon = lucky_box_icon;
            }

            /**
             * Pairs a desc text with an icon string; both are null until set.
             */
            public static class LuckyBoxIconBean implements Serializable {

                private String desc;
                private String icon;

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }
            }
        }
    }
}
