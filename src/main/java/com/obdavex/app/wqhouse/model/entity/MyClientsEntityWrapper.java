/*
 * Lists client rows. getData gives MyClientsEntity, and getItems gives its rows, each holding a
 * client's name, phone text, project, latest status, creation time and recommend id as strings.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class MyClientsEntityWrapper extends EntityWrapper {
    private MyClientsEntity data;

    public MyClientsEntity getData() {
        return data;
    }

    public static class MyClientsEntity implements Serializable {
        /**
         * Null when unset; a null list and an empty list are different states for callers.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean implements Serializable {
            private String cst_name;
            /**
             * A single String even though the name is plural; this class does no splitting.
             */
            private String cst_tels;
            private String project_name;
            private String latest_status;
            private String create_on;
            private String recommend_id;

            public String getCst_name() {
                return cst_name;
            }

            public String getCst_tels() {
                return cst_tels;
            }

            public String getProject_name() {
                return project_name;
            }

            public String getLatest_status() {
                return latest_status;
            }

            public String getCreate_on() {
                return create_on;
            }

            public String getRecommend_id() {
                return recommend_id;
            }
        }
    }
}
