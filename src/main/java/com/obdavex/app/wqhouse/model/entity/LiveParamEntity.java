/*
 * Public mutable fields with no accessors or validation; roomId and saveTime default to 0 and both
 * booleans default to false until assigned.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.io.Serializable;

/** 进入视频带看房间的参数 */
public class LiveParamEntity implements Serializable {
    public String buildingId;
    public String buildingName;
    public String fromUserId;
    public String fromUserIcon;
    public String fromUserName;
    public String userId;
    public String callId;
    public String invate_user_id;
    public boolean buildingIsPre;
    public boolean isBuildType;
    public int roomId;
    public long saveTime;
}
