/*
 * Read-only response model with getters but no setters or constructors, so each value comes from
 * whatever fills the private fields. Every level is Serializable, so the whole tree can be put in
 * an Intent or Bundle as one extra.
 */
package com.bralazo.guess.home.task.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Task-type rows for TaskTypeAdapter: data.task_list, each with an icon, a name, a description
 * and the url its page opens.
 */
public class TaskEntityNew implements Serializable {

    /**
     * Null when the response carried no data object, and task_list may be null too, so callers
     * must check both before reading rows.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<TaskListBean> task_list;

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        public static class TaskListBean implements Serializable {
            private String icon;
            private String name;
            private String desc;
            private String url;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
