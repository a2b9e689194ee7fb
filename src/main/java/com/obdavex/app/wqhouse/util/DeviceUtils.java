/*
 * Builds a stable device ID and keeps it in memory and in KeyValueStore. The ID is the ANDROID_ID
 * joined with the subscriber ID, digested by UrlUtils.digest and upper-cased.
 */
package com.obdavex.app.wqhouse.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.util.qrcode.KeyValueStore;

public class DeviceUtils {

    private static String deviceId;

    public static String getDeviceId() {
        if(!TextUtils.isEmpty(deviceId))
            return deviceId;

        // Once stored, the saved ID is reused on later launches even if the ANDROID_ID or the SIM
        // changes.
        deviceId = KeyValueStore.getInstance().get("deviceId");
        if(!TextUtils.isEmpty(deviceId))
            return deviceId;

        String androidId = getAndroidId(AppManager.getInstance().getContext());
        // Both parts fall back to "", so the joined text never contains "null" and may be just the
        // ANDROID_ID.
        String deviceInfo = androidId + getSubscriberId(AppManager.getInstance().getContext());
        deviceId = UrlUtils.digest(deviceInfo).toUpperCase();
        KeyValueStore.getInstance().put("deviceId", deviceId);
        return deviceId;
    }

    private static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    private static String getSubscriberId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = "";
        // The subscriber ID is read only above API 23 and only with READ_PHONE_STATE granted;
        // otherwise it stays "".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && AppManager.getInstance().getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            subscriberId = tm.getSubscriberId();
        }
        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = "";
        }
        return subscriberId;
    }
}
