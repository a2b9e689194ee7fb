/*
 * Marks chat as not yet initialized and the session as an agent before the parent class runs the
 * shared app startup.
 */
package com.obdavex.app.wqhouse.agent;

import com.obdavex.app.wqhouse.MyApplication;
import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.model.UserSession;

public class AgentApplication extends MyApplication{
    @Override
    public void onCreate() {
        AppManager.getInstance().setChatInitialized(false);
        UserSession.getInstance().setAgent(true);
        super.onCreate();
    }
}
