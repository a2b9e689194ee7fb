/*
 * Runs the zxing capture screen and sends each decoded result over EventBus as "SCAN_SUCCESS". The
 * posted ScanResult carries the scanned text and the request code the caller started with, so
 * subscribers can tell which request a scan answers.
 */
package com.obdavex.app.wqhouse.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dtr.zxing.activity.CaptureActivity;
import com.google.zxing.Result;
import com.obdavex.app.wqhouse.model.entity.EventBusObject;

import de.greenrobot.event.EventBus;

public class ScanActivity extends CaptureActivity {
    /**
     * The request code is passed to startActivityForResult and also stored as an extra, so
     * handleDecode can report it back.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ScanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("requestCode", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void handleDecode(Result result, Bundle bundle) {
        super.handleDecode(result, bundle);
        ScanResult scanResult = new ScanResult();
        // Defaults to 0 when the screen was started without the extra.
        scanResult.requestCode = getIntent().getIntExtra("requestCode", 0);
        scanResult.content = result.getText();
        EventBus.getDefault().post(new EventBusObject("SCAN_SUCCESS", scanResult));
    }
    public static class ScanResult {
        public int requestCode;
        public String content;
    }
}
