/*
 * Screen size, density conversion and status bar height, all read from the resources of the
 * context held by AppManager.
 */
package com.obdavex.app.wqhouse.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.obdavex.app.wqhouse.model.AppManager;

public class DisplayUtils {

    private static int statusBarHeight;

    public static DisplayMetrics getDisplayMetrics() {
        return AppManager.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = AppManager.getInstance().getContext().getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 1 dp at density 2.75 is 2.75 + 0.5 = 3.25, which gives 3.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f);
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // 0 doubles as "not loaded", so if the system dimension is missing the lookup repeats on
        // every call and returns 0.
        if (statusBarHeight == 0) {
            int resourceId = AppManager.getInstance().getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = AppManager.getInstance().getContext().getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }
}
