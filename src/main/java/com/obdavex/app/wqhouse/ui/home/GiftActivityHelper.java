package com.obdavex.app.wqhouse.ui.home;

import android.app.Activity;

import com.obdavex.app.wqhouse.model.config.AppConfig;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;

/**
 * The gift-voucher page of a signing award, on the service's H5 front end.
 */
public class GiftActivityHelper {

    public static void openGift(Activity activity, String giftActivityId) {
        NormalWebActivity.start(activity, "领取礼品",
                AppConfig.smartshopBaseUrl + "/rfhouse-front/#/gift_activity?gift_activity_id=" + giftActivityId, true);
    }
}
