/*
 * Shows only a title on the shared plain layout; the screen has no behaviour of its own.
 */
package com.obdavex.app.wqhouse.ui.usercenter.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * Forgotten password: the screen the login links to.
 */
public class ForgetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // txtContent is left as the layout gives it, since only the title bar is filled in here.
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("忘记密码");
    }

    public static void start(Context context) {
        // Opened without extras or a result.
        context.startActivity(new Intent(context, ForgetPasswordActivity.class));
    }
}
