package com.obdavex.app.wqhouse.ui.home.brokercollege;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * The broker college tab: its title, given as the "text" argument, over the college's notice.
 */
public class BrokerCollegeFragmentV2 extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_plain_target, container, false);
        NormalTitleBar titleBar = (NormalTitleBar) view.findViewById(R.id.titleBar);
        // A tab has nothing to go back to.
        titleBar.getBackBtn().setVisibility(View.GONE);
        titleBar.setTitle(getArguments() == null ? "" : getArguments().getString("text"));
        ((TextView) view.findViewById(R.id.txtContent)).setText(R.string.home_broker_college_content);
        return view;
    }
}
