/*
 * Response whose data is a list of HomeBuildListEntity rows.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.util.List;

public class HomeBuildListEntityWrapper extends EntityWrapper {
    private List<HomeBuildListEntity> data;

    public List<HomeBuildListEntity> getData() {
        return data;
    }

    /** 首页楼盘行，字段同楼盘详情 */
    public static class HomeBuildListEntity extends BuildDetailEntityWrapper.BuildDetailEntity {
        /**
         * The only field BuildDetailEntity lacks. The parent's fields are private, so a subclass
         * reaches them only through the inherited getters.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
