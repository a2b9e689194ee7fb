/*
 * Shows a titled page for the points mall in the shared plain-target layout; it loads no data and
 * reads no extras.
 */
package com.obdavex.app.wqhouse.ui.integralmall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * The points mall.
 */
public class IntegralMallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("积分商城");
    }

    /**
     * Carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, IntegralMallActivity.class));
    }
}
