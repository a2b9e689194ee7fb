/*
 * Shows a coupon card's box id and code, one per line, from the two extras that start puts into
 * the intent, without making a request.
 */
package com.obdavex.app.wqhouse.ui.agent.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * 卡券核销详情：the verified coupon card opened from the card list, shown by its box id and code.
 */
public class AgentPromotionCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("卡券核销");
        // Either extra, if missing, prints null after its label, since getStringExtra returns null
        // and concatenation writes it out.
        ViewUtils.setText((TextView) findViewById(R.id.txtContent),
                "卡券：" + getIntent().getStringExtra("cardBoxId") + "\n券号：" + getIntent().getStringExtra("cardCode"));
    }

    /**
     * Both strings and the fromScan flag travel as extras; onCreate reads the two strings.
     */
    public static void start(Context context, String cardBoxId, String cardCode, boolean fromScan) {
        Intent intent = new Intent(context, AgentPromotionCheckActivity.class);
        intent.putExtra("cardBoxId", cardBoxId);
        intent.putExtra("cardCode", cardCode);
        intent.putExtra("fromScan", fromScan);
        context.startActivity(intent);
    }
}
