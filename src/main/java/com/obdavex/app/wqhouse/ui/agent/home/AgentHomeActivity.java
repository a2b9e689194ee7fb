package com.obdavex.app.wqhouse.ui.agent.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.R;
import com.obdavex.app.wqhouse.ui.agent.mine.AgentMineFragment;
import com.obdavex.app.wqhouse.ui.agent.usercenter.AgentLoginActivity;

/**
 * The agent's home, holding the Mine tab.
 */
public class AgentHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment, new AgentMineFragment()).commit();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AgentHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * After a log out the agent goes back to the login screen, in a task of its own, so the home
     * and the screens above it close.
     */
    public static void onLogout(Activity activity) {
        Intent intent = new Intent(activity, AgentLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
