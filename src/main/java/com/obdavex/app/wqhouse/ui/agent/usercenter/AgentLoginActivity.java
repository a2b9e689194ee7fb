package com.obdavex.app.wqhouse.ui.agent.usercenter;

import android.content.Context;
import android.content.Intent;

import com.obdavex.app.wqhouse.ui.usercenter.PasswordLoginActivity;

/**
 * The agent's login: user name and password, after which the login screen opens the agent home.
 */
public class AgentLoginActivity extends PasswordLoginActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AgentLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
