/*
 * Loads an earnest-money order by the orderId extra and shows it as text. onCreate first writes
 * the order id so the screen is not empty, then calls getOrderDetail; a response replaces that
 * text with pay number, house, client, amount and time, and an error shows the server message as a
 * toast while leaving the id in place.
 */
package com.obdavex.app.wqhouse.ui.agent.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.api.callback.ApiCallback;
import com.obdavex.app.wqhouse.model.entity.OrderDetailEntityWrapper;
import com.obdavex.app.wqhouse.util.ToastUtils;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * 诚意金核销详情：the earnest-money order opened from the order list, loaded with getOrderDetail.
 */
public class AgentOrderCheckActivity extends BaseActivity {

    /**
     * Written twice: the placeholder in onCreate and the details in the response callback.
     */
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("诚意金核销");
        contentText = (TextView) findViewById(R.id.txtContent);
        String orderId = getIntent().getStringExtra("orderId");
        ViewUtils.setText(contentText, "订单：" + orderId);
        AppManager.getInstance().getSettings().getOrderDetail(orderId, new ApiCallback<OrderDetailEntityWrapper>() {
            @Override
            public void onResponse(OrderDetailEntityWrapper response) {
                OrderDetailEntityWrapper.OrderDetailEntity order = response.getData();
                // Each field sits on its own line; the house line joins building name and house
                // title with a space, and the client line joins name and mobile.
                ViewUtils.setText(contentText, "订单号：" + order.getPay_no()
                        + "\n房源：" + order.getHouse().getBuilding_name() + " " + order.getHouse().getHouseTilte()
                        + "\n客户：" + order.getName() + " " + order.getMobile()
                        + "\n诚意金：" + order.getAmount() + "元"
                        + "\n下单时间：" + order.getCreate_time());
            }

            @Override
            public void onErrorResponse(String code, String msg) {
                ToastUtils.show(msg);
            }
        }, getSelfActivity());
    }

    /**
     * fromScan travels as a boolean extra next to orderId.
     */
    public static void start(Context context, String orderId, boolean fromScan) {
        Intent intent = new Intent(context, AgentOrderCheckActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("fromScan", fromScan);
        context.startActivity(intent);
    }
}
