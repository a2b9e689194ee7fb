/*
 * Keeps the chosen channel in selectedId, which one shared click listener updates while marking
 * the matching view as selected. The caller sets the amount text and the confirm listener, then
 * reads getSelectedId() when confirm is tapped. Only cancel dismisses the dialog on its own.
 */
package com.obdavex.app.wqhouse.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;

/** Asks how to pay the shown amount: Alipay (chosen at first) or WeChat Pay. */
public class PayChannelDialog extends Dialog {

    private final TextView txtAmount;
    private final TextView txtConfirm;
    /**
     * Must match the setSelected(true) call below, so that the first state shown and the stored
     * choice agree.
     */
    private int selectedId = R.id.txtALiPay;

    public PayChannelDialog(Activity activity) {
        super(activity, R.style.normal_dialog);
        setContentView(R.layout.dialog_pay_channel);
        txtAmount = findViewById(R.id.txtAmount);
        txtConfirm = findViewById(R.id.txtConfirm);
        final TextView txtALiPay = findViewById(R.id.txtALiPay);
        final TextView txtWeiXinPay = findViewById(R.id.txtWeiXinPay);
        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two channel views carry this listener, so the id is always one of them.
                selectedId = v.getId();
                txtALiPay.setSelected(selectedId == R.id.txtALiPay);
                txtWeiXinPay.setSelected(selectedId == R.id.txtWeiXinPay);
            }
        };
        txtALiPay.setOnClickListener(select);
        txtWeiXinPay.setOnClickListener(select);
        // Marks the default channel before any tap.
        txtALiPay.setSelected(true);
        findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setAmountText(String text) {
        txtAmount.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // The dialog stays open on confirm unless the listener dismisses it.
        txtConfirm.setOnClickListener(listener);
    }

    /** R.id.txtALiPay or R.id.txtWeiXinPay. */
    public int getSelectedId() {
        return selectedId;
    }
}
