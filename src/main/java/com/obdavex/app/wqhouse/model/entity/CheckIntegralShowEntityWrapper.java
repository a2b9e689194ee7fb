/*
 * Response carrying one int, is_show, inside data.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class CheckIntegralShowEntityWrapper extends EntityWrapper {
    private CheckIntegralShowEntity data;

    public CheckIntegralShowEntity getData() {
        return data;
    }

    public static class CheckIntegralShowEntity implements Serializable {
        /**
         * An int rather than a boolean, so it reads 0 when unset and callers compare it to a
         * number.
         */
        private int is_show;

        public int getIs_show() {
            return is_show;
        }
    }
}
