/*
 * Wraps any content view in a dialog styled with normal_dialog.
 */
package com.obdavex.app.wqhouse.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obdavex.app.wqhouse.R;

/** A dialog that shows the given view. */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View content) {
        super(context, R.style.normal_dialog);
        setContentView(content);
    }
}
