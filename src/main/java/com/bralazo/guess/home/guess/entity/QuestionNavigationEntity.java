/*
 * Holds a navigation payload as plain mutable data: top-level progress counters and flags, a day
 * icon, a single next-unlock entry and a list of navigation entries. The accessors only read and
 * write fields, with no checks or derived values. Unset ints read 0, booleans false and references
 * null. NavigationListBean repeats all eight fields of NextUnlockInfoBean and adds five more,
 * three of them with explicit starting values that callers can change through setters. Every type
 * implements Serializable, so the whole graph can go through Java serialization.
 */
package com.bralazo.guess.home.guess.entity;

import java.io.Serializable;
import java.util.List;

/**
 * This class shares field names such as can_luck, game_level and day_icon with QuestionEntity but
 * is unrelated to it, so values move between the two only field by field.
 */
public class QuestionNavigationEntity implements Serializable {


    private int can_luck;
    private int can_luck_level;
    /**
     * This is a String here but an int in QuestionEntity. Any code that copies between the two has
     * to convert the value, and it must handle text that is not numeric.
     */
    private String continuous_win;
    /**
     * This is a distinct DayIconBean type from QuestionEntity.DayIconBean, even though both
     * declare the same two fields.
     */
    private DayIconBean day_icon;
    private int game_level;
    /**
     * Because the field name already starts with is, the boolean getter becomes isIs_jump.
     */
    private boolean is_jump;
    private int next_extract;
    private int next_luck_level;
    /**
     * This holds one entry, not a list, and it is null until setNext_unlock_info runs.
     */
    private NextUnlockInfoBean next_unlock_info;
    private int total_game_count;
    private List<NavigationListBean> navigation_list;

    public int getCan_luck() {
        return can_luck;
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

    public String getContinuous_win() {
        return continuous_win;
    }

    public void setContinuous_win(String continuous_win) {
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

    public boolean isIs_jump() {
        return is_jump;
    }

    public void setIs_jump(boolean is_jump) {
        this.is_jump = is_jump;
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

    public NextUnlockInfoBean getNext_unlock_info() {
        return next_unlock_info;
    }

    public void setNext_unlock_info(NextUnlockInfoBean next_unlock_info) {
        this.next_unlock_info = next_unlock_info;
    }

    public int getTotal_game_count() {
        return total_game_count;
    }

    public void setTotal_game_count(int total_game_count) {
        this.total_game_count = total_game_count;
    }

    /**
     * Returns the stored list itself, so callers that change the entries or flags through this
     * reference change this entity directly.
     */
    public List<NavigationListBean> getNavigation_list() {
        return navigation_list;
    }

    public void setNavigation_list(List<NavigationListBean> navigation_list) {
        this.navigation_list = navigation_list;
    }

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
     * NextUnlockInfoBean is not a supertype of NavigationListBean even though both declare the
     * same eight fields. Converting between them means copying each field.
     */
    public static class NextUnlockInfoBean implements Serializable {
        private String bubble;
        private int delta_unlock_count;
        private int game_level;
        private String id;
        private String img;
        private int index;
        /**
         * The boolean getter for this field is isIs_unlock, following the same pattern as
         * isIs_jump.
         */
        private boolean is_unlock;
        private String name;

        public String getBubble() {
            return bubble;
        }

        public void setBubble(String bubble) {
            this.bubble = bubble;
        }

        public int getDelta_unlock_count() {
            return delta_unlock_count;
        }

        public void setDelta_unlock_count(int delta_unlock_count) {
            this.delta_unlock_count = delta_unlock_count;
        }

        public int getGame_level() {
            return game_level;
        }

        public void setGame_level(int game_level) {
            this.game_level = game_level;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isIs_unlock() {
            return is_unlock;
        }

        public void setIs_unlock(boolean is_unlock) {
            this.is_unlock = is_unlock;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Each entry combines the NextUnlockInfoBean fields with cash_number and four flag-like
     * fields. None of these fields is checked against the others.
     */
    public static class NavigationListBean implements Serializable {

        public boolean isC_flag() {
            return c_flag;
        }

        public void setC_flag(boolean c_flag) {
            this.c_flag = c_flag;
        }

        public String getCash_number() {
            return cash_number;
        }

        public void setCash_number(String cash_number) {
            this.cash_number = cash_number;
        }

        /**
         * The explicit false is the same value Java would assign anyway, so every new entry starts
         * with this flag off.
         */
        private boolean is_select=false;

        /**
         * There is no initializer here, so this field also starts as false.
         */
        private boolean c_flag;

        public boolean isIs_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }

        public int getIs_click() {
            return is_click;
        }

        public void setIs_click(int is_click) {
            this.is_click = is_click;
        }

        /**
         * This is an int rather than a boolean, and it starts at 0. The setter accepts any int, so
         * nothing here limits it to 0 or 1.
         */
        private int is_click = 0;



        /**
         * 是否是当前选中的Tab的标志
         */
        private boolean is_current_tab = false;

        /**
         * This flag starts false and changes only through setIs_current_tab. Nothing in this class
         * clears it on other entries, so keeping a single current tab across the list is up to the
         * callers.
         */
        public boolean isIs_current_tab() {
            return is_current_tab;
        }

        public void setIs_current_tab(boolean is_current_tab) {
            this.is_current_tab = is_current_tab;
        }


        private String bubble;
        private int delta_unlock_count;
        private int game_level;
        private String id;
        private String img;
        /**
         * This is a plain int that is never compared with the entry's actual position in
         * navigation_list, so the two can differ.
         */
        private int index;
        private boolean is_unlock;
        private String name;
        /**
         * This is kept as text and never parsed, so any formatting or numeric checks happen
         * outside this class.
         */
        private String cash_number;

        public String getBubble() {
            return bubble;
        }

        public void setBubble(String bubble) {
            this.bubble = bubble;
        }

        public int getDelta_unlock_count() {
            return delta_unlock_count;
        }

        public void setDelta_unlock_count(int delta_unlock_count) {
            this.delta_unlock_count = delta_unlock_count;
        }

        public int getGame_level() {
            return game_level;
        }

        public void setGame_level(int game_level) {
            this.game_level = game_level;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isIs_unlock() {
            return is_unlock;
        }

        public void setIs_unlock(boolean is_unlock) {
            this.is_unlock = is_unlock;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
