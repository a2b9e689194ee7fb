package com.obdavex.app.wqhouse.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;

/** A dialog with a title, a message and one or two buttons; or the given view. */
public class ConfirmDialog extends CustomDialog {

    public ConfirmDialog(Context context, View content) {
        super(context, content);
    }

    /** One button. */
    public static ConfirmDialog create(Context context, String title, String msg, String btnText,
                                       DialogInterface.OnClickListener listener) {
        return create(context, title, msg, null, null, btnText, listener);
    }

    /**
     * A left (negative) and a right (positive) button; the left one only when it has a listener or
     * a text. A listener gets (dialog, BUTTON_NEGATIVE or BUTTON_POSITIVE) and dismisses the
     * dialog itself; a button with no listener dismisses it.
     */
    public static ConfirmDialog create(Context context, String title, String msg,
                                       String leftText, DialogInterface.OnClickListener leftListener,
                                       String rightText, DialogInterface.OnClickListener rightListener) {
        View view = View.inflate(context, R.layout.view_confirm_dialog, null);
        ConfirmDialog dialog = new ConfirmDialog(context, view);
        TextView titleView = (TextView) view.findViewById(R.id.confirmDialogTitle);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.confirmDialogMessage)).setText(msg);
        TextView left = (TextView) view.findViewById(R.id.confirmDialogLeft);
        if (leftText == null && leftListener == null) {
            left.setVisibility(View.GONE);
        } else {
            dialog.bindButton(left, leftText, R.string.ui_cancel, leftListener, BUTTON_NEGATIVE);
        }
        dialog.bindButton((TextView) view.findViewById(R.id.confirmDialogRight), rightText, R.string.ui_ok,
                rightListener, BUTTON_POSITIVE);
        return dialog;
    }

    private void bindButton(TextView button, String text, int defaultText,
                            final DialogInterface.OnClickListener listener, final int which) {
        if (TextUtils.isEmpty(text)) {
            button.setText(defaultText);
        } else {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(ConfirmDialog.this, which);
                }
            }
        });
    }
}
