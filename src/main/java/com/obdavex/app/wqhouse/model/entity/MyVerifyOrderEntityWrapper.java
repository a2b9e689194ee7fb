/*
 * Models a verify list of orders. getData gives MyVerifyOrderBean, which holds card and order
 * counts and an orderlist. Its rows add a refund status and refund type to the payment fields and
 * embed a full HouseDetailEntity.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class MyVerifyOrderEntityWrapper extends EntityWrapper {
    private MyVerifyOrderBean data;

    public MyVerifyOrderBean getData() {
        return data;
    }

    public static class MyVerifyOrderBean implements Serializable {
        /**
         * The counts are plain ints that default to 0, and they are not computed from orderlist.
         */
        private int cardtotal;
        private int ordertotal;
        private List<OrderlistBean> orderlist;

        public int getCardtotal() {
            return cardtotal;
        }

        public int getOrdertotal() {
            return ordertotal;
        }

        public List<OrderlistBean> getOrderlist() {
            return orderlist;
        }

        public static class OrderlistBean implements Serializable {
            private String id;
            /**
             * refund_status and refund_type are kept as Strings, and this class attaches no
             * meaning to their values.
             */
            private String refund_status;
            private String refund_type;
            private String pay_no;
            private String amount;
            private String create_time;
            /**
             * Shares HouseDetailEntity with the order list and order detail types, so a field
             * change there shows up here too.
             */
            private HouseDetailEntityWrapper.HouseDetailEntity house;

            public String getId() {
                return id;
            }

            public String getRefund_status() {
                return refund_status;
            }

            public String getRefund_type() {
                return refund_type;
            }

            public String getPay_no() {
                return pay_no;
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
}
