/*
 * Response with a field-less data type; HomePageAreaEntity holds one as its activitiesEntity.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class CityActivitiesEntityWrapper extends EntityWrapper {
    private CityActivitiesEntity data;

    public CityActivitiesEntity getData() {
        return data;
    }

    public static class CityActivitiesEntity implements Serializable {
    }
}
