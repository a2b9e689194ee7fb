/*
 * Placeholder page for logged-out users, which NeedLoginFragment puts in its child area. It shows
 * a login link that opens CodeLoginActivity and a label with the app version.
 */
package com.obdavex.app.wqhouse.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.AppInfo;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.ui.usercenter.CodeLoginActivity;

public class MsgNotLoginFragment extends BaseFragment {

    private TextView loginText;
    private TextView versionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        return inflater.inflate(R.layout.fragment_msg_not_login, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here because getView() returns the view created in onCreateView.
        loginText= (TextView) getView().findViewById(R.id.txtLogin);
        versionText= (TextView) getView().findViewById(R.id.txtVersion);

        setupViews();
        initData();

    }

    private void setupViews() {
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeLoginActivity.start(getSelfActivity());
            }
        });
        // The version name is shown with a "V" prefix.
        ViewUtils.setText(versionText,"V"+AppInfo.getVersionName());
    }

    private void initData() {
    }
}
