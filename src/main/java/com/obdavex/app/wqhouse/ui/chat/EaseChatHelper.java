package com.obdavex.app.wqhouse.ui.chat;

import android.app.Activity;
import android.content.Context;

import com.obdavex.app.wqhouse.model.UserSession;

/**
 * The chat account of the logged-in user.
 */
public class EaseChatHelper {

    private static EaseChatHelper instance;
    private Context context;

    public static synchronized EaseChatHelper getInstance() {
        if (instance == null) {
            instance = new EaseChatHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The chat id is the user's id; empty when nobody is logged in.
     */
    public String getUserId() {
        if (!UserSession.getInstance().isLoggedIn()) {
            return "";
        }
        return UserSession.getInstance().getLoginEntity().getId();
    }

    public void logoutIM() {
    }

    /**
     * The Huawei push token is only asked for on Huawei devices, which have the HMS core. The app
     * uses no HMS push, so there is no token to register.
     */
    public void getHMSToken(Activity activity) {
    }
}
