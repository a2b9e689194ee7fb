/*
 * Wraps a login-code response whose only content is a url string, null until filled.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class LoginCodeEntityWrapper extends EntityWrapper {
    private LoginCodeEntity data;

    public LoginCodeEntity getData() {
        return data;
    }

    public static class LoginCodeEntity implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
