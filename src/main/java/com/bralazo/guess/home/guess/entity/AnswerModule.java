/*
 * Holds an answer_id and answer_name string plus three int fields (is_question, wrong_mask and
 * wrong_status) that read 0 when unset; each accessor only gets or sets its field, with no checks.
 */
package com.bralazo.guess.home.guess.entity;

import java.io.Serializable;

public class AnswerModule implements Serializable {
    private int is_question;
    private int wrong_mask;
    private int wrong_status;

    public int getIs_question() {
        return is_question;
    }

    public void setIs_question(int is_question) {
        this.is_question = is_question;
    }

    public int getWrong_mask() {
        return wrong_mask;
    }

    public void setWrong_mask(int wrong_mask) {
        this.wrong_mask = wrong_mask;
    }

    public int getWrong_status() {
        return wrong_status;
    }

    public void setWrong_status(int wrong_status) {
        this.wrong_status = wrong_status;
    }

    /**
     * Declared after the accessors, but these are ordinary instance fields, both null until set.
     */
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
