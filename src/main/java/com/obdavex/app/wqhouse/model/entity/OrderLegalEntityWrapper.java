/*
 * Wraps a single order_legal string, returned unchanged and null until filled.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class OrderLegalEntityWrapper extends EntityWrapper {
    private OrderLegalEntity data;

    public OrderLegalEntity getData() {
        return data;
    }

    public static class OrderLegalEntity implements Serializable {
        private String order_legal;

        public String getOrder_legal() {
            return order_legal;
        }
    }
}
