/*
 * Singleton for boolean flags in the private SharedPreferences file "PreferenceHelper", reached
 * through AppManager's context on each call. The caller gives the default for an absent key.
 */
package com.obdavex.app.wqhouse.util.qrcode;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdavex.app.wqhouse.model.AppManager;

public class PreferenceHelper {

    private static PreferenceHelper instance;

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply returns at once; the value is readable right away but is written to disk later.
        preferences().edit().putBoolean(key, value).apply();
    }

    private SharedPreferences preferences() {
        return AppManager.getInstance().getContext().getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE);
    }
}
