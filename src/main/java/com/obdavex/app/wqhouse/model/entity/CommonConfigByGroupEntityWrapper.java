/*
 * Response whose data is a list of a field-less type; HomePageAreaEntity keeps such a list in
 * commonConfigByGroupEntity.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class CommonConfigByGroupEntityWrapper extends EntityWrapper {
    private List<CommonConfigByGroupEntity> data;

    public List<CommonConfigByGroupEntity> getData() {
        return data;
    }

    public static class CommonConfigByGroupEntity implements Serializable {
    }
}
