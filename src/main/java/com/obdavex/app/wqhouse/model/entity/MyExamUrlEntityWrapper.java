/*
 * Wraps a response carrying one exam url in DataBean; getData returns null until the field is
 * filled.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class MyExamUrlEntityWrapper extends EntityWrapper {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
