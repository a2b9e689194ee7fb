/*
 * Receives either the parsed response or an error code and message.
 */
package com.obdavex.app.wqhouse.model.api.callback;

public abstract class ApiCallback<T> {

    public abstract void onResponse(T response);

    public abstract void onErrorResponse(String code, String msg);
}
