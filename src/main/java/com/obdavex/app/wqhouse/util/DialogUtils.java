/*
 * Shows a single-choice list dialog in the app's normal_dialog style with the first item
 * preselected. The listener gets the tapped index and has to dismiss the dialog itself.
 */
package com.obdavex.app.wqhouse.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obdavex.app.wqhouse.R;

public class DialogUtils {

    public static void showSingleChoiceDialog(Context context, CharSequence[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context, R.style.normal_dialog)
                .setSingleChoiceItems(items, 0, listener)
                .show();
    }

}
