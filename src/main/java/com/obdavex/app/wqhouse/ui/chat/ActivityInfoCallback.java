/*
 * Receives the event-banner lookup started by ChatFragment. It stores the event in
 * ChatFragment.activityInfos under the fragment's current banner_param, so later chats skip the
 * request, and then shows the event card. On failure it only shows the server message as a toast.
 */
package com.obdavex.app.wqhouse.ui.chat;

import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.ActivityBannerInfoEntityWrappter;
import com.obdavex.app.wqhouse.util.ToastUtils;

class ActivityInfoCallback extends ApiCallback<ActivityBannerInfoEntityWrappter> {

    final ChatFragment fragment;

    ActivityInfoCallback(ChatFragment baseFrag) {
        this.fragment = baseFrag;
    }


    @Override
    public void onResponse(ActivityBannerInfoEntityWrappter response) {
        ChatFragment.activityInfos.put(fragment.chatUser.getBanner_param(), response.getData());
        fragment.updateActivityInfo(response.getData(), fragment.chatUser);
    }

    @Override
    public void onErrorResponse(String code, String msg) {
        ToastUtils.show(msg);
    }
}
