/*
 * Static helpers that read app and device facts from the package manager, the telephony and
 * connectivity services and stored preferences. Every helper except the two that take a Context
 * uses the context held by AppManager. Version name and code are fetched once and cached in public
 * static fields; a failed fetch leaves the cache empty, so the next call tries again. The network
 * helpers swallow every exception and return null or an empty string instead.
 */
package com.obdavex.app.wqhouse.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.obdavex.app.wqhouse.model.AppManager;
import com.obdavex.app.wqhouse.util.qrcode.PreferenceHelper;

public class AppInfo {

    /**
     * -1 means "not read yet" and is also what getVersionCode returns on failure. ChannelUtils
     * treats -1 as an unknown version and skips its saved channel.
     */
    public static int versionCode = -1;
    /**
     * null means not read yet. A failed lookup leaves it null, so the next call queries the
     * package manager again.
     */
    public static String versionName;

    public static String getVersionName(){
        if(versionName != null)
            return versionName;
        // Stays null if the lookup throws, so callers must handle a null name.
        String version = null;
        try{
            PackageInfo info = AppManager.getInstance().getContext().getPackageManager().getPackageInfo(
                    AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = info.versionName;
            versionName = version;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return version;
    }

    public static int getVersionCode() {
        // Any real version code is at least 0, so a cached value always passes this check.
        if (versionCode > -1)
            return versionCode;
        try {
            PackageInfo info = AppManager.getInstance().getContext().getPackageManager().getPackageInfo(
                    AppManager.getInstance().getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = info.versionCode;
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a failure; the cache stays at -1.
        return -1;
    }

    /**
     * Returns the numeric operator code (MCC plus MNC) that the telephony service reports. Returns
     * null if the service or the call throws.
     */
    public static String getNetworkOperator() {
        try {
            TelephonyManager manager = (TelephonyManager) AppManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperator();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns "WIFI", a 2G/3G/4G label or a raw subtype name. Returns "" when there is no
     * connected network, when the type is neither Wi-Fi nor mobile, or when anything throws.
     */
    public static String getNetworkType() {
        String strNetworkType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    strNetworkType = "WIFI";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Read before the switch because only the default branch needs it. If it is
                    // null, the equalsIgnoreCase call throws and the outer catch returns the empty
                    // string set at the start.
                    String subTypeName = networkInfo.getSubtypeName();
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            strNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            strNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            strNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            strNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            strNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            strNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            strNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            strNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            strNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            strNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            strNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            strNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            strNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            strNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            strNetworkType = "4G";
                            break;
                        // Subtypes not listed fall back to their name. For example, a subtype
                        // named "WCDMA" gives "3G", while a name like "NR" is returned unchanged.
                        default:
                            if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
                                strNetworkType = "3G";
                            } else {
                                strNetworkType = subTypeName;
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return strNetworkType;
    }

    public static boolean isFirstRun() {
        // A missing key counts as a first run, because the default passed here is true.
        return PreferenceHelper.getInstance().getBoolean("KEY_FIRST_RUN_APP", true);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name returns false without a package lookup.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // The result is never read; the method only needs to know whether the lookup throws
            // NameNotFoundException.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getMetaData(Context context, String key) {
        // A null context or key gives null, as does an app with no metadata bundle.
        if (context == null || key == null)
            return null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String value = null;
            Bundle bundle = null;
            if (appInfo != null) {
                bundle = appInfo.metaData;
            }

            if (bundle != null) {
                // String.valueOf turns a missing key into the text "null" rather than null.
                // Non-string values become their text form, so an integer entry of 5 comes back as
                // "5".
                value = String.valueOf(bundle.get(key));
            }

            return value;

        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
