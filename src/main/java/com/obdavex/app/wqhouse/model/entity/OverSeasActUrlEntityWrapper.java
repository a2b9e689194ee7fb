/*
 * Wraps one url string for an overseas activity page, null until the field is filled by code
 * outside the class.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class OverSeasActUrlEntityWrapper extends EntityWrapper {
    private OverSeasActUrlEntity data;

    public OverSeasActUrlEntity getData() {
        return data;
    }

    public static class OverSeasActUrlEntity implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
