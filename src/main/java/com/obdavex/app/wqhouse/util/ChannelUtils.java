/*
 * Finds the distribution channel name, checking three places in order. First comes the static
 * cache. Next come default preferences, which count only when saved under the current version
 * code. Last comes a scan of the installed APK for a META-INF entry whose name carries the
 * channel. A channel found in the APK is saved to preferences, and the default is returned but
 * never cached.
 */
package com.obdavex.app.wqhouse.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    /**
     * Holds the result once found. Empty results are also assigned here, so an empty value just
     * leads to the full lookup again.
     */
    private static String channel;

    public static String getChannel(Context context) {
        return getChannelOrDefault(context, "normal");
    }

    public static String getChannelOrDefault(Context context, String defValue) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = readSavedChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        // The zip scan is the costly step, so a hit is saved for later launches of the same
        // version.
        channel = readChannelFromApk(context, "cztchannel");
        if (!TextUtils.isEmpty(channel)) {
            saveChannel(context, channel);
            return channel;
        }
        // The default is not stored, so each later call scans the APK again.
        return defValue;
    }

    private static String readChannelFromApk(Context context, String channelKey) {
        String channelFile = "META-INF/" + channelKey;
        String channel = "";
        final String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first entry whose name starts with "META-INF/cztchannel" wins, for example
                // "META-INF/cztchannel_beta".
                if (entryName.startsWith(channelFile)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The text after the first underscore is the channel, so "META-INF/cztchannel_beta" gives
        // "beta" and "META-INF/cztchannel_a_b" gives "a_b". A name with no underscore, or no match
        // at all, gives "".
        String[] split = channel.split("_");
        if (split != null && split.length >= 2) {
            return channel.substring(split[0].length() + 1);
        }
        return "";
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("cztchannel", channel);
        // The version code is stored with the channel so that an app update makes readSavedChannel
        // ignore the old value.
        editor.putInt("cztchannel_version", AppInfo.getVersionCode());
        editor.commit();
    }

    private static String readSavedChannel(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int curVer = AppInfo.getVersionCode();
        // Without a known current version, the saved value cannot be checked, so it is ignored.
        if (curVer == -1) {
            return "";
        }
        int savedVer = pref.getInt("cztchannel_version", -1);
        if (savedVer == -1) {
            return "";
        }
        if (curVer != savedVer) {
            return "";
        }
        return pref.getString("cztchannel", "");
    }
}
