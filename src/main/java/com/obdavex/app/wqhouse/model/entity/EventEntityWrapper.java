package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

public class EventEntityWrapper extends EntityWrapper {
    private EventEntity data;

    public EventEntity getData() {
        return data;
    }

    public static class EventEntity implements Serializable {
    }
}
