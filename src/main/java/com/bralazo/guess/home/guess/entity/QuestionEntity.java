/*
 * Holds one question payload as plain mutable data: a top-level object with counters, flags and
 * identifiers, plus nested beans for the current subject and its wrong answers, the next subject,
 * a day icon and scrolling messages. Every accessor only reads or writes its own field, so nothing
 * here validates, defaults or derives a value. An unset int reads 0, an unset boolean false, and
 * an unset String, bean or list null. Each class implements Serializable, so a filled instance and
 * its nested beans can go through Java serialization as one object graph.
 */
package com.bralazo.guess.home.guess.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The nested beans are static classes, so they hold no hidden reference to an enclosing
 * QuestionEntity. They can be built on their own and serialized without pulling in a parent.
 */
public class QuestionEntity implements Serializable {

    /**
     * This is a bare int with no range check in its getter or setter, so any value, including a
     * negative one, is kept unchanged.
     */
    private int can_luck;

    public int getCan_luck() {
        return can_luck;
    }

    private int can_luck_level;
    /**
     * This is an int here, but QuestionNavigationEntity stores a field of the same name as a
     * String. Copying between the two classes needs an explicit conversion.
     */
    private int continuous_win;
    /**
     * This uses this class's own DayIconBean, which is a different type from the same-named bean
     * in QuestionNavigationEntity. An instance of one cannot be assigned to the other without
     * copying its fields.
     */
    private DayIconBean day_icon;
    /**
     * ForceVideoScroll has the same two fields as ScrollMsgListBean but is a separate type. This
     * field holds a single message rather than a list.
     */
    private ForceVideoScroll force_video_scroll_msg;


    public ForceVideoScroll getForce_video_scroll_msg() {
        return force_video_scroll_msg;
    }

    public void setForce_video_scroll_msg(ForceVideoScroll force_video_scroll_msg) {
        this.force_video_scroll_msg = force_video_scroll_msg;
    }

    public void setCan_luck(int can_luck) {
        this.can_luck = can_luck;
    }

    public int getCan_luck_level() {
        return can_luck_level;
    }

    public void setCan_luck_level(int can_luck_level) {
        this.can_luck_level = can_luck_level;
    }

    public int getContinuous_win() {
        return continuous_win;
    }

    public void setContinuous_win(int continuous_win) {
        this.continuous_win = continuous_win;
    }

    public DayIconBean getDay_icon() {
        return day_icon;
    }

    public void setDay_icon(DayIconBean day_icon) {
        this.day_icon = day_icon;
    }

    public int getGame_level() {
        return game_level;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }

    public int getNext_extract() {
        return next_extract;
    }

    public void setNext_extract(int next_extract) {
        this.next_extract = next_extract;
    }

    public int getNext_luck_level() {
        return next_luck_level;
    }

    public void setNext_luck_level(int next_luck_level) {
        this.next_luck_level = next_luck_level;
    }

    public NextSubjectInfo getNext_subject_info() {
        return next_subject_info;
    }

    public void setNext_subject_info(NextSubjectInfo next_subject_info) {
        this.next_subject_info = next_subject_info;
    }

    public int getNovice_extract() {
        return novice_extract;
    }

    public void setNovice_extract(int novice_extract) {
        this.novice_extract = novice_extract;
    }

    public int getNovice_extract_num() {
        return novice_extract_num;
    }

