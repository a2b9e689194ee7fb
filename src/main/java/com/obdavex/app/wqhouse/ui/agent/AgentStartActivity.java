package com.obdavex.app.wqhouse.ui.agent;

import android.os.Bundle;

import com.obdavex.app.wqhouse.BaseActivity;
import com.obdavex.app.wqhouse.model.UserSession;
import com.obdavex.app.wqhouse.ui.agent.home.AgentHomeActivity;
import com.obdavex.app.wqhouse.ui.agent.usercenter.AgentLoginActivity;

/**
 * Sends the agent to the home when logged in, else to the login screen.
 */
public class AgentStartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserSession.getInstance().isLoggedIn()) {
            AgentHomeActivity.start(getSelfActivity());
        } else {
            AgentLoginActivity.start(getSelfActivity());
        }
        finish();
    }
}
