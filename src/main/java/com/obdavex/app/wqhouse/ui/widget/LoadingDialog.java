package com.obdavex.app.wqhouse.ui.widget;

import android.app.Dialog;
import android.content.Context;

import com.obdavex.app.wqhouse.R;

/** A spinner shown while a request runs; the caller dismisses it when the answer comes. */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.normal_dialog);
        setContentView(R.layout.view_loading_dialog);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog showLoading(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        return dialog;
    }

    /** Keeps showing the given dialog if it still shows, else shows a new one. */
    public static LoadingDialog showLoading(Context context, LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            return dialog;
        }
        return showLoading(context);
    }
}
