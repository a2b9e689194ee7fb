/*
 * Response returning an order id and an is_need_pay value after an order is created.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class CreateOrderEntityWrapper extends EntityWrapper {
    private CreateOrderEntity data;

    public CreateOrderEntity getData() {
        return data;
    }

    public static class CreateOrderEntity implements Serializable {
        private String order_id;
        /**
         * is_need_pay is a String, not an int or boolean, so compare it as text; it is null when
         * absent.
         */
        private String is_need_pay;

        public String getOrder_id() {
            return order_id;
        }

        public String getIs_need_pay() {
            return is_need_pay;
        }
    }
}