    public void setNovice_extract_num(int novice_extract_num) {
        this.novice_extract_num = novice_extract_num;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getShow_novice_desc() {
        return show_novice_desc;
    }

    public void setShow_novice_desc(String show_novice_desc) {
        this.show_novice_desc = show_novice_desc;
    }

    public int getShow_novice_extract() {
        return show_novice_extract;
    }

    public void setShow_novice_extract(int show_novice_extract) {
        this.show_novice_extract = show_novice_extract;
    }

    /**
     * The boolean accessor uses the is prefix, so the pair is isShow_scroll_msg and
     * setShow_scroll_msg, with no get method.
     */
    public boolean isShow_scroll_msg() {
        return show_scroll_msg;
    }

    public void setShow_scroll_msg(boolean show_scroll_msg) {
        this.show_scroll_msg = show_scroll_msg;
    }

    public SubjectInfoBean getSubject_info() {
        return subject_info;
    }

    public void setSubject_info(SubjectInfoBean subject_info) {
        this.subject_info = subject_info;
    }

    public int getTotal_game_count() {
        return total_game_count;
    }

    public void setTotal_game_count(int total_game_count) {
        this.total_game_count = total_game_count;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this entity. It is null until a list is set.
     */
    public List<ScrollMsgListBean> getScroll_msg_list() {
        return scroll_msg_list;
    }

    /**
     * Keeps the caller's list by reference, so any later change the caller makes to that list
     * shows through getScroll_msg_list.
     */
    public void setScroll_msg_list(List<ScrollMsgListBean> scroll_msg_list) {
        this.scroll_msg_list = scroll_msg_list;
    }

    /**
     * These fields are declared after the accessors that use them, which Java allows. Each one
     * keeps its default until its setter runs.
     */
    private int game_level;
    private String music_id;
    private int next_extract;
    private int next_luck_level;
    /**
     * Unlike subject_info, the NextSubjectInfo type carries only a cover URL, a play URL and a
     * show type, with no question text or answer list.
     */
    private NextSubjectInfo next_subject_info;
    private int novice_extract;
    private int novice_extract_num;
    private String question_id;
    private String show_novice_desc;
    private int show_novice_extract;
    private boolean show_scroll_msg;
    private SubjectInfoBean subject_info;
    private int total_game_count;
    private List<ScrollMsgListBean> scroll_msg_list;

    /**
     * These are plain String fields plus a list of wrong answers. Each is null until set, and no
     * setter checks for empty or malformed text.
     */
    public static class SubjectInfoBean implements Serializable {
        private String _id;
        private String answer_pic;
        private String cover_url;

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        /**
         * The accessors keep the leading underscore of _id, so the pair is get_id and set_id.
         */
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getAnswer_pic() {
            return answer_pic;
        }

        public void setAnswer_pic(String answer_pic) {
            this.answer_pic = answer_pic;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public String getPlay_url() {
            return play_url;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getShow_type() {
            return show_type;
        }

        public void setShow_type(String show_type) {
            this.show_type = show_type;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }

        private String content_type;
        private String play_url;
        private String question;
        private String show_type;
        private String subject_name;
        /**
         * This is null until setError_answer runs. It is stored and returned by reference in the
         * same way as scroll_msg_list.
         */
        private List<ErrorAnswerBean> error_answer;


        /**
         * This is the element type of error_answer, and it is distinct from the same-named class
         * nested in NextSubjectInfo.
         */
        public static class ErrorAnswerBean implements Serializable {
            /**
             * This int is stored exactly as given; nothing in this class interprets or limits its
             * value.
             */
            private int wrong_mask;

            public int getWrong_mask() {
                return wrong_mask;
            }

            public void setWrong_mask(int wrong_mask) {
                this.wrong_mask = wrong_mask;
            }

            private String answer_id;
            private String answer_name;

            public String getAnswer_id() {
                return answer_id;
            }

            public void setAnswer_id(String answer_id) {
                this.answer_id = answer_id;
            }

            public String getAnswer_name() {
                return answer_name;
            }

            public void setAnswer_name(String answer_name) {
                this.answer_name = answer_name;
            }
        }

        /**
         * Returns the stored list reference, so changes to the result change this bean.
         */
        public List<ErrorAnswerBean> getError_answer() {
            return error_answer;
        }

        public void setError_answer(List<ErrorAnswerBean> error_answer) {
            this.error_answer = error_answer;
        }
    }

    /**
     * Holds a text value and an int status. Neither is checked, and the status is kept exactly as
     * set.
     */
    public static class DayIconBean implements Serializable {
        private String bottom_desc;
        private int icon_status;

        public String getBottom_desc() {
            return bottom_desc;
        }

        public void setBottom_desc(String bottom_desc) {
            this.bottom_desc = bottom_desc;
        }

        public int getIcon_status() {
            return icon_status;
        }

        public void setIcon_status(int icon_status) {
            this.icon_status = icon_status;
        }
    }


    /**
     * NextSubjectInfo shares three field names with SubjectInfoBean but is not related to it by
     * inheritance, so one cannot be passed where the other is expected.
     */
    public static class NextSubjectInfo implements Serializable {
        private String cover_url;
        private String play_url;
        private String show_type;

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getPlay_url() {
            return play_url;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        public String getShow_type() {
            return show_type;
        }

        public void setShow_type(String show_type) {
            this.show_type = show_type;
        }

        /**
         * This class is separate from SubjectInfoBean.ErrorAnswerBean despite having identical
         * fields. A List of one cannot be assigned to a List of the other, and references must
         * name the enclosing class to select the right one.
         */
        public static class ErrorAnswerBean implements Serializable {
            private int wrong_mask;
            private String answer_id;
            private String answer_name;

            public int getWrong_mask() {
                return wrong_mask;
            }

            public void setWrong_mask(int wrong_mask) {
                this.wrong_mask = wrong_mask;
            }

            public String getAnswer_id() {
                return answer_id;
            }

            public void setAnswer_id(String answer_id) {
                this.answer_id = answer_id;
            }

            public String getAnswer_name() {
                return answer_name;
            }

            public void setAnswer_name(String answer_name) {
                this.answer_name = answer_name;
            }
        }
    }


    /**
     * This is the element type of scroll_msg_list and pairs a head string with a message string,
     * both null until set.
     */
    public static class ScrollMsgListBean implements Serializable {
        private String head;
        private String msg;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * This bean has the same shape as ScrollMsgListBean, but the two are not interchangeable,
     * because neither extends the other.
     */
    public static class ForceVideoScroll implements Serializable {
        private String head;
        private String msg;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
