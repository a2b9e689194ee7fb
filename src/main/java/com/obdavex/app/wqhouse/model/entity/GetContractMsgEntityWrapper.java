/*
 * Response carrying one int, contract_status, inside data.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class GetContractMsgEntityWrapper extends EntityWrapper {
    private GetContractMsgEntity data;

    public GetContractMsgEntity getData() {
        return data;
    }

    public static class GetContractMsgEntity implements Serializable {
        /**
         * Reads 0 when the value is absent, so 0 and a missing status look the same.
         */
        private int contract_status;

        public int getContract_status() {
            return contract_status;
        }
    }
}
