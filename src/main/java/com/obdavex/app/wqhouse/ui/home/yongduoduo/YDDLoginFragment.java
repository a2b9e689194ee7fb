package com.obdavex.app.wqhouse.ui.home.yongduoduo;

import android.support.v4.app.Fragment;

import com.obdavex.app.wqhouse.ui.home.NeedLoginFragment;

/**
 * The 佣多多 tab: the broker dashboard once logged in.
 */
public class YDDLoginFragment extends NeedLoginFragment {

    @Override
    protected Fragment createContentFragment() {
        YongDuoDuoFragment fragment = new YongDuoDuoFragment();
        // The dashboard compares its "text" with the current tab's title.
        fragment.setArguments(getArguments());
        return fragment;
    }
}
