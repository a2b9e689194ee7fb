/*
 * Process-wide singleton for strings in the private SharedPreferences file "KeyValueStore", opened
 * on each call from AppManager's context. A missing key reads as "", and put applies
 * asynchronously, so the disk write may land after it returns.
 */
package com.obdavex.app.wqhouse.util.qrcode;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdavex.app.wqhouse.model.AppManager;

public class KeyValueStore {

    private static KeyValueStore instance;

    public static synchronized KeyValueStore getInstance() {
        if (instance == null) {
            instance = new KeyValueStore();
        }
        return instance;
    }

    public String get(String key) {
        return preferences().getString(key, "");
    }

    public void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    private SharedPreferences preferences() {
        return AppManager.getInstance().getContext().getSharedPreferences("KeyValueStore", Context.MODE_PRIVATE);
    }
}
