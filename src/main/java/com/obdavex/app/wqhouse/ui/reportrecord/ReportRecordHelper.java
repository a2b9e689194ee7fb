/*
 * Queues behavior events in memory and sends them as one JSON batch. addEvent appends a bean; the
 * two-string form builds that bean from a page and an action code. postAtOnce serializes the whole
 * queue, empties it before the request and discards the result, so a failed post loses that batch.
 * The single instance is created on the first getInstance call.
 */
package com.obdavex.app.wqhouse.ui.reportrecord;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.EntityWrapper;

import java.util.ArrayList;
import java.util.List;

/** 用户行为上报：事件先排队，postAtOnce() 时一次发给服务器 */
public class ReportRecordHelper {

    private static ReportRecordHelper instance;

    /**
     * Grows with every addEvent until postAtOnce empties it.
     */
    private final List<UserOperateActionEntity.UserOperateActionBean> events = new ArrayList<>();

    public static ReportRecordHelper getInstance() {
        if (instance == null)
            instance = new ReportRecordHelper();
        return instance;
    }

    public void addEvent(UserOperateActionEntity.UserOperateActionBean bean) {
        events.add(bean);
    }

    public void addEvent(String page, String actionCode) {
        UserOperateActionEntity.UserOperateActionBean bean = new UserOperateActionEntity.UserOperateActionBean();
        bean.setPage(page);
        bean.setPage_action_code(actionCode);
        addEvent(bean);
    }

    public void postAtOnce() {
        // Nothing is sent when the queue is empty.
        if (events.isEmpty())
            return;
        // SerializeConfig(true) makes fastjson serialize by fields instead of getters, which
        // matters because the bean has only setters.
        String json = JSON.toJSONString(events, new SerializeConfig(true));
        // Cleared before the request, so events added while it is in flight form the next batch.
        events.clear();
        AppManager.getInstance().getSettings().postUserOperateActions(json, new ApiCallback<EntityWrapper>() {
            @Override
            public void onResponse(EntityWrapper response) {
            }

            @Override
            public void onErrorResponse(String code, String msg) {
            }
        }, null);
    }
}
