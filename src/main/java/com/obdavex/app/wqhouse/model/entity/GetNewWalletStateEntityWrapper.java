/*
 * Response describing wallet state: four int status values, a real-name declaration text and a
 * link string to a real-name document.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class GetNewWalletStateEntityWrapper extends EntityWrapper {
    private GetNewWalletStateEntity data;

    public GetNewWalletStateEntity getData() {
        return data;
    }

    public static class GetNewWalletStateEntity implements Serializable {
        /**
         * The is_ fields are ints rather than booleans, so each reads 0 when missing and callers
         * compare them to numbers.
         */
        private int is_need_real;
        private int is_open_wx_wallet;
        private int is_new_wallet_bindcard;
        /**
         * realname_status is also an int code, with 0 as its unset value.
         */
        private int realname_status;
        private String real_name_declare;
        /**
         * A plain String that may be null.
         */
        private String real_name_auth_doc_link;

        public int getIs_need_real() {
            return is_need_real;
        }

        public int getIs_open_wx_wallet() {
            return is_open_wx_wallet;
        }

        public int getIs_new_wallet_bindcard() {
            return is_new_wallet_bindcard;
        }

        public int getRealname_status() {
            return realname_status;
        }

        public String getReal_name_declare() {
            return real_name_declare;
        }

        public String getReal_name_auth_doc_link() {
            return real_name_auth_doc_link;
        }
    }
}
