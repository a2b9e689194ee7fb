/*
 * Row view for one invited user. It inflates its layout into itself. bindData then writes the
 * phone number, registration time and wallet opening time into text views. The section holding the
 * wallet time is shown only for type "4" and removed from layout for any other type.
 */
package com.obdavex.app.wqhouse.ui.home.mine.invateRecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.GetInvitedDataListEntityWrapper;
import com.obdavex.app.wqhouse.util.ViewUtils;

/**
 * 客户--邀请记录item
 */
public class MyInvateItem extends FrameLayout {

    private LinearLayout inviteLayout;
    private TextView bankTimeText;
    private TextView txtPhone;
    private LinearLayout registerLayout;
    private TextView tipText;
    private TextView registerTimeText;

    public MyInvateItem(Context context) {
        super(context);
        initView(context);
    }

    public MyInvateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors share this, so the view works whether it is built in code or from XML. The
     * layout is attached directly to this FrameLayout.
     */
    private void initView(Context context) {
        View view = inflate(context, R.layout.item_my_invate_record, this);

        txtPhone = (TextView) view.findViewById(R.id.txtPhone);
        inviteLayout = (LinearLayout) view.findViewById(R.id.viewInvate);
        bankTimeText = (TextView) view.findViewById(R.id.txtBankTime);
        registerLayout = (LinearLayout) view.findViewById(R.id.viewRegister);
        tipText = (TextView) view.findViewById(R.id.txtTip);
        registerTimeText = (TextView) view.findViewById(R.id.txtRegisterTime);
    }

    public void bindData(GetInvitedDataListEntityWrapper.GetInvitedDataListEntity.ListBean data, String type) {
        ViewUtils.setText(txtPhone, data.getPhone());
        ViewUtils.setText(registerTimeText, data.getCreate_time());
        // This is written on every bind regardless of type. Only the visibility below decides
        // whether it appears.
        ViewUtils.setText(bankTimeText, data.getOpen_wallet_time());
        // Both branches set visibility, so a recycled row that last showed type "4" is reset. For
        // example, binding type "1" after "4" sets the section to GONE.
        if ("4".equals(type)) {
            inviteLayout.setVisibility(VISIBLE);
        } else {
            inviteLayout.setVisibility(GONE);
        }
    }

}
