/*
 * Wraps the users signed up for an activity as a list whose rows reuse the verify-client entity's
 * shape and fields.
 */
package com.obdavex.app.wqhouse.model.entity;

import java.util.List;

/** 活动报名用户，一行同 VerifyClientCListEntity */
public class SignUserListEntityWrapper extends EntityWrapper {
    private List<VerifyClientCListEntityWrapper.VerifyClientCListEntity> data;

    public List<VerifyClientCListEntityWrapper.VerifyClientCListEntity> getData() {
        return data;
    }
}
