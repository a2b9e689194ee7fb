package com.obdavex.app.wqhouse.model.data.cache.login;

import java.util.HashMap;

/**
 * Values kept for the logged-in user only; cleared with the login data.
 */
public class LoginCache {

    private static LoginCache instance;
    private final HashMap<String, Object> values = new HashMap<>();

    public static synchronized LoginCache getInstance() {
        if (instance == null) {
            instance = new LoginCache();
        }
        return instance;
    }

    public void clear() {
        values.clear();
    }
}
