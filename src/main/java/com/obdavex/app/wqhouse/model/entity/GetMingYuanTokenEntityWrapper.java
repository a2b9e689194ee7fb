/*
 * Response carrying one access token string inside data.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class GetMingYuanTokenEntityWrapper extends EntityWrapper {
    private GetMingYuanTokenEntity data;

    public GetMingYuanTokenEntity getData() {
        return data;
    }

    public static class GetMingYuanTokenEntity implements Serializable {
        /**
         * Null when absent. getData may also be null, so check both levels before reading it.
         */
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }
}
