/*
 * Pairs the inherited code and msg with one EventEntity, read through getData().
 */
package com.obdavex.app.wqhouse.model.entity;

/** 活动横幅信息，数据为活动 */
public class ActivityBannerInfoEntityWrappter extends EntityWrapper {
    private EventEntityWrapper.EventEntity data;

    public EventEntityWrapper.EventEntity getData() {
        return data;
    }
}
