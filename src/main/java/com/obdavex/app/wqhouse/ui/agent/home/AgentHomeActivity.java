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
     * After a log out the agent goes back to the login screen, and the home closes.
     */
    public static void onLogout(Activity activity) {
        AgentLoginActivity.start(activity);
        if (activity instanceof AgentHomeActivity) {
            activity.finish();
        }
    }
}
