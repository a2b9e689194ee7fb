/*
 * Response with two counts of invited users: those who have opened a wallet and those who have
 * not.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class GetInvitedDataCountEntityWrapper extends EntityWrapper {
    private GetInvitedDataCountEntity data;

    public GetInvitedDataCountEntity getData() {
        return data;
    }

    public static class GetInvitedDataCountEntity implements Serializable {
        /**
         * Both counts are ints that default to 0. Their sum is not stored, so a caller must add
         * them.
         */
        private int no_open_wallet_num;
        private int open_wallet_num;

        public int getNo_open_wallet_num() {
            return no_open_wallet_num;
        }

        public int getOpen_wallet_num() {
            return open_wallet_num;
        }
    }
}
