/*
 * Checks how ChannelUtils finds the install channel. It reads the name of an entry under META-INF
 * in the APK at sourceDir and keeps the result in a static field and in default shared
 * preferences, stored with a version. forgetTheChannel clears the static field by reflection after
 * each test and within one, so the next lookup must get past memory.
 */
package com.obdavex.app.wqhouse.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    @Test
    public void anApkWithoutAChannelEntryGivesTheDefaultChannel() {
        // The test APK has no channel entry: normal is the built-in default, and
        // getChannelOrDefault returns the caller's default instead.
        assertEquals("normal", ChannelUtils.getChannel(RuntimeEnvironment.getApplication()));
        assertEquals("other", ChannelUtils.getChannelOrDefault(RuntimeEnvironment.getApplication(), "other"));
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** As after a restart: the channel in memory is gone. */
    @After
    public void forgetTheChannel() throws Exception {
        // channel is private and static, so reflection is the only way to clear it.
        Field channel = ChannelUtils.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(null, null);
    }

    /**
     * Writes a zip with one empty entry of the given name, which is all the channel lookup reads
     * from the APK.
     */
    private String apk(String entry) throws Exception {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(entry));
        }
        return apk.getPath();
    }

    @Test
    public void theChannelEntryOfTheApkIsKeptForThisVersionOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cztchannel_ prefix is dropped from the entry name: META-INF/cztchannel_huawei_2
        // gives huawei_2.
        context.getApplicationInfo().sourceDir = apk("META-INF/cztchannel_huawei_2");
        assertEquals("huawei_2", ChannelUtils.getChannel(context));

        forgetTheChannel();
        context.getApplicationInfo().sourceDir = apk("AndroidManifest.xml");
        // The new APK has no entry, yet huawei_2 comes back, because the value saved in
        // preferences wins while its version matches.
        assertEquals("huawei_2", ChannelUtils.getChannel(context));

        // Saved by an older version: read again from the APK, which has none.
        forgetTheChannel();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("cztchannel_version", 0).commit();
        assertEquals("normal", ChannelUtils.getChannel(context));
    }
}
