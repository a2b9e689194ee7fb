/*
 * Shows the logged-in agent's contract status, read from the UserSession singleton rather than
 * fetched. The shared plain-target layout is reused with a fixed title. When the session holds no
 * contract, the content text keeps whatever the layout defines.
 */
package com.obdavex.app.wqhouse.ui.home.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.model.entity.GetContractMsgEntityWrapper;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

import android.widget.TextView;

/**
 * The agent's contract, as the login's contract reminder stored it in the session.
 */
public class ContractValidActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("合同信息");
        // Read once in onCreate, so a contract stored later appears only when the activity is
        // created again.
        GetContractMsgEntityWrapper.GetContractMsgEntity contract = UserSession.getInstance().getContractMsgEntity();
        if (contract != null) {
            ViewUtils.setText((TextView) findViewById(R.id.txtContent), "合同状态：" + contract.getContract_status());
        }
    }

    /**
     * Carries no extras; all data comes from the session.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ContractValidActivity.class));
    }
}
