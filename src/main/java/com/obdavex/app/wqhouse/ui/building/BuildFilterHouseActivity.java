/*
 * Opens the house filter screen, which is the shared plain layout with only its title bar set;
 * start launches it from any Activity without extras.
 */
package com.obdavex.app.wqhouse.ui.building;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * The house filter opened from the home title bar.
 */
public class BuildFilterHouseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("筛选");
    }

    /**
     * Needs no extras, because onCreate reads none.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BuildFilterHouseActivity.class));
    }
}
