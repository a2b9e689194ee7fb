package com.obdavex.app.wqhouse.ui.usercenter;

/**
 * Called back by the login screens once the user has logged in.
 */
public interface LoginCallback {

    void onLoginSuccess();
}
