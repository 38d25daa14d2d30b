package com.bralazo.guess.home.guess.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One survey question and the answers chosen for it. The survey dialogs copy id, is_many and
 * question from the config and fill answer_list as the user picks options; fastjson reads and
 * writes it through these getters and setters (JSON keys id, is_many, question, answer_list).
 * is_many 0 means a single choice.
 */
public class QuestionnaireEntity implements Serializable {

    private String id;
    private int is_many;
    private String question;
    private List<String> answer_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_many() {
        return is_many;
    }

    public void setIs_many(int is_many) {
        this.is_many = is_many;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * The adapters add and remove entries in place, so callers give a mutable list.
     */
    public List<String> getAnswer_list() {
        return answer_list;
    }

    public void setAnswer_list(List<String> answer_list) {
        this.answer_list = answer_list;
    }
}
