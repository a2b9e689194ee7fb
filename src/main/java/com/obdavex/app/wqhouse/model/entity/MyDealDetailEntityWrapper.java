/*
 * Summarises deal figures as ready-made strings for the visit count and the contract, grant and
 * order totals, plus one int, grant_red_mark.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class MyDealDetailEntityWrapper extends EntityWrapper {
    private MyDealDetailEntity data;

    public MyDealDetailEntity getData() {
        return data;
    }

    public static class MyDealDetailEntity implements Serializable {
        /**
         * An int that reads 0 when unset; this class gives no meaning to its values.
         */
        private int grant_red_mark;
        private String count_visit_sum;
        /**
         * These totals are held as Strings, so they cannot be added or compared as numbers without
         * parsing.
         */
        private String contract_total_sum_str;
        private String grant_total_sum_str;
        private String order_total_sum_str;

        public int getGrant_red_mark() {
            return grant_red_mark;
        }

        public String getCount_visit_sum() {
            return count_visit_sum;
        }

        public String getContract_total_sum_str() {
            return contract_total_sum_str;
        }

        public String getGrant_total_sum_str() {
            return grant_total_sum_str;
        }

        public String getOrder_total_sum_str() {
            return order_total_sum_str;
        }
    }
}
