package com.obdavex.internet.pay;

import android.app.Activity;
import android.content.Intent;

import com.obdavex.internet.pay.channel.PayChannelActivity;

/**
 * Hands a payment charge (the JSON the server made for an order) to the payment channel. Its
 * answer comes back to the activity's onActivityResult for requestCode, as RESULT_OK with the
 * extras "error_msg" ("success", "fail", "cancel" or "invalid"), "extra_msg" and "pay_channel".
 */
public class PayManager {

    public static void startPayment(Activity activity, int requestCode, String charge) {
        Intent intent = new Intent(activity, PayChannelActivity.class);
        intent.putExtra("charge", charge);
        activity.startActivityForResult(intent, requestCode);
    }
}
