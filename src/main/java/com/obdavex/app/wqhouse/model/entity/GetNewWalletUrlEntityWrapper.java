/*
 * data is a bare String rather than a nested entity.
 */
package com.obdavex.app.wqhouse.model.entity;

/** data 为钱包页地址 */
public class GetNewWalletUrlEntityWrapper extends EntityWrapper {
    private String data;

    public String getData() {
        return data;
    }
}
