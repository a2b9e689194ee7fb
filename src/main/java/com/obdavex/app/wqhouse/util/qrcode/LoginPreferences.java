/*
 * The same singleton string store as KeyValueStore, but on the file "PreferenceHelper2", so its
 * keys sit apart from those of the other stores. Each call opens the file through AppManager's
 * context.
 */
package com.obdavex.app.wqhouse.util.qrcode;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdavex.app.wqhouse.model.AppManager;

public class LoginPreferences {

    private static LoginPreferences instance;

    public static synchronized LoginPreferences getInstance() {
        if (instance == null) {
            instance = new LoginPreferences();
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key and a stored empty string both read as "".
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    private SharedPreferences preferences() {
        return AppManager.getInstance().getContext().getSharedPreferences("PreferenceHelper2", Context.MODE_PRIVATE);
    }
}
