/*
 * Models a verify list of crowdfunding orders together with three counts. getData gives the entity
 * and getOrderLists its rows, each holding an id, payment number, title, image and consume time.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class MyVerifyCrowdFundingEntityWrapper extends EntityWrapper {
    private MyVerifyCrowdFundingEntity data;

    public MyVerifyCrowdFundingEntity getData() {
        return data;
    }

    public static class MyVerifyCrowdFundingEntity implements Serializable {
        /**
         * cardtotal, ordertotal and acttotal are separate ints that default to 0. None is derived
         * from orderLists, so a count of 3 with 0 rows is possible.
         */
        private int cardtotal;
        private int ordertotal;
        private int acttotal;
        /**
         * Null when unset, which callers must tell apart from an empty list.
         */
        private List<OrderListsBean> orderLists;

        public int getCardtotal() {
            return cardtotal;
        }

        public int getOrdertotal() {
            return ordertotal;
        }

        public int getActtotal() {
            return acttotal;
        }

        public List<OrderListsBean> getOrderLists() {
            return orderLists;
        }

        public static class OrderListsBean implements Serializable {
            private String id;
            private String pay_no;
            private String title;
            private String img;
            private String consume_time;

            public String getId() {
                return id;
            }

            public String getPay_no() {
                return pay_no;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getConsume_time() {
                return consume_time;
            }
        }
    }
}
