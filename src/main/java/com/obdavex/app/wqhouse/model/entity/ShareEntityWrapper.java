/*
 * Wraps a share response whose data payload is left as an untyped Object.
 */
package com.obdavex.app.wqhouse.model.entity;

/** 分享参数 */
public class ShareEntityWrapper extends EntityWrapper {
    private Object data;

    public Object getData() {
        return data;
    }
}
