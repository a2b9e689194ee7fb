/*
 * Holds a list of home-page pre-sale building rows, each reusing every field of BuildDetailEntity
 * and adding an id of its own.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.util.List;

public class HomePreBuildListEntityWrapper extends EntityWrapper {
    private List<HomePreBuildListEntity> data;

    public List<HomePreBuildListEntity> getData() {
        return data;
    }

    /** 首页预售楼盘行，字段同楼盘详情 */
    public static class HomePreBuildListEntity extends BuildDetailEntityWrapper.BuildDetailEntity {
        private String id;

        public String getId() {
            return id;
        }
    }
}
