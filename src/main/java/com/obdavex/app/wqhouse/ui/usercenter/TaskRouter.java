package com.obdavex.app.wqhouse.ui.usercenter;

import android.content.Context;

import com.obdavex.app.wqhouse.model.UserSession;

/**
 * Runs a task that needs a logged-in user: at once when logged in, else after the login screen.
 */
public class TaskRouter {

    public static void route(Context context, String channelSource, String registerType, String typeId,
                             String buildingId, LoginCallback callback) {
        if (UserSession.getInstance().isLoggedIn()) {
            callback.onLoginSuccess();
        } else {
            CodeLoginActivity.startWithSource(context, channelSource, registerType, typeId, buildingId, callback);
        }
    }
}
