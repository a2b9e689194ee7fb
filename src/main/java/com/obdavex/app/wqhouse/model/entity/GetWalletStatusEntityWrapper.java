/*
 * Response with an int wallet_code and a boolean first_bind_card.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class GetWalletStatusEntityWrapper extends EntityWrapper {
    private GetWalletStatusEntity data;

    public GetWalletStatusEntity getData() {
        return data;
    }

    public static class GetWalletStatusEntity implements Serializable {
        private int wallet_code;
        /**
         * A boolean, so its getter is named isFirst_bind_card; it reads false when unset.
         */
        private boolean first_bind_card;

        public int getWallet_code() {
            return wallet_code;
        }

        public boolean isFirst_bind_card() {
            return first_bind_card;
        }
    }
}
