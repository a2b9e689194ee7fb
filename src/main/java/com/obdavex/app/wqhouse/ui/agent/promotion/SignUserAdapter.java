/*
 * Lists signed-up users with the verify-client rows, handing only the entity list to the parent
 * adapter.
 */
package com.obdavex.app.wqhouse.ui.agent.promotion;

import com.obdavex.app.wqhouse.model.entity.VerifyClientCListEntityWrapper;

import java.util.List;

/**
 * 活动报名用户列表：一行同领券客户(VerifyClientAdapter)。
 */
public class SignUserAdapter extends VerifyClientAdapter {

    public SignUserAdapter(List<VerifyClientCListEntityWrapper.VerifyClientCListEntity> entities, String promotionId) {
        super(entities);
    }
}
