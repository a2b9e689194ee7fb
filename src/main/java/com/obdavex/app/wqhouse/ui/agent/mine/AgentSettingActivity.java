/*
 * Offers one action, log out, on a titled screen. The click calls UserSession.logout first and
 * then finishes this screen, so the settings page does not remain behind whatever the logout
 * opens.
 */
package com.obdavex.app.wqhouse.ui.agent.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.widget.NormalTitleBar;

/**
 * 经纪人“设置”：退出登录。UserSession.logout 清除登录信息并经 AgentHomeActivity.onLogout 打开登录页。
 */
public class AgentSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_setting);
        ((NormalTitleBar) findViewById(R.id.titleBar)).setTitle("设置");
        // The txtLogout view is the only clickable item wired here.
        findViewById(R.id.txtLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSession.getInstance().logout();
                finish();
            }
        });
    }

    /**
     * Started plainly, without flags or extras.
     */
    public static void entryActivity(Context context) {
        context.startActivity(new Intent(context, AgentSettingActivity.class));
    }
}
