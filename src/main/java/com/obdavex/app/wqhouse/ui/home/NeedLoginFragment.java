/*
 * The child content is chosen by login state each time refreshContent runs. onActivityCreated
 * registers with EventBus at most once and then refreshes, LOGIN_STATE_CHANGE events refresh
 * again, and onDestroy ends the registration. Subclasses decide the logged-in content through
 * createContentFragment.
 */
package com.obdavex.app.wqhouse.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdavex.app.wqhouse.BaseFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;

import de.greenrobot.event.EventBus;

/**
 * Base for pages that need a login. The child area shows createContentFragment when logged in and
 * MsgNotLoginFragment otherwise, and is rebuilt on each LOGIN_STATE_CHANGE event.
 */
public abstract class NeedLoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A tab switch detaches and re-attaches this fragment, which runs this method again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Content is chosen on every attach, so a tab revisited after a login change shows the
        // matching page.
        refreshContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration survives detach and re-attach and ends only here.
        EventBus.getDefault().unregister(this);
    }

    public void refreshContent() {
        try {
            Fragment contentFragment;
            if (UserSession.getInstance().isLoggedIn()) {
                contentFragment = createContentFragment();
                // A null from the subclass leaves the current child in place; for example, the
                // not-login page stays after login.
                if (contentFragment == null) {
                    return;
                }
            } else {
                contentFragment = new MsgNotLoginFragment();
            }

            // commitAllowingStateLoss lets the swap run even after the fragment's state was saved,
            // such as when the event arrives while the page is in the background. Any exception
            // here is swallowed and leaves the old child.
            getChildFragmentManager().beginTransaction().replace(R.id.layout_fragment, contentFragment).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Called on every refresh while logged in; its result becomes the child, and null skips the
     * swap.
     */
    protected abstract Fragment createContentFragment();

    public void onEvent(EventBusObject obj) {
        // Events with other keys are ignored.
        if ("LOGIN_STATE_CHANGE".equals(obj.getKey())) {
            refreshContent();
        }
    }

}
