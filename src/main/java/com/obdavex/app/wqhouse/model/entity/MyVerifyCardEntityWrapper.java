/*
 * Models a verify-card list. getData gives MyVerifyCardBean, which has two counts and a cardlist
 * of CardlistBean rows, each holding a card's box id, code, logo url, title and use time.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;
import java.util.List;

public class MyVerifyCardEntityWrapper extends EntityWrapper {
    private MyVerifyCardBean data;

    public MyVerifyCardBean getData() {
        return data;
    }

    public static class MyVerifyCardBean implements Serializable {
        /**
         * Both counts are ints that default to 0; cardtotal need not equal cardlist.size(), since
         * the count and the list are separate fields.
         */
        private int cardtotal;
        private int ordertotal;
        private List<CardlistBean> cardlist;

        public int getCardtotal() {
            return cardtotal;
        }

        public int getOrdertotal() {
            return ordertotal;
        }

        public List<CardlistBean> getCardlist() {
            return cardlist;
        }

        public static class CardlistBean implements Serializable {
            private String card_box_id;
            private String card_code;
            private String logo_url;
            private String title;
            /**
             * use_time is a raw String, and it is not parsed here.
             */
            private String use_time;

            public String getCard_box_id() {
                return card_box_id;
            }

            public String getCard_code() {
                return card_code;
            }

            public String getLogo_url() {
                return logo_url;
            }

            public String getTitle() {
                return title;
            }

            public String getUse_time() {
                return use_time;
            }
        }
    }
}
