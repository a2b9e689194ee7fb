/*
 * Wraps two report links, url and reportHomeUrl, as separate strings that are null until filled;
 * neither is derived from the other.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class ReportEntityWrapper extends EntityWrapper {
    private ReportEntity data;

    public ReportEntity getData() {
        return data;
    }

    public static class ReportEntity implements Serializable {
        private String url;
        private String reportHomeUrl;

        public String getUrl() {
            return url;
        }

        public String getReportHomeUrl() {
            return reportHomeUrl;
        }
    }
}
