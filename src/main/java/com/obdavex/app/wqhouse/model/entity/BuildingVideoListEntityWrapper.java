/*
 * Response holding a list of building videos, each row giving a cover, a title and a description
 * string. Unlike AgentListEntity, it keeps no total count beside the list.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class BuildingVideoListEntityWrapper extends EntityWrapper {
    private BuildingVideoListEntity data;

    public BuildingVideoListEntity getData() {
        return data;
    }

    public static class BuildingVideoListEntity implements Serializable {
        /**
         * Null when absent. getList returns this same list, so callers that change it change the
         * entity.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String cover;
            private String title;
            private String desc;

            public String getCover() {
                return cover;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
