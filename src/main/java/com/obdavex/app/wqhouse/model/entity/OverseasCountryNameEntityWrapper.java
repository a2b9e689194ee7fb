/*
 * Wraps one title string for an overseas country name; getTitle returns null until the field is
 * filled.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class OverseasCountryNameEntityWrapper extends EntityWrapper {
    private OverseasCountryNameEntity data;

    public OverseasCountryNameEntity getData() {
        return data;
    }

    public static class OverseasCountryNameEntity implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
