/*
 * Wraps a response carrying one user signature string, reached through getData and then
 * getUserSign.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class TIMUserSigEntityWrapper extends EntityWrapper {
    private TIMUserSigEntity data;

    public TIMUserSigEntity getData() {
        return data;
    }

    public static class TIMUserSigEntity implements Serializable {
        private String userSign;

        public String getUserSign() {
            return userSign;
        }
    }
}
