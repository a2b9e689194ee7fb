package com.obdavex.app.wqhouse.ui.common;

import android.app.Activity;
import android.content.Intent;

import com.obdavex.app.wqhouse.model.entity.ShareEntityWrapper;

/**
 * A web page opened for sharing (the overseas page of the home icons); it shows as NormalWebActivity.
 */
public class ShareNormalWebActivity extends NormalWebActivity {

    /** share ("1") and shareEntity are the page's share settings; the page's own share bridge does the sharing. */
    public static void start(Activity activity, String title, String url, boolean isTitleChangeByPage, String share,
            ShareEntityWrapper shareEntity) {
        Intent intent = new Intent(activity, ShareNormalWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isTitleChangeByPage", isTitleChangeByPage);
        activity.startActivity(intent);
    }
}
