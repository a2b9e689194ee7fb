/*
 * Shows the list screen for one home icon. start serializes the icon into the intent under "icon",
 * and onCreate reads it back to put its title on the title bar and its subtitle in the body text.
 */
package com.obdavex.app.wqhouse.ui.building;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.entity.HomePageAreaEntityWrapper;
import com.obdavex.app.wqhouse.util.ViewUtils;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * The buildings of one home icon: the icon's title and subtitle.
 */
public class BuildListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_target);
        // Read back with getSerializableExtra under the same "icon" key that start writes, then
        // cast back to the icon type.
        HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean icon =
                (HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean) getIntent().getSerializableExtra("icon");
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle(icon.getTitle());
        ViewUtils.setText((TextView) findViewById(R.id.txtContent), icon.getSub_title());
    }

    public static void start(Activity activity, HomePageAreaEntityWrapper.HomePageAreaEntity.BuildTypeIconBean icon) {
        Intent intent = new Intent(activity, BuildListActivity.class);
        // Stored under "icon", the key onCreate reads.
        intent.putExtra("icon", icon);
        activity.startActivity(intent);
    }
}
