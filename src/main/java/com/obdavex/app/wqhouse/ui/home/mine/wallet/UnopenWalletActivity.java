/*
 * Simple wallet screen that sets its title and closes itself when the open button is tapped.
 */
package com.obdavex.app.wqhouse.ui.home.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

public class UnopenWalletActivity extends BaseActivity {

    private NormalTitleBar titleBar;
    private TextView openButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unopen_wallet);
        titleBar = (NormalTitleBar) findViewById(R.id.titleBar);
        openButton = (TextView) findViewById(R.id.txtOpen);
        setupViews();
    }

    private void setupViews() {
        titleBar.setTitle("开通示例钱包");

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping open only closes this screen, returning to whatever started it. Nothing
                // else happens.
                finish();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UnopenWalletActivity.class);
        // Started as a plain activity, with no extras and no result expected.
        context.startActivity(intent);
    }
}
