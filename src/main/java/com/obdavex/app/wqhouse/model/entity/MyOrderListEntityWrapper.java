/*
 * getData gives MyOrderListEntity, whose list holds OrderBean rows. Each row pairs the payment
 * number, status, amount and creation time with a full HouseDetailEntity, so house fields are read
 * through getHouse.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

/** 我的诚意金订单列表：total 为订单总数，list 为本页订单 */
public class MyOrderListEntityWrapper extends EntityWrapper {
    private MyOrderListEntity data;

    public MyOrderListEntity getData() {
        return data;
    }

    public static class MyOrderListEntity implements Serializable {
        /**
         * total can exceed list.size(); for example, a total of 25 with a 10-row list leaves 15
         * orders outside this list.
         */
        private int total;
        private List<OrderBean> list;

        public int getTotal() {
            return total;
        }

        public List<OrderBean> getList() {
            return list;
        }
    }

    /**
     * Declared on the outer wrapper rather than inside MyOrderListEntity, so other code refers to
     * it as MyOrderListEntityWrapper.OrderBean.
     */
    public static class OrderBean implements Serializable {
        private String id;
        private String pay_no;
        private String status;
        private String amount;
        private String create_time;
        private HouseDetailEntityWrapper.HouseDetailEntity house;

        public String getId() {
            return id;
        }

        public String getPay_no() {
            return pay_no;
        }

        public String getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public HouseDetailEntityWrapper.HouseDetailEntity getHouse() {
            return house;
        }
    }
}
