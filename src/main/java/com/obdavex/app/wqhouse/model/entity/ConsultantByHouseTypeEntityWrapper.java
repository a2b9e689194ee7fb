/*
 * Shares AgentListEntity, so any change to that type also changes this response's shape.
 */
package com.obdavex.app.wqhouse.model.entity;

/** 按户型查的置业顾问，数据同 AgentListEntity */
public class ConsultantByHouseTypeEntityWrapper extends EntityWrapper {
    private AgentListEntityWrapper.AgentListEntity data;

    public AgentListEntityWrapper.AgentListEntity getData() {
        return data;
    }
}
