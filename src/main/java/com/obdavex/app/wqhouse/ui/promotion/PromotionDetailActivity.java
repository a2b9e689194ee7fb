/*
 * Shows the activity detail page with the "id" extra written after its label; nothing is fetched.
 * A missing extra is printed as the text null, by Java string concatenation.
 */
package com.obdavex.app.wqhouse.ui.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * 活动详情，按活动 id 打开。
 */
public class PromotionDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("活动详情");
        ((TextView) findViewById(R.id.txtContent)).setText("活动编号：" + getIntent().getStringExtra("id"));
    }

    /**
     * Takes the id before the context, the reverse of the team-detail page's start; both store it
     * under "id".
     */
    public static void start(String id, Context context) {
        Intent intent = new Intent(context, PromotionDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
