/*
 * Wraps a surrounding-buildings response: data holds one object whose list carries entries of the
 * home building list's type, so these entries can be shown the same way as home list rows.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class SurroundingBuildListEntityWrapper extends EntityWrapper {
    private SurroundingBuildListEntity data;

    public SurroundingBuildListEntity getData() {
        return data;
    }

    public static class SurroundingBuildListEntity implements Serializable {
        private List<HomeBuildListEntityWrapper.HomeBuildListEntity> list;

        public List<HomeBuildListEntityWrapper.HomeBuildListEntity> getList() {
            return list;
        }
    }
}
