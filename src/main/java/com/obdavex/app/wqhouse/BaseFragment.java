package com.obdavex.app.wqhouse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseFragment extends Fragment {

    /** The activity that hosts this fragment. */
    public FragmentActivity getSelfActivity() {
        return getActivity();
    }
}
