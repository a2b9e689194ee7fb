/*
 * Opens a titled page for recommended buildings in the shared plain-target layout; it loads no
 * data and reads no extras.
 */
package com.obdavex.app.wqhouse.ui.home.recommendbuild;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * Recommended buildings, opened from a home icon.
 */
public class RecommendBuildActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("推荐楼盘");
    }

    /**
     * Needs an Activity rather than any Context, because it starts the page from that activity.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, RecommendBuildActivity.class));
    }
}
