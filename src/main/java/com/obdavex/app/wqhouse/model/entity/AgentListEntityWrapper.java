/*
 * Response for a list of agents. data holds a total_size count and a list of ListBean rows, each
 * with id, name, picture, phone and title strings, all reached through read-only getters.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class AgentListEntityWrapper extends EntityWrapper {
    private AgentListEntity data;

    public AgentListEntity getData() {
        return data;
    }

    public static class AgentListEntity implements Serializable {
        /**
         * Kept as a separate field, so nothing here ties it to list.size(). It reads 0 when the
         * value is absent.
         */
        private int total_size;
        private List<ListBean> list;

        public int getTotal_size() {
            return total_size;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * ConsultantByHouseTypeEntityWrapper also reuses this row type through AgentListEntity, so
         * a change here alters both responses.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String name;
            private String pic;
            private String phone;
            private String title;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPic() {
                return pic;
            }

            public String getPhone() {
                return phone;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
