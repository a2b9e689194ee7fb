/*
 * Message pairing a String key with an optional payload. The one-argument constructor leaves
 * object null, so receivers must check getObject before use.
 */
package com.obdavex.app.wqhouse.model.entity;

public class EventBusObject {

    private String key;
    private Object object;

    public EventBusObject(String key) {
        this.key = key;
    }

    public EventBusObject(String key, Object object) {
        this.key = key;
        this.object = object;
    }

    public String getKey() {
        return key;
    }

    public Object getObject() {
        return object;
    }
}
