package com.obdavex.app.wqhouse.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.obdavex.app.wqhouse.model.AppManager;

public class ToastUtils {

    /** Shows a short toast; an empty message shows nothing. */
    public static void show(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppManager.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
