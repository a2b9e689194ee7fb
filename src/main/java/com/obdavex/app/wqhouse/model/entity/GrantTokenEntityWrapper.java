/*
 * Response carrying one grant_token string.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class GrantTokenEntityWrapper extends EntityWrapper {
    private GrantTokenEntity data;

    public GrantTokenEntity getData() {
        return data;
    }

    public static class GrantTokenEntity implements Serializable {
        /**
         * Null if absent. getData itself may also be null, so check both levels.
         */
        private String grant_token;

        public String getGrant_token() {
            return grant_token;
        }
    }
}
