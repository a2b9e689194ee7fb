/*
 * Handles the pre-build detail request from ChatFragment. It caches the result in
 * ChatFragment.preBuildInfos under the fragment's current banner_param and then shows the
 * pre-build card; on error only the message is shown as a toast.
 */
package com.obdavex.app.wqhouse.ui.chat;

import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.PreBuildDetailEntityWrapper;
import com.obdavex.app.wqhouse.util.ToastUtils;

class PreBuildInfoCallback extends ApiCallback<PreBuildDetailEntityWrapper> {

    final ChatFragment fragment;

    PreBuildInfoCallback(ChatFragment baseFrag) {
        this.fragment = baseFrag;
    }

    @Override
    public void onResponse(PreBuildDetailEntityWrapper response) {
        ChatFragment.preBuildInfos.put(fragment.chatUser.getBanner_param(), response.getData());
        // Reading back the key just stored returns the same entity as response.getData().
        fragment.updatePreBuildInfo(ChatFragment.preBuildInfos.get(fragment.chatUser.getBanner_param()));
    }

    @Override
    public void onErrorResponse(String code, String msg) {
        ToastUtils.show(msg);
    }
}
