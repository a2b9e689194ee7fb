/*
 * Shows an order's refund state from the map UserSession already holds, making no request; only
 * the order id travels in the intent.
 */
package com.obdavex.app.wqhouse.ui.agent.mine.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

import java.util.HashMap;

/**
 * 退款进度：the order's refund as the order list saved it with UserSession.saveRefundMap, whose
 * "orderState" holds the order's refund_status and "refundState" its refund_type.
 */
public class AgentRefundProgressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("退款进度");
        // The map is read, not fetched, so it reflects whatever was last saved; a key absent from
        // it makes get return null, which prints as null.
        HashMap<String, String> refund = UserSession.getInstance().getRefundMap();
        ViewUtils.setText((TextView) findViewById(R.id.txtContent), "订单：" + getIntent().getStringExtra("orderId")
                + "\n退款状态：" + refund.get("orderState") + "\n退款类型：" + refund.get("refundState"));
    }

    /**
     * Only orderId is passed, so the refund details must already be saved in UserSession before
     * this screen starts.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, AgentRefundProgressActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }
}
