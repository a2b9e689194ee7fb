package com.obdavex.app.wqhouse.ui.home.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * Houses matching a filter (an area of the home page, or the sale time of the limited-time sale):
 * the filter the caller passed.
 */
public class FilterResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        Intent intent = getIntent();
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle(intent.getStringExtra("title"));
        StringBuilder text = new StringBuilder("城市：" + intent.getStringExtra("cityId"));
        if (!TextUtils.isEmpty(intent.getStringExtra("areaId"))) {
            text.append("\n专区：").append(intent.getStringExtra("areaId"));
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("vendibleTime"))) {
            text.append("\n开售时间：").append(intent.getStringExtra("vendibleTime"));
        }
        ViewUtils.setText((TextView) findViewById(R.id.txtContent), text);
    }

    /** The three filters after cityId are passed empty by every caller and not shown. */
    public static void start(Context context, String title, String cityId, String keyword, String price, String houseType,
            String vendibleTime, String areaId, boolean fromSearch) {
        Intent intent = new Intent(context, FilterResultActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cityId", cityId);
        intent.putExtra("vendibleTime", vendibleTime);
        intent.putExtra("areaId", areaId);
        context.startActivity(intent);
    }
}
