package com.bralazo.guess.home.me.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One withdraw denomination of extract_cashs. status "-2" is already withdrawn ("-3" and "-4"
 * are the server's other states); reject_flag "login" or "balance" with reject_desc explains why it
 * cannot be withdrawn yet; expire_time is the seconds left on a time-limited offer.
 */
public class WithdrawItemData implements Serializable {

    private String title;
    private double denomination;
    private String status;
    private String reject_desc;
    private String reject_flag;
    private int game_level;
    private String type;
    private String withdraw_tips;
    private String mutable_fields;
    private String need_fields;
    private String tx_type;
    private String desc;
    private String advance_desc;
    private double current_advance;
    private String level_desc;
    private long expire_time;

    /**
     * Fills this item from one extract_cashs object and returns it, or null when the object is
     * null or has no positive denomination. Missing text keys give "".
     */
    public WithdrawItemData fromJson(JSONObject obj) {
        if (obj == null || obj.optDouble("denomination", 0) <= 0) {
            return null;
        }
        title = obj.optString("title");
        denomination = obj.optDouble("denomination");
        status = obj.optString("status");
        reject_desc = obj.optString("reject_desc");
        reject_flag = obj.optString("reject_flag");
        game_level = obj.optInt("game_level");
        type = obj.optString("type");
        withdraw_tips = obj.optString("withdraw_tips");
        mutable_fields = obj.optString("mutable_fields");
        need_fields = obj.optString("need_fields");
        tx_type = obj.optString("tx_type");
        desc = obj.optString("desc");
        advance_desc = obj.optString("advance_desc");
        current_advance = obj.optDouble("current_advance", 0);
        level_desc = obj.optString("level_desc");
        expire_time = obj.optLong("expire_time");
        return this;
    }

    public String getTitle() {
        return title;
    }

    public double getDenomination() {
        return denomination;
    }

    public String getStatus() {
        return status;
    }

    public String getReject_desc() {
        return reject_desc;
    }

    public String getReject_flag() {
        return reject_flag;
    }

    public int getGame_level() {
        return game_level;
    }

    public String getType() {
        return type;
    }

    public String getWithdraw_tips() {
        return withdraw_tips;
    }

    public String getMutable_fields() {
        return mutable_fields;
    }

    public String getNeed_fields() {
        return need_fields;
    }

    public String getTx_type() {
        return tx_type;
    }

    public String getDesc() {
        return desc;
    }

    public String getAdvance_desc() {
        return advance_desc;
    }

    public double getCurrent_advance() {
        return current_advance;
    }

    public String getLevel_desc() {
        return level_desc;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }
}
