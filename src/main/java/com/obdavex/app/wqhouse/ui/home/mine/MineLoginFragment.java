package com.obdavex.app.wqhouse.ui.home.mine;

import android.support.v4.app.Fragment;

import com.obdavex.app.wqhouse.ui.home.NeedLoginFragment;

/**
 * The 我的 tab: the user's own page once logged in.
 */
public class MineLoginFragment extends NeedLoginFragment {

    @Override
    protected Fragment createContentFragment() {
        return new MineFragment();
    }
}
