package com.obdavex.app.wqhouse.util.qrcode;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdavex.app.wqhouse.model.AppManager;

public class PreferenceHelper2 {

    private static PreferenceHelper2 instance;

    public static synchronized PreferenceHelper2 getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper2();
        }
        return instance;
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    private SharedPreferences preferences() {
        return AppManager.getInstance().getContext().getSharedPreferences("PreferenceHelper2", Context.MODE_PRIVATE);
    }
}
