/*
 * Base class for each *EntityWrapper response, holding code and msg; each subclass adds its own
 * data field.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

/** 服务器应答的外层：code 为 "0" 表示成功，msg 为提示 */
public class EntityWrapper implements Serializable {
    /**
     * A String, so compare it with equals rather than ==.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
