// Stand-in for the payment channel's pay screen: it answers unpaid (cancel) unless a test has set BackendServer.setPaid(true).
package com.obdavex.internet.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdavex.app.wqhouse.server.BackendServer;

/**
 * Takes the "charge" extra and at once finishes with the channel's answer, as PayManager's
 * callers read it: RESULT_OK with "error_msg", "extra_msg" and "pay_channel".
 */
public class PayChannelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = BackendServer.isPaid();
        Intent data = new Intent();
        data.putExtra("error_msg", paid ? "success" : "cancel");
        data.putExtra("extra_msg", paid ? "" : "用户取消支付");
        data.putExtra("pay_channel", "stand-in");
        setResult(RESULT_OK, data);
        finish();
    }
}
