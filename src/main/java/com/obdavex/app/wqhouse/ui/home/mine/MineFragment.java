/*
 * Builds the personal page from the session's login entity and links to the order list. Name and
 * phone are filled only when a login entity exists. The order link is wired in every case and
 * opens MyOrderActivity.
 */
package com.obdavex.app.wqhouse.ui.home.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseFragment;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.LoginEntityWrapper;
import com.obdavex.app.wqhouse.ui.order.MyOrderActivity;
import com.obdavex.app.wqhouse.util.ViewUtils;

/**
 * The logged-in user's page: name, phone and the way to their orders.
 */
public class MineFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Read once per view creation, so a changed login is shown only after the view is rebuilt.
        LoginEntityWrapper.LoginEntity user = UserSession.getInstance().getLoginEntity();
        if (user != null) {
            ViewUtils.setText((TextView) view.findViewById(R.id.txtName), user.getName());
            ViewUtils.setText((TextView) view.findViewById(R.id.txtPhone), user.getPhone());
        }
        view.findViewById(R.id.txtMyOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelfActivity is evaluated at tap time, not when the listener is created.
                MyOrderActivity.start(getSelfActivity());
            }
        });
        return view;
    }
}
