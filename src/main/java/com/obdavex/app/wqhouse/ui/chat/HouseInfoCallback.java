/*
 * Does the same for house banners: the fetched house detail is cached in ChatFragment.houseInfos
 * under the fragment's banner_param and then passed to updateHouseInfo. An error response only
 * shows its message as a toast.
 */
package com.obdavex.app.wqhouse.ui.chat;

import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.HouseDetailEntityWrapper;
import com.obdavex.app.wqhouse.util.ToastUtils;

class HouseInfoCallback extends ApiCallback<HouseDetailEntityWrapper> {

    final ChatFragment fragment;

    HouseInfoCallback(ChatFragment baseFrag) {
        this.fragment = baseFrag;
    }


    @Override
    public void onResponse(HouseDetailEntityWrapper response) {
        ChatFragment.houseInfos.put(fragment.chatUser.getBanner_param(), response.getData());
        fragment.updateHouseInfo(response.getData());
    }

    @Override
    public void onErrorResponse(String code, String msg) {
        ToastUtils.show(msg);
    }
}
