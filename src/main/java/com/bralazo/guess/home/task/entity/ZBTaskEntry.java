/*
 * Read-only model of the ZB task list response, nested three levels deep: the outer code and data,
 * then zb_task_data, then the rows. It has getters only, and each level is Serializable, so the
 * whole tree can be stored or passed as one value.
 */
package com.bralazo.guess.home.task.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The response of tasks/zb_task_list: code 1 and data.zb_task_data.zb_task_list.
 */
public class ZBTaskEntry implements Serializable {

    private int code;
    /**
     * Null when the response holds no data. Reaching a row takes
     * getData().getZb_task_data().getZb_task_list(), and any of the three may be null.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private ZbTaskDataBean zb_task_data;

        public ZbTaskDataBean getZb_task_data() {
            return zb_task_data;
        }

        public static class ZbTaskDataBean implements Serializable {
            private List<ZbTaskListBean> zb_task_list;

            public List<ZbTaskListBean> getZb_task_list() {
                return zb_task_list;
            }

            /**
             * One ZB task: award (commission text), name, logo url, desc, status (0 done today,
             * 1..4 the other button states, 3 under review), tag_type "new" for the badge, and the
             * url of the task's page.
             */
            public static class ZbTaskListBean implements Serializable {
                private String award;
                private String name;
                private String logo;
                private String desc;
                /**
                 * An int, so a row whose status was never set reads 0, the same value the class
                 * comment gives to done today.
                 */
                private int status;
                /**
                 * Null when the field is absent, and any text other than "new" means no badge.
                 */
                private String tag_type;
                private String url;

                public String getAward() {
                    return award;
                }

                public String getName() {
                    return name;
                }

                public String getLogo() {
                    return logo;
                }

                public String getDesc() {
                    return desc;
                }

                public int getStatus() {
                    return status;
                }

                public String getTag_type() {
                    return tag_type;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
