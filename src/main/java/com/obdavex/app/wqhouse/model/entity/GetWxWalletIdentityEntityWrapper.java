/*
 * Response with a name and an id card number for one wallet identity, both Strings.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class GetWxWalletIdentityEntityWrapper extends EntityWrapper {
    private GetWxWalletIdentityEntity data;

    public GetWxWalletIdentityEntity getData() {
        return data;
    }

    public static class GetWxWalletIdentityEntity implements Serializable {
        private String name;
        /**
         * Similar in shape to RealBean in GetUserRealDetailEntityWrapper but a separate class, so
         * a change to one leaves the other alone.
         */
        private String id_card_no;

        public String getName() {
            return name;
        }

        public String getId_card_no() {
            return id_card_no;
        }
    }
}
