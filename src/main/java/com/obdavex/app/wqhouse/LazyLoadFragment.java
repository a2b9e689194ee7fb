package com.obdavex.app.wqhouse;

/**
 * A page that loads its data once, the first time it is visible with its view set up: after
 * onActivityCreated (which subclasses finish before onResume) and when a ViewPager shows it.
 */
public abstract class LazyLoadFragment extends BaseFragment {

    private boolean loaded;

    protected abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    private void tryLoad() {
        if (!loaded && isResumed() && getUserVisibleHint()) {
            loaded = true;
            loadData();
        }
    }
}
