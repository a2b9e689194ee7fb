/*
 * Routes an ad tap: ads of type TYPE_BUILD open the building detail with the link used as the
 * building id, and any other type opens the link, made a full URL, as a web page titled with the
 * ad's title.
 */
package com.obdavex.app.wqhouse.ui.home;

import android.app.Activity;
import android.text.TextUtils;

import com.obdavex.app.wqhouse.model.entity.AdEntityWrapper;
import com.obdavex.app.wqhouse.ui.building.BuildDetailActivityV2;
import com.obdavex.app.wqhouse.ui.common.NormalWebActivity;
import com.obdavex.app.wqhouse.util.UrlUtils;

/**
 * Opens what an ad points to: a building's detail (type 2) or else its web page.
 */
public class AdClickHandler {

    public static final int TYPE_BUILD = 2;

    public static void handleClick(Activity activity, AdEntityWrapper.AdEntity ad) {
        // Without a link there is nothing to open, so a null ad or an empty link ignores the tap.
        if (ad == null || TextUtils.isEmpty(ad.getLink())) {
            return;
        }
        if (ad.getType() == TYPE_BUILD) {
            BuildDetailActivityV2.start(activity, ad.getLink());
        } else {
            NormalWebActivity.start(activity, ad.getTitle(), UrlUtils.getFullUrl(ad.getLink()), false);
        }
    }
}
