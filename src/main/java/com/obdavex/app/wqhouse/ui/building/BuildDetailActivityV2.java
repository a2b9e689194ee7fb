/*
 * Shows a building's detail screen as a title bar plus one line of text holding the building id.
 * start puts the id into the intent under "id", and onCreate reads it back by that same key.
 */
package com.obdavex.app.wqhouse.ui.building;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * Building detail: the building the caller opened, by its id.
 */
public class BuildDetailActivityV2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("楼盘详情");
        // The id comes from the "id" extra that start writes, so any other launcher must use that
        // key for the id to appear.
        ViewUtils.setText((TextView) findViewById(R.id.txtContent), "楼盘编号：" + getIntent().getStringExtra("id"));
    }

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, BuildDetailActivityV2.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
