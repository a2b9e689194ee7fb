/*
 * Thin wrappers over android.util.Log: log and logFormat write at debug level under the fixed tag
 * "wqhouse", while debug and info take the caller's tag.
 */
package com.obdavex.app.wqhouse.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "wqhouse";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logFormat(String format, Object... args) {
        log(String.format(format, args));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
