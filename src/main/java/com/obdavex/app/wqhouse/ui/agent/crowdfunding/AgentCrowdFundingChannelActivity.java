/*
 * Shows one crowdfunding order's pay number under a fixed title, taken from the payNo extra that
 * start puts into the intent; nothing is loaded from the network.
 */
package com.obdavex.app.wqhouse.ui.agent.crowdfunding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * 众筹核销详情：the verified crowdfunding order opened from the crowdfunding list, shown by its pay number.
 */
public class AgentCrowdFundingChannelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("众筹核销");
        // A missing payNo extra yields null, and string concatenation then prints the word null
        // after the label.
        ViewUtils.setText((TextView) findViewById(R.id.txtContent), "订单号：" + getIntent().getStringExtra("payNo"));
    }

    /**
     * The caller's fromScan flag travels as a boolean extra next to payNo.
     */
    public static void start(Context context, String payNo, boolean fromScan) {
        Intent intent = new Intent(context, AgentCrowdFundingChannelActivity.class);
        intent.putExtra("payNo", payNo);
        intent.putExtra("fromScan", fromScan);
        context.startActivity(intent);
    }
}
