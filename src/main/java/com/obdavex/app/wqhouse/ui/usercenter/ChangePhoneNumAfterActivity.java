/*
 * Shows a fixed title and a fixed success message on a plain shared layout, with no input or logic
 * of its own.
 */
package com.obdavex.app.wqhouse.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * 更换手机号第二步，在原手机号验证通过后打开。
 */
public class ChangePhoneNumAfterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_plain_target is also used by ForgetPasswordActivity; each screen fills in only
        // the views it needs.
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("更换手机号");
        ((TextView) findViewById(R.id.txtContent)).setText("原手机号验证成功");
    }

    public static void start(Context context) {
        // No extras are passed, so the text cannot vary.
        context.startActivity(new Intent(context, ChangePhoneNumAfterActivity.class));
    }
}
