/*
 * data is typed Object, so its runtime class depends on how it was deserialized.
 */
package com.obdavex.app.wqhouse.model.entity;

/** data 为支付参数 JSON，toString() 交给支付 */
public class CreatePayOrderEntityWrapper extends EntityWrapper {
    private Object data;

    public Object getData() {
        return data;
    }
}
