package com.bralazo.guess.home.task.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The data of tasks/task_list: the pass (cg) tasks and the level the footer names.
 */
public class TaskEntity implements Serializable {

    private List<CgTaskListBean> cg_task_list;
    private int next_level;

    public List<CgTaskListBean> getCg_task_list() {
        return cg_task_list;
    }

    public int getNext_level() {
        return next_level;
    }

    /**
     * One pass task. type is go_extract, guafen, win or answer; status -1 claimed, 0 not done,
     * 1 ready, -2 locked; now_level of need_level questions answered; extract 1 marks a withdraw
     * reward. answer_list holds the survey of an answer task. id names the task when it is handled.
     */
    public static class CgTaskListBean implements Serializable {
        private String id;
        private String type;
        private String title;
        private String desc;
        private String reward;
        private int status;
        private int now_level;
        private int need_level;
        private int extract;
        private List<AnswerListBean> answer_list;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getReward() {
            return reward;
        }

        public int getStatus() {
            return status;
        }

        public int getNow_level() {
            return now_level;
        }

        public int getNeed_level() {
            return need_level;
        }

        public int getExtract() {
            return extract;
        }

        public List<AnswerListBean> getAnswer_list() {
            return answer_list;
        }
    }

    /**
     * One survey question of an answer task; is_many 0 is a single choice.
     */
    public static class AnswerListBean implements Serializable {
        private String id;
        private int is_many;
        private String question;
        private List<String> answer_list;

        public String getId() {
            return id;
        }

        public int getIs_many() {
            return is_many;
        }

        public String getQuestion() {
            return question;
        }

        public List<String> getAnswer_list() {
            return answer_list;
        }
    }
}
